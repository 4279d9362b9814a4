/*
 * Holds examId, year, term, grade and examName as plain strings; Comment lists them in
 * invigilationList and keeps the chosen one in invigilation.
 */
package com.jaldaria.bean;

public class InvigilationList {
	/**
	 * Same name as the second key of Comment.KEY_GETINVIGILATIONDISCIPLINELIST.
	 */
	private String examId;
	private String year;
	private String term;
	private String grade;
	private String examName;
	public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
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
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getExamName() {
		return examName;
	}
	public void setExamName(String examName) {
		this.examName = examName;
	}
}
