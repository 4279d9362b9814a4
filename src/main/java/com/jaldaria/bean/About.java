/*
 * Plain holder for a single contactPhone string, read and set without checks.
 */
package com.jaldaria.bean;

public class About {
	private String contactPhone;
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
}
