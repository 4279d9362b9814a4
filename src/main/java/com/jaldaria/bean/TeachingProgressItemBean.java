/*
 * Groups a title with a list of TeachingProgressItem; the list stays null until setList, which
 * Comment.isListEmpty treats as empty.
 */
package com.jaldaria.bean;

import java.util.List;

public class TeachingProgressItemBean {
	private String title;
	private List<TeachingProgressItem> list;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<TeachingProgressItem> getList() {
		return list;
	}
	public void setList(List<TeachingProgressItem> list) {
		this.list = list;
	}
}
