/*
 * Holds realName, loginName and phone as strings; Comment keeps them in myInformationList and
 * myInformation. setPhone does no format check, unlike Comment.isMobileNO and isPhoneNO.
 */
package com.jaldaria.bean;

public class MyInformation {
	private String realName;
	private String loginName;
	private String phone;
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
