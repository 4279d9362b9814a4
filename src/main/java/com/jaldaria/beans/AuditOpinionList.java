/*
 * Holds one audit opinion (auditor, time, flag and opinion text) and builds a list of them from
 * JSON array text. newInstanceList reads the four keys named in Attr from each array element and
 * hands them, in constructor order, to the four-argument constructor. Getters and setters give
 * mutable access to each string field.
 */
package com.jaldaria.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditOpinionList {

	/**
	 * 审核人姓名
	 */
	private String auditUserName;
	/**
	 * 审核时间
	 */
	private String auditDate;
	/**
	 * 审核标识
	 */
	private String auditFlag;
	/**
	 * 审核意见
	 */
	private String auditOpinion;
	
	/**
	 * JSON key names used by newInstanceList; each value is the literal key looked up in an
	 * element.
	 */
	public static class Attr {
		public static final String AUDITUSERNAME = "auditUserName";
		
		public static final String AUDITDATE = "auditDate";
		
		public static final String AUDITFLAG = "audiFlag";
		
		public static final String AUDITOPINION = "auditOpinion";
	}
	
	public AuditOpinionList() {
	}
	
	public AuditOpinionList(String auditUserName, String auditDate,
			String auditFlag, String auditOpinion) {
		super();
		this.auditUserName = auditUserName;
		this.auditDate = auditDate;
		this.auditFlag = auditFlag;
		this.auditOpinion = auditOpinion;
	}



	public static ArrayList<AuditOpinionList> newInstanceList(String jsonDatas)
	{
		ArrayList<AuditOpinionList> listDatas = new ArrayList<AuditOpinionList>();
		try 
		{
			// Parsing failures are printed and swallowed: bad text yields an empty list, and a
			// non-object element stops the loop but keeps the opinions already added.
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				// Absent keys become empty strings, so an element {} still adds an opinion with
				// all four fields empty.
				String auditUserName = obj.optString(Attr.AUDITUSERNAME);
				String auditDate = obj.optString(Attr.AUDITDATE);
				String auditFlag = obj.optString(Attr.AUDITFLAG);
				String auditOpinion = obj.optString(Attr.AUDITOPINION);
				listDatas.add(new AuditOpinionList(auditUserName, auditDate, auditFlag, auditOpinion));
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return listDatas;
	}

	public String getAuditUserName() {
		return auditUserName;
	}

	public void setAuditUserName(String auditUserName) {
		this.auditUserName = auditUserName;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	public String getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	@Override
	public String toString() {
		// Lists all four fields for logging; a null field prints as "null".
		return "AuditOpinionList [auditUserName=" + auditUserName
				+ ", auditDate=" + auditDate + ", auditFlag=" + auditFlag
				+ ", auditOpinion=" + auditOpinion + "]";
	}
	
	
	
}
