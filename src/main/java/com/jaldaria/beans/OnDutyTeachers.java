/*
 * Wraps a list of Teachers, teacherList, which stays null until setTeacherList; Comment keeps
 * these wrappers in teacherses.
 */
package com.jaldaria.beans;

import java.util.List;

public class OnDutyTeachers {
	private List<Teachers> teacherList;
	public List<Teachers> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<Teachers> teacherList) {
		this.teacherList = teacherList;
	}
}
