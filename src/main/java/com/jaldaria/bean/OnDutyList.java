/*
 * Holds onDutyId and title; onDutyId shares its name with the second key of
 * Comment.KEY_GETONDUTYDETAIL.
 */
package com.jaldaria.bean;

public class OnDutyList {
	private String onDutyId;
	private String title;
	public String getOnDutyId() {
		return onDutyId;
	}
	public void setOnDutyId(String onDutyId) {
		this.onDutyId = onDutyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
