/*
 * Pairs a teacher's id with a teacherName, both plain strings set and read without checks.
 */
package com.jaldaria.beans;

public class Teachers {
	private String id;
	private String teacherName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
