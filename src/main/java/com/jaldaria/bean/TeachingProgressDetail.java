/*
 * Holds title, content, discipline, classSet, date and lesson, all strings that are never parsed
 * here. Comment keeps teachingProgressDetailList and teachingProgressDetail. classSet, date,
 * lesson and discipline match TeachingProgressItem's fields by name, though nothing here copies
 * between them.
 */
package com.jaldaria.bean;

public class TeachingProgressDetail {
	private String title;
	private String content;
	private String discipline;
	private String classSet;
	private String date;
	private String lesson;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDiscipline() {
		return discipline;
	}
	public void setDiscipline(String discipline) {
		this.discipline = discipline;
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
}
