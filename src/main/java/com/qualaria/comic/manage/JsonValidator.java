/*
 * Returns true only when the text, after leading blanks, starts with a brace and org.json parses
 * it as an object; null gives false.
 */
package com.qualaria.comic.manage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether a text is a JSON object (what UpVersionManage reads next).
 */
public class JsonValidator {
	public boolean validate(String input) {
		if (input == null || !input.trim().startsWith("{")) {
			return false;
		}
		try {
			new JSONObject(input);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
