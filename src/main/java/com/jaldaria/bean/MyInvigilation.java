/*
 * Holds one invigilation entry of date, discipline and room as strings. It is Serializable, so it
 * can be written by Java serialization, for example into an Intent extra.
 */
package com.jaldaria.bean;

import java.io.Serializable;

public class MyInvigilation implements Serializable{
	private String date;
	private String disciplineName;
	private String roomName;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDisciplineName() {
		return disciplineName;
	}
	public void setDisciplineName(String disciplineName) {
		this.disciplineName = disciplineName;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
