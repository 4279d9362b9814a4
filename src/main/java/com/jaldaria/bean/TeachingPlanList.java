/*
 * Holds planId, year, term and planName as strings; Comment lists these in teachingPlanList.
 */
package com.jaldaria.bean;

public class TeachingPlanList {
	/**
	 * Same name as the second key of Comment.KEY_GETTEACHINGPLANDETAIL.
	 */
	private String planId;
	private String year;
	private String term;
	private String planName;
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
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
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
}
