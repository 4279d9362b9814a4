/*
 * Holds ten strings: userId and userName, a result, version and downloadUrl, the content text, the
 * addresses mapUrl, imgUrl and imgUrlMain, and noticeQty. No field is parsed or checked on set, so
 * each value reaches callers exactly as stored.
 */
package com.jaldaria.bean;

public class User {
	private String userId;
	private String userName;
	/**
	 * Raw text; no fixed set of values is enforced here.
	 */
	private String result;
	/**
	 * Text, so compare versions only after parsing: by string order "10" sorts before "9".
	 */
	private String version;
	private String downloadUrl;
	private String content;
	private String mapUrl;
	private String imgUrl;
	private String imgUrlMain;
	/**
	 * Kept as a string; an empty or non-numeric value must be handled before it is used as a
	 * count.
	 */
	private String noticeQty;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMapUrl() {
		return mapUrl;
	}
	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgUrlMain() {
		return imgUrlMain;
	}
	public void setImgUrlMain(String imgUrlMain) {
		this.imgUrlMain = imgUrlMain;
	}
	public String getNoticeQty() {
		return noticeQty;
	}
	public void setNoticeQty(String noticeQty) {
		this.noticeQty = noticeQty;
	}
}
