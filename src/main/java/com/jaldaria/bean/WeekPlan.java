/*
 * Holds planId and title; planId bears the name of the second key of
 * Comment.KEY_GETWEEKPLANDETAIL.
 */
package com.jaldaria.bean;

public class WeekPlan {
	private String planId;
	private String title;
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
