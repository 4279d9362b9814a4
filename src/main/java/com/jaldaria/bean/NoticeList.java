/*
 * Holds noticeId, title and read as strings; read is text, not a boolean, so its values come
 * through as sent.
 */
package com.jaldaria.bean;

public class NoticeList {
	private String noticeId;
	private String title;
	private String read;
	/**
	 * Same name as the second key of Comment.KEY_GETNOTICEDETAIL.
	 */
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) {
		this.read = read;
	}
}
