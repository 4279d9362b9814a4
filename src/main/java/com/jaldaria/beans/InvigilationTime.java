/*
 * Pairs an id with an invigilation string, both stored unchecked.
 */
package com.jaldaria.beans;

public class InvigilationTime {
	private String id;
	private String invigilation;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInvigilation() {
		return invigilation;
	}
	public void setInvigilation(String invigilation) {
		this.invigilation = invigilation;
	}
}
