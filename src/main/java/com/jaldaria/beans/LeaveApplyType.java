/*
 * Holds one leave type as an id and a name. newInstanceList reads a JSON array of objects into
 * these, taking each field under the key named in Attr.
 */
package com.jaldaria.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplyType {
	/**
	 * 类型id
	 */
	private String id;
	/**
	 * 类型名称
	 */
	private String name;
	
	/**
	 * JSON keys read by newInstanceList.
	 */
	public static class Attr 
	{
		
		public static final String ID = "id";
		
		public static final String NAME = "name";
	}
	
	public LeaveApplyType()
	{
	}
	public LeaveApplyType(String id, String name)
	{
		super();
		this.id = id;
		this.name = name;
	}
	
	/**
	 * 根据jsonDatas 构建一个LeaveApplyType 列表
	 * @param jsonDatas
	 * @return  ArrayList《LeaveApplyType》
	 */
	public static ArrayList<LeaveApplyType> newInstanceList(String jsonDatas)
	{
		// Created before parsing and returned on every path, so the result is never null: an
		// unparsable text gives an empty list.
		ArrayList<LeaveApplyType> listDatas = new ArrayList<LeaveApplyType>();
		try 
		{
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++)
			{
				// getJSONObject throws when element i is not an object; e.g. if element 2 is a
				// number the loop stops there and the list keeps elements 0 and 1.
				JSONObject obj = arr.getJSONObject(i);
				// A missing id or name becomes "" rather than null.
				String id = obj.optString(Attr.ID);
				String name = obj.optString(Attr.NAME);
				listDatas.add(new LeaveApplyType(id, name));
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return listDatas;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "LeaveApplyType [id=" + id + ", name=" + name + "]";
	}
	
}
