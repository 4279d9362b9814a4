/*
 * Holds weekday, halfday and content as strings, none parsed or checked; Comment keeps
 * weekPlanDetailList and the current weekPlanDetail of this type.
 */
package com.jaldaria.bean;

public class WeekPlanDetail {
	private String weekday;
	private String halfday;
	private String content;
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public String getHalfday() {
		return halfday;
	}
	public void setHalfday(String halfday) {
		this.halfday = halfday;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
