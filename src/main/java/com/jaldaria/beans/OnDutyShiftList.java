/*
 * Holds one row of an on-duty shift list as Serializable strings. OnDutyShiftsListAdapter shows
 * applyTeacher, applyByTeacher, onDutyApply, applyState and auditFlag, but not id. A null value
 * reaches the row's TextView unchanged.
 */
package com.jaldaria.beans;

import java.io.Serializable;

public class OnDutyShiftList implements Serializable{
	/**
	 * Not displayed by the adapter, so it stays available to pick out the chosen row.
	 */
	private String id;
	private String applyTeacher;
	private String applyByTeacher;
	private String onDutyApply;
	private String applyState;
	
	private String auditFlag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getApplyTeacher() {
		return applyTeacher;
	}
	public void setApplyTeacher(String applyTeacher) {
		this.applyTeacher = applyTeacher;
	}
	public String getApplyByTeacher() {
		return applyByTeacher;
	}
	public void setApplyByTeacher(String applyByTeacher) {
		this.applyByTeacher = applyByTeacher;
	}
	public String getOnDutyApply() {
		return onDutyApply;
	}
	public void setOnDutyApply(String onDutyApply) {
		this.onDutyApply = onDutyApply;
	}
	public String getApplyState() {
		return applyState;
	}
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}
	public String getAuditFlag() {
		return auditFlag;
	}
	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}
}
