package com.jaldaria.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

	/**
	 * Parses a JSON array into a list of beans with gson.
	 * 
	 * @param c
	 *            the bean class (the element type of listType)
	 * @param json
	 *            the JSON array text
	 * @param listType
	 *            the list's full type, e.g. new TypeToken&lt;List&lt;User&gt;&gt;() {}.getType()
	 * @return the list gson builds (an ArrayList); null for empty json
	 */
	public static <T> List<T> listFromJson(Class<T> c, String json, Type listType) {
		Gson gson = new Gson();
		List<T> list = gson.fromJson(json, listType);
		return list;
	}
}
