/*
 * Pairs a roomName with a teacherName, both strings; Comment gathers them in
 * invigilationTeacherList.
 */
package com.jaldaria.bean;

public class InvigilationTeacherList {
	private String roomName;
	private String teacherName;
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
