/*
 * Holds itemId, classSet, date, lesson and discipline as unparsed strings;
 * TeachingProgressItemBean gathers these under one title, and Comment keeps them in
 * TeachingProgressItemList.
 */
package com.jaldaria.bean;

public class TeachingProgressItem {
	/**
	 * Same name as the second key of Comment.KEY_GETTEACHINGPROGRESSDETAIL.
	 */
	private String itemId;
	private String classSet;
	private String date;
	private String lesson;
	private String discipline;
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getClassSet() {
		return classSet;
	}
	public void setClassSet(String classSet) {
		this.classSet = classSet;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getLesson() {
		return lesson;
	}
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
	public String getDiscipline() {
		return discipline;
	}
	public void setDiscipline(String discipline) {
		this.discipline = discipline;
	}
}
