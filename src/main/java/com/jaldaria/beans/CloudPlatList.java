/*
 * Describes one stored file record (id, related data id, type, name, upload time and uploader,
 * size, download and delete values) and converts JSON array text into a list of such records.
 * newInstanceList walks the array, reads the nine keys named in Attr from each element and passes
 * them to the nine-argument constructor. Getters and setters then give mutable access to every
 * field. Every value, size included, is kept as a string.
 */
package com.jaldaria.beans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPlatList {
	/**
	 * 文件id
	 */
	private String id;
	/**
	 * 相关数据id
	 */
	private String relateData;
	/**
	 * 文件类型
	 */
	private String type;
	/**
	 * 文件名
	 */
	private String name;
	/**
	 * 时间
	 */
	private String uploadTime;
	/**
	 * 上传人
	 */
	private String uploadUser;
	/**
	 * 大小
	 */
	private String size;
	/**
	 * 下载地址
	 */
	private String download;
	/**
	 * Holds the string read from the "delete" key; nothing in this class interprets it.
	 */
	private String delete;
	
	/**
	 * Literal JSON keys read by newInstanceList; the id key is spelled "Id" with a capital I, so
	 * an element keyed "id" leaves the id field empty.
	 */
	public static class Attr 
	{
		
		public static final String ID = "Id";
		
		public static final String RELATEDATA = "relateData";
		
		public static final String TYPE = "type";
		
		public static final String NAME = "name";
		
		public static final String UPLOADTIME = "uploadTime";
		
		public static final String UPLOADUSER = "uploadUser";
		
		public static final String SIZE = "size";
		
		public static final String DOWNLOAD = "download";
		
		public static final String DELETE = "delete";
	}
	
	public CloudPlatList()
	{
	}
	/**
	 * Nine positional string arguments; newInstanceList passes them in exactly this order, so
	 * reordering parameters here silently swaps fields.
	 */
	public CloudPlatList(String id, String relateData, String type,
			String name, String uploadTime, String uploadUser, String size,
			String download, String delete) {
		super();
		this.id = id;
		this.relateData = relateData;
		this.type = type;
		this.name = name;
		this.uploadTime = uploadTime;
		this.uploadUser = uploadUser;
		this.size = size;
		this.download = download;
		this.delete = delete;
	}
	
	/**
	 * 根据jsonDatas 构建一个CloudPlatList 列表
	 * @param jsonDatas
	 * @return  ArrayList《CloudPlatList》
	 */
	public static ArrayList<CloudPlatList> newInstanceList(String jsonDatas)
	{
		ArrayList<CloudPlatList> listDatas = new ArrayList<CloudPlatList>();
		try 
		{
			JSONArray arr = new JSONArray(jsonDatas);
			// Named sizes so it does not clash with the per-element size string read below.
			int sizes = arr == null ? 0 : arr.length();
			for (int i = 0; i < sizes; i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				// A missing key gives an empty string and a numeric value its text, so
				// {"Id":3,"size":2048} yields id "3", size "2048" and seven empty fields.
				String id = obj.optString(Attr.ID);
				String relateData = obj.optString(Attr.RELATEDATA);
				String type = obj.optString(Attr.TYPE);
				String name = obj.optString(Attr.NAME);
				String uploadTime = obj.optString(Attr.UPLOADTIME);
				String uploadUser = obj.optString(Attr.UPLOADUSER);
				String size = obj.optString(Attr.SIZE);
				String download = obj.optString(Attr.DOWNLOAD);
				String delete = obj.optString(Attr.DELETE);
				listDatas.add(new CloudPlatList(id, relateData, type, name, uploadTime, uploadUser, size, download, delete));
			}
		} catch (JSONException e) 
		{
			// Errors are printed, not rethrown; the caller gets an empty list for unparsable text,
			// or the records added before a non-object element.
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
	public String getRelateData() {
		return relateData;
	}
	public void setRelateData(String relateData) {
		this.relateData = relateData;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public String getUploadUser() {
		return uploadUser;
	}
	public void setUploadUser(String uploadUser) {
		this.uploadUser = uploadUser;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public String getDelete() {
		return delete;
	}
	public void setDelete(String delete) {
		this.delete = delete;
	}

	@Override
	public String toString() {
		return "CloudPlatList [id=" + id + ", relateData=" + relateData
				+ ", type=" + type + ", name=" + name + ", uploadTime="
				+ uploadTime + ", uploadUser=" + uploadUser + ", size=" + size
				+ ", download=" + download + ", delete=" + delete + "]";
	}
	
	
	
}
