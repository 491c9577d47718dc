/*
 * Keeps a paged list of the user's comments as CommentData objects. Each GetHttpData call requests
 * one page and appends its comments, so pages build up in the order they loaded. isLoadBottom
 * reports whether the last page that parsed was empty. CleanAComment removes entries, and SetData
 * appends one comment built field by field from a JSON object.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCommentListExclusiveAgent implements Serializable {

	private static final long serialVersionUID = -7346170622715812730L;
	public OnUINotice itf_OnUINotice;
	private List<Object> m_zList = new ArrayList<Object>();
	/**
	 * Starts true. After each 200 response it is true for an empty comment_arr and false
	 * otherwise. On any other outcome it keeps its previous value.
	 */
	private boolean isLoadBottom  = true;
	public boolean getisLoadBottom(){
		return isLoadBottom;
	}
	private Context mContext;

	public MyCommentListExclusiveAgent(Context c) {
		mContext = c;
	}

	public OnUINotice GetOnUINotice() {
		return itf_OnUINotice;
	}

	public void SetOnUINotice(OnUINotice mComicMainActivity) {
		itf_OnUINotice = mComicMainActivity;
	}

	public List<Object> GetList() {
		return m_zList;
	}

	/**
	 * List.remove(Object) drops only the first entry equal to data, by CommentData's equals, and
	 * does nothing if none matches.
	 */
	public void CleanAComment(CommentData data) {
		  m_zList.remove(data);
	}
	
	public CommentData GetCommentData(int position) {
		CommentData data;
		data = (CommentData) m_zList.get(position);
		return data;
	}

	/**
	 * pagenum is passed to MyCommentData. Each page is appended to the list, and the UI notice
	 * fires there, both on the main thread.
	 */
	public void GetHttpData(String pagenum) {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int total, int read) {
			}

			@Override
			public void onFault() {
			}

			@Override
			public void onComplete(Object result) {
				final Object mResult = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						try {
							JSONTokener jsonParser = new JSONTokener(
									(String) mResult);
							JSONObject person = new JSONObject(jsonParser);
							int errorCode = person.optInt("code");
							if (errorCode == 200) {
								String datacomment = person.optString("data");
								JSONObject personData = new JSONObject(
										datacomment);
								String dataarr = personData
										.optString("comment_arr");

								JSONArray arr = new JSONArray(dataarr);
								// The flag is set before entries are added. A JSONException in the
								// loop still leaves it false while only part of the page is
								// appended.
								if (arr.length() <= 0){
									isLoadBottom =true;
								}else {
									isLoadBottom =false; 
								}
								for (int i = 0; i < arr.length(); i++) {
									CommentData data = new CommentData();
									JSONObject temp = (JSONObject) arr.get(i);
									// Each entry is parsed by CommentData.SetData, not by this
									// class's SetData below.
									data.SetData(temp);
									m_zList.add(data);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GetOnUINotice().GetUINotice();
					}
				});
			}
		});

		urlliade.load(ReqHttpData.GetInstance().MyCommentData(mContext,
				pagenum));
	}

	/**
	 * Every value is read with optString, so a missing key yields an empty string rather than an
	 * exception. The whole object is also passed to SetCommentJson.
	 */
	public void SetData(JSONObject temp) {
		CommentData data = new CommentData();
		data.SetCommentJson(temp);

		data.SetID(temp.optString("id"));
		data.SetComicID(temp.optString("comic_id"));
		data.SetUserID(temp.optString("user_id"));
		data.SetUserNickName(temp.optString("user_nickname"));
		data.SetUserPic(temp.optString("user_pic"));
		data.SetOrderCommentMsg(temp.optString("order_comment_msg"));
		data.SetOrderCommentTime(temp.optString("order_comment_time"));
		data.SetReplyNumber(temp.optString("reply_number"));
		data.SetHotNumber(temp.optString("hot_number"));
		data.SetIsHot(temp.optString("is_hot"));

		data.SetComicName(temp.optString("comic_name"));
		m_zList.add(data);
	}

}
