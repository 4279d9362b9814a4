/*
 * Holds one invigilation shift application as plain strings, with getters and setters that store
 * values without checks. InvigilationShiftListMain carries a list of these.
 */
package com.jaldaria.bean;

public class InvigilationShiftsList {
	private String applyId;
	private String applyMan;
	private String applyManIT;
	private String applyManBy;
	/**
	 * Like auditFlag, this is free text, and no accessor here checks or converts its value.
	 */
	private String applyState;
	
	private String auditFlag;

	public String getApplyState() {
		return applyState;
	}
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}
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

	public String getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}
}
