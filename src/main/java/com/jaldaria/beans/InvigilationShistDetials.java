/*
 * Holds an applyId with applyMan, applyManIT, applyManBy and applyManByIT, an applyState, and
 * insertDate and updateDate, all as strings with no parsing. Comment keeps a list of these in its
 * field of the same name. applyId shares its name with the single key of
 * KEY_GETONEAUDITINVIGILATIONCHANGEAPPLY.
 */
package com.jaldaria.beans;

public class InvigilationShistDetials {
	private String applyId;
	private String applyMan;
	private String applyManIT;
	private String applyManBy;
	private String applyManByIT;
	/**
	 * Stored as sent; this class defines no set of states.
	 */
	private String applyState;
	private String insertDate;
	/**
	 * Like insertDate, kept as text and never parsed as a date here.
	 */
	private String updateDate;
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getApplyMan() {
		return applyMan;
	}
	public void setApplyMan(String applyMan) {
		this.applyMan = applyMan;
	}
	public String getApplyManIT() {
		return applyManIT;
	}
	public void setApplyManIT(String applyManIT) {
		this.applyManIT = applyManIT;
	}
	public String getApplyManBy() {
		return applyManBy;
	}
	public void setApplyManBy(String applyManBy) {
		this.applyManBy = applyManBy;
	}
	public String getApplyManByIT() {
		return applyManByIT;
	}
	public void setApplyManByIT(String applyManByIT) {
		this.applyManByIT = applyManByIT;
	}
	public String getApplyState() {
		return applyState;
	}
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}
	public String getInsertDate() {
		return insertDate;
	}
	public void setInsertDate(String insertDate) {
		this.insertDate = insertDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
