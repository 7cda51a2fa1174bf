/*
 * Parses the text once; text that is not a JSON object becomes an empty object, so every later
 * lookup returns its default instead of throwing.
 */
package com.tools.libproject.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象读取：缺少的字段读作 "" 或 0
 */
public class JJJson {

	private JSONObject json;

	public JJJson(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			json = new JSONObject();
		}
	}

	public String JsonString(String key) {
		return json.optString(key, "");
	}

	public int JsonInt(String key) {
		return json.optInt(key, 0);
	}
}
