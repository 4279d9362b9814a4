/*
 * Holds week, lesson and classSet as raw strings with no parsing; CurriculumScheduleDetails groups
 * such entries in its arrs list.
 */
package com.jaldaria.bean;

public class CurriculumScheduleDetail {
	private String week;
	private String lesson;
	private String classSet;
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getLesson() {
		return lesson;
	}
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
	public String getClassSet() {
		return classSet;
	}
	public void setClassSet(String classSet) {
		this.classSet = classSet;
	}
}
