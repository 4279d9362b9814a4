/*
 * Holds one leave entry awaiting audit and turns JSON array text into a list of them.
 * newInstanceList parses the text, reads the five string keys named in Attr from each element, and
 * passes them to the five-argument constructor. The getters and setters then expose the fields as
 * plain mutable strings.
 */
package com.jaldaria.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditList {
	
	/**
	 * 组名称
	 */
	private String groupName;
	/**
	 * 请假审核标识
	 */
	private String auditFlag;
	/**
	 * 申报人姓名
	 */
	private String userName;
	/**
	 * 请假类型
	 */
	private String leaveType;
	
	/**
	 * 请假id
	 */
	private String leaveId;
	
	/**
	 * Key names looked up in each JSON element by newInstanceList; changing a value here changes
	 * which key is read, not which field it fills.
	 */
	public static class Attr 
	{
		
		public static final String GROUPNAME = "groupName";
		
		public static final String AUDITFLAG = "auditFlag";
		
		public static final String USERNAME = "userName";
		
		public static final String LEAVETYPE = "leaveType";
		
		public static final String LEAVEID = "leaveId";
	}

	public AuditList()
	{
	}
	/**
	 * Argument order must match the call in newInstanceList: group, flag, user, leave type, then
	 * leave id.
	 */
	public AuditList(String groupName,String auditFlag,String userName,String leaveType,String leaveId)
	{
		this.groupName = groupName;
		this.auditFlag = auditFlag;
		this.userName = userName;
		this.leaveType = leaveType;
		this.leaveId = leaveId;
	}
	
	/**
	 * 根据jsonDatas 构建一个AuditList 列表
	 * @param jsonDatas
	 * @return  ArrayList《AuditList》
	 */
	public static ArrayList<AuditList> newInstanceList(String jsonDatas)
	{
		ArrayList<AuditList> listDatas = new ArrayList<AuditList>();
		try 
		{
			// Malformed text throws here, so an empty list is returned; a non-object element
			// throws at getJSONObject, and the entries added before it are kept.
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				// optString yields an empty string for a missing key and the text form of a
				// number, so {"groupName":"A","leaveId":7} gives groupName "A", leaveId "7" and
				// three empty fields.
				String groupName = obj.optString(Attr.GROUPNAME);
				String auditFlag = obj.optString(Attr.AUDITFLAG);
				String userName = obj.optString(Attr.USERNAME);
				String leaveType = obj.optString(Attr.LEAVETYPE);
				String leaveId =obj.optString(Attr.LEAVEID);
				listDatas.add(new AuditList(groupName, auditFlag, userName, leaveType,leaveId));
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return listDatas;
	}
	
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getAuditFlag() {
		return auditFlag;
	}
	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}
	
	
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLeaveType() {
		return leaveType;
	}
	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}
	
	public String getLeaveId() {
		return leaveId;
	}

	public void setLeaveId(String leaveId) {
		this.leaveId = leaveId;
	}

	@Override
	public String toString() {
		return "AuditList [groupName=" + groupName + ", auditFlag=" + auditFlag
				+ ", userName=" + userName + ", leaveType=" + leaveType
				+ ", leaveId=" + leaveId + "]";
	}
}
