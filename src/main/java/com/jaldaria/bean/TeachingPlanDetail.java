/*
 * Holds planName, year, term, teacherName, title and content, all as strings with no parsing. year
 * and term are text, so any arithmetic on them needs parsing first. Comment keeps
 * teachingPlanDetailList and teachingPlanDetail of this type.
 */
package com.jaldaria.bean;

public class TeachingPlanDetail {
	private String planName;
	private String year;
	private String term;
	private String teacherName;
	private String title;
	private String content;
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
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
}
