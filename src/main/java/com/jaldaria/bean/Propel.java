/*
 * Holds a single type string behind a getter and setter.
 */
package com.jaldaria.bean;

public class Propel {
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
