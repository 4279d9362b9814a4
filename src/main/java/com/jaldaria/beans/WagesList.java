/*
 * Holds a file's id and title and builds a list of them from JSON array text, reading the keys
 * "Id" and "title" from each element.
 */
package com.jaldaria.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WagesList {
	/**
	 * 文件ID
	 */
	private String Id;
	/**
	 * 文件标题
	 */
	private String title;
	
	public static class Attr 
	{
		
		public static final String ID = "Id";
		
		public static final String TITLE = "title";
	}
	
	public WagesList()
	{
	}
	public WagesList(String id, String title)
	{
		super();
		this.Id = id;
		this.title = title;
	}
	
	/**
	 * 根据jsonDatas 构建一个WagesList 列表
	 * @param jsonDatas
	 * @return  ArrayList《WagesList》
	 */
	public static ArrayList<WagesList> newInstanceList(String jsonDatas)
	{
		ArrayList<WagesList> listDatas = new ArrayList<WagesList>();
		try 
		{
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();
			for (int i = 0; i < size; i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				// A missing key gives an empty string, so [{"title":"T"}] yields one entry with id
				// "" and title "T".
				String id = obj.optString(Attr.ID);
				String title = obj.optString(Attr.TITLE);
				listDatas.add(new WagesList(id, title));
			}
		} catch (JSONException e) 
		{
			// Errors are printed, not rethrown; the returned list holds the entries added before
			// the failure, and none if the text itself could not be parsed.
			e.printStackTrace();
		}
		return listDatas;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
