/*
 * Holds date, week and teacherName as strings. Being Serializable, with only String fields, it can
 * be put whole into an Intent or Bundle.
 */
package com.jaldaria.bean;

import java.io.Serializable;

public class OnDutyDetail implements Serializable {
	private String date;
	private String week;
	private String teacherName;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
