/*
 * Holds one leave application (start and end date, leave type, audit flag and leave id) and builds
 * a list of them from JSON array text. newInstanceList reads the five keys in Attr from every
 * element and passes them to the five-argument constructor in that order. The fields stay plain
 * strings with getters and setters.
 */
package com.jaldaria.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplyList {
	
	/**
	 * 起始时间
	 */
	private String beginDate;
	
	/**
	 * 结束时间
	 */
	private String endDate;
	
	/**
	 * 请假类型
	 */
	private String type;
	
	/**
	 * 请假审核标识
	 */
	private String audiFlag;
	
	
	/**
	 * 请假Id
	 */
	private String leaveId;
	
	/**
	 * Key strings looked up in each element; the audit flag is read from "audiFlag", matching the
	 * field name.
	 */
	public static class Attr 
	{
		
		public static final String BEGINDATE = "beginDate";
		
		public static final String ENDDATE = "endDate";
		
		public static final String TYPE = "type";
		
		public static final String AUDIFLAG = "audiFlag";
		
		public static final String LEAVEID = "leaveId";
	}

	public LeaveApplyList()
	{
	}
	public LeaveApplyList(String beginDate,String endDate,String type,String audiFlag,String leaveId)
	{
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.type = type;
		this.audiFlag = audiFlag;
		this.leaveId = leaveId;
	}
	
	/**
	 * 根据jsonDatas 构建一个LeaveApplyList 列表
	 * @param jsonDatas
	 * @return  ArrayList《LeaveApplyList》
	 */
	public static ArrayList<LeaveApplyList> newInstanceList(String jsonDatas)
	{
		ArrayList<LeaveApplyList> listDatas = new ArrayList<LeaveApplyList>();
		try 
		{
			// Unparsable text throws JSONException here; the catch prints it, and an empty list is
			// returned instead of an exception.
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				// Missing keys become empty strings, e.g. {"beginDate":"d1","leaveId":5} gives
				// beginDate "d1", leaveId "5", and empty endDate, type and audiFlag.
				String beginDate = obj.optString(Attr.BEGINDATE);
				String endDate = obj.optString(Attr.ENDDATE);
				String type = obj.optString(Attr.TYPE);
				String audiFlag = obj.optString(Attr.AUDIFLAG);
				String leaveId = obj.optString(Attr.LEAVEID);
				listDatas.add(new LeaveApplyList(beginDate, endDate, type, audiFlag,leaveId));
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return listDatas;
	}
	
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAudiFlag() {
		return audiFlag;
	}
	public void setAudiFlag(String audiFlag) {
		this.audiFlag = audiFlag;
	}
	
	public String getLeaveId() {
		return leaveId;
	}
	public void setLeaveId(String leaveId) {
		this.leaveId = leaveId;
	}
	@Override
	public String toString() {
		return "LeaveApplyList [beginDate=" + beginDate + ", endDate="
				+ endDate + ", type=" + type + ", audiFlag=" + audiFlag
				+ ", leaveId=" + leaveId + "]";
	}
	
	
}
