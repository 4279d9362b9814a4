/*
 * Holds the detail of one on-duty shift application as Serializable strings. Besides the fields
 * that OnDutyShiftList also has, it includes onDutyApplyBy, but it has no auditFlag. The setters
 * store values as given and do not check them.
 */
package com.jaldaria.beans;

import java.io.Serializable;

public class OnDutyShiftDetils implements Serializable{
	private String id;
	private String applyTeacher;
	private String onDutyApply;
	private String applyByTeacher;
	/**
	 * The duty entry named for applyByTeacher sits beside onDutyApply, which belongs to
	 * applyTeacher.
	 */
	private String onDutyApplyBy;
	private String applyState;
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
	public String getOnDutyApply() {
		return onDutyApply;
	}
	public void setOnDutyApply(String onDutyApply) {
		this.onDutyApply = onDutyApply;
	}
	public String getApplyByTeacher() {
		return applyByTeacher;
	}
	public void setApplyByTeacher(String applyByTeacher) {
		this.applyByTeacher = applyByTeacher;
	}
	public String getOnDutyApplyBy() {
		return onDutyApplyBy;
	}
	public void setOnDutyApplyBy(String onDutyApplyBy) {
		this.onDutyApplyBy = onDutyApplyBy;
	}
	public String getApplyState() {
		return applyState;
	}
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}
}
