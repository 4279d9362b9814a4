/*
 * Holds disciplineId, date and disciplineName as strings; Comment keeps these in
 * invigilationDisciplineList and the chosen one in invigilationDiscipline.
 */
package com.jaldaria.bean;

public class InvigilationDisciplineList {
	/**
	 * Same name as the second key of Comment.KEY_GETINVIGILATIONTEACHERLIST.
	 */
	private String disciplineId;
	private String date;
	private String disciplineName;
	public String getDisciplineId() {
		return disciplineId;
	}
	public void setDisciplineId(String disciplineId) {
		this.disciplineId = disciplineId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDisciplineName() {
		return disciplineName;
	}
	public void setDisciplineName(String disciplineName) {
		this.disciplineName = disciplineName;
	}
}
