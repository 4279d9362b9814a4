/*
 * Holds progressId and title; progressId matches the second key of
 * Comment.KEY_GETTEACHINGPROGRESSITEM.
 */
package com.jaldaria.bean;

public class TeachingProgressList {
	private String progressId;
	private String title;
	public String getProgressId() {
		return progressId;
	}
	public void setProgressId(String progressId) {
		this.progressId = progressId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
