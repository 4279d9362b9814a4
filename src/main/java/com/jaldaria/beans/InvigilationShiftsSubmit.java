/*
 * Carries the values sent for an invigilation shift: totalId, itId, teacherId and type strings,
 * plus a list of InvigilationTime entries. That list uses the same element type as
 * InvigilationItemsBean.
 */
package com.jaldaria.beans;

import java.util.List;

public class InvigilationShiftsSubmit {
	private String totalId;
	private String itId;
	private String teacherId;
	private String type;
	/**
	 * Stored and returned by reference, so edits made through the getter change this object's
	 * list.
	 */
	private List<InvigilationTime> invigilationList;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<InvigilationTime> getInvigilationList() {
		return invigilationList;
	}
	public void setInvigilationList(List<InvigilationTime> invigilationList) {
		this.invigilationList = invigilationList;
	}
	public String getTotalId() {
		return totalId;
	}
	public void setTotalId(String totalId) {
		this.totalId = totalId;
	}
	public String getItId() {
		return itId;
	}
	public void setItId(String itId) {
		this.itId = itId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
