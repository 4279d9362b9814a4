/*
 * Pairs an applicationFlag string with a list of InvigilationShiftsList rows. The accessors are
 * named getLists and setLists, while the field is named list.
 */
package com.jaldaria.beans;

import com.jaldaria.bean.InvigilationShiftsList;

import java.util.List;

public class InvigilationShiftListMain {
	private String applicationFlag;
	private List<InvigilationShiftsList> list;
	
	public String getApplicationFlag() {
		return applicationFlag;
	}
	public void setApplicationFlag(String applicationFlag) {
		this.applicationFlag = applicationFlag;
	}
	public List<InvigilationShiftsList> getLists() {
		return list;
	}
	public void setLists(List<InvigilationShiftsList> lists) {
		this.list = lists;
	}
}
