/*
 * Groups a totalId with a list of InvigilationTime entries and a list of Teachers. Both lists are
 * returned as stored and stay null until set.
 */
package com.jaldaria.beans;

import java.util.List;

public class InvigilationItemsBean {
	private String totalId;
	private List<InvigilationTime> itList;
	private List<Teachers> teacherList;
	
	public String getTotalId() {
		return totalId;
	}
	public void setTotalId(String totalId) {
		this.totalId = totalId;
	}
	public List<InvigilationTime> getItList() {
		return itList;
	}
	public void setItList(List<InvigilationTime> itList) {
		this.itList = itList;
	}
	public List<Teachers> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<Teachers> teacherList) {
		this.teacherList = teacherList;
	}
}
