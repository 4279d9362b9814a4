package com.jaldaria.beans;

import java.util.List;

/**
 * Pairs an applicationFlag with a list of OnDutyShiftList rows, which is the kind of list
 * OnDutyShiftsListAdapter takes.
 */
public class OnDutyShiftListMain {
	private String applicationFlag;
	private List<OnDutyShiftList> list;
	public String getApplicationFlag() {
		return applicationFlag;
	}
	public void setApplicationFlag(String applicationFlag) {
		this.applicationFlag = applicationFlag;
	}
	public List<OnDutyShiftList> getList() {
		return list;
	}
	public void setList(List<OnDutyShiftList> list) {
		this.list = list;
	}
}
