/*
 * Holds a notice's title, content, releaseUser and releaseTime as strings. releaseTime stays text
 * and is never parsed as a date here. Comment keeps noticeDetailList and noticeDetail of this
 * type.
 */
package com.jaldaria.bean;

public class NoticeDetail {
	private String title;
	private String content;
	private String releaseUser;
	private String releaseTime;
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
	public String getReleaseUser() {
		return releaseUser;
	}
	public void setReleaseUser(String releaseUser) {
		this.releaseUser = releaseUser;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
}
