/*
 * Holds content text and an imgUrl address as strings; nothing here loads the picture.
 */
package com.jaldaria.bean;

public class SchoolIntroduction {
	private String content;
	private String imgUrl;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
