/*
 * Carries the strings of one leave request. newInstance fills every field from a JSON object,
 * reading each under the key named in Attr. Field values are kept as text: dates, duration and the
 * revoke and needAudit flags are never parsed or converted. toString lists all thirteen fields for
 * logging.
 */
package com.jaldaria.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApply {
	/**
	 * 请假人
	 */
	private String teacherName;
	/**
	 * 组名称
	 */
	private String groupName;
	/**
	 * 申请时间
	 */
	private String applyDate;
	/**
	 * 请假类型列表
	 */
	private String types;
	/**
	 * 请假类型
	 */
	private String type;
	/**
	 * 请假事由
	 */
	private String reason;
	/**
	 * 起始时间
	 */
	private String beginDate;
	/**
	 * 结束时间
	 */
	private String endDate;
	/**
	 * 请假时长
	 */
	private String leaveTime;
	/**
	 * 下一审核人
	 */
	private String nextAudit;
	/**
	 * 附件图片地址
	 */
	private String picture;
	/**
	 * 能否撤销
	 */
	private String revoke;
	/**
	 * 能否审核
	 */
	private String needAudit;
	
	/**
	 * JSON keys read by newInstance, one per field; changing a value here changes which key is
	 * read, not the field it lands in.
	 */
	public static class Attr 
	{
		
		public static final String TEACHERNAME = "teacherName";
		
		public static final String GROUPNAME = "groupName";
		
		public static final String APPLYDATE = "applyDate";
		
		public static final String TYPES = "types";
		
		public static final String TYPE = "type";
		
		public static final String REASON = "reason";
		
		public static final String BEGINDATE = "beginDate";
		
		public static final String ENDDATE = "endDate";
		
		public static final String LEAVETIME = "leaveTime";
		
		public static final String NEXTAUDIT = "nextAudit";
		
		public static final String PICTURE = "picture";
		
		public static final String REVOKE = "revoke";
		
		public static final String NEEDAUDIT = "needAudit";
	}
	
	/**
	 * Leaves every field null, unlike newInstance, which gives each at least an empty string.
	 */
	public LeaveApply()
	{
	}
	
	/**
	 * 根据jsonDatas 构建一个LeaveApply
	 * @param jsonDatas
	 * @return  LeaveApply, 解析失败时为null
	 */
	public static LeaveApply newInstance(String jsonDatas)
	{
		// The bean is created only after the JSONObject has parsed, so bad input leaves it null
		// rather than half filled.
		LeaveApply bean = null;
		try 
		{
			JSONObject obj = new JSONObject(jsonDatas);
			bean = new LeaveApply();
			// optString gives "" for a missing key and the text form of a non-string value, e.g.
			// {"type":3} yields type "3" and teacherName "".
			bean.setTeacherName(obj.optString(Attr.TEACHERNAME));
			bean.setGroupName(obj.optString(Attr.GROUPNAME));
			bean.setApplyDate(obj.optString(Attr.APPLYDATE));
			// types is kept as one raw string; if it holds a JSON array,
			// LeaveApplyType.newInstanceList can turn it into entries.
			bean.setTypes(obj.optString(Attr.TYPES));
			bean.setType(obj.optString(Attr.TYPE));
			bean.setReason(obj.optString(Attr.REASON));
			bean.setBeginDate(obj.optString(Attr.BEGINDATE));
			bean.setEndDate(obj.optString(Attr.ENDDATE));
			bean.setLeaveTime(obj.optString(Attr.LEAVETIME));
			bean.setNextAudit(obj.optString(Attr.NEXTAUDIT));
			bean.setPicture(obj.optString(Attr.PICTURE));
			// revoke and needAudit stay text, so callers compare them as strings, not booleans.
			bean.setRevoke(obj.optString(Attr.REVOKE));
			bean.setNeedAudit(obj.optString(Attr.NEEDAUDIT));
		} catch (JSONException e) 
		{
			// The error is only printed; the method still returns, with bean null.
			e.printStackTrace();
		}
		return bean;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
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
	public String getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
	public String getNextAudit() {
		return nextAudit;
	}
	public void setNextAudit(String nextAudit) {
		this.nextAudit = nextAudit;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getRevoke() {
		return revoke;
	}
	public void setRevoke(String revoke) {
		this.revoke = revoke;
	}
	public String getNeedAudit() {
		return needAudit;
	}
	public void setNeedAudit(String needAudit) {
		this.needAudit = needAudit;
	}
	/**
	 * Prints every field, reason and picture included, so a log line carries the whole request.
	 */
	@Override
	public String toString() {
		return "LeaveApply [teacherName=" + teacherName
				+ ", groupName=" + groupName
				+ ", applyDate=" + applyDate
				+ ", types=" + types
				+ ", type=" + type
				+ ", reason=" + reason
				+ ", beginDate=" + beginDate
				+ ", endDate=" + endDate
				+ ", leaveTime=" + leaveTime
				+ ", nextAudit=" + nextAudit
				+ ", picture=" + picture
				+ ", revoke=" + revoke
				+ ", needAudit=" + needAudit
				+ "]";
	}
}
