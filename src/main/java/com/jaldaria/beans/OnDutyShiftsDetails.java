package com.jaldaria.beans;

import com.jaldaria.bean.OnDutyDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a changeFlag with a list of OnDutyDetail entries. It is Serializable, so Java
 * serialization succeeds only if those list elements are serializable too.
 */
public class OnDutyShiftsDetails implements Serializable{
	private String changeFlag;
	private List<OnDutyDetail> list;
	public String getChangeFlag() {
		return changeFlag;
	}
	public void setChangeFlag(String changeFlag) {
		this.changeFlag = changeFlag;
	}
	public List<OnDutyDetail> getList() {
		return list;
	}
	public void setList(List<OnDutyDetail> list) {
		this.list = list;
	}
}
