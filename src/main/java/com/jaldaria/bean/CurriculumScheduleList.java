/*
 * Holds five strings with no parsing, startDate included; Comment keeps a listing of these in
 * curriculumScheduleList and the chosen one in mCurriculumSchedule.
 */
package com.jaldaria.bean;

public class CurriculumScheduleList {
	/**
	 * id, gradeCode and disciplineName bear the same names as three of the four keys in
	 * Comment.KEY_GETCURRICULUMSCHECULEDETAIL.
	 */
	private String id;
	private String title;
	private String gradeCode;
	private String disciplineName;
	private String startDate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGradeCode() {
		return gradeCode;
	}
	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}
	public String getDisciplineName() {
		return disciplineName;
	}
	public void setDisciplineName(String disciplineName) {
		this.disciplineName = disciplineName;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
