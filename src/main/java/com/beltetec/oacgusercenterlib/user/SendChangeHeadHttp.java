/*
 * Compresses the bitmap to JPEG and posts the raw bytes through UserCenter.HttpPost to the
 * uploadhead action, with the user's id and token in the query. The answer's code decides whether
 * the stored user is updated, and any exception ends in "-1".
 */
package com.beltetec.oacgusercenterlib.user;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Uploads the new head picture ChangeHeadUI hands over (not the file under the current picture
 * URL, which a download of the old head picture may be writing at the same time).
 */
public class SendChangeHeadHttp {

	/**
	 * Runs on the caller's thread. Returns the answer's code ("1" when stored), or "-1" when
	 * there is no picture or no readable answer. On success the user's picture URL becomes the
	 * one the server answers and the saved user JSON follows it.
	 */
	public static String uploadFile(Bitmap pic) {
		try {
			UserData user = UserCenter.GetInstance().GetUserData();
			// With no picture nothing is sent.
			if (pic == null) return "-1";
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Always JPEG at quality 90, whatever format the bitmap came from.
			pic.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			String answer = UserCenter.HttpPost(UserBasicsAttribute.HTTPUSERCENTER + "?a=uploadhead&uid="
					+ URLEncoder.encode(user.GetID(), "UTF-8") + "&token=" + URLEncoder.encode(user.GetToken(), "UTF-8"),
					"image/jpeg", bos.toByteArray());
			if (answer == null) return "-1";
			JSONObject json = new JSONObject(answer);
			String code = json.optString("code", "-1");
			if (code.equals("1")) {
				user.SetPicUrl(json.optString("user_pic"));
				// The URL is also written into the saved JSON, because that JSON is what
				// AnalyticalUserCallBackForAccoutPsw reads back at the next start; otherwise the
				// old picture would return.
				JSONObject userjson = user.GetUserDataJson();
				userjson.put("user_pic", user.GetPicUrl());
				user.SetUserDataJson(userjson);
			}
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		}
	}
}
