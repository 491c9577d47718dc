/*
 * Sends a request to a given URL and forwards the new comment in its response to EventManage.
 * GetHttpData parses on a new background thread. For code 200 it passes the object under
 * data.new_comment to EventManage.GetCommentEvent. The OnUINotice then fires from that same
 * thread, even when parsing failed.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InputCommentExclusiveAgent implements Serializable {

	private static final long serialVersionUID = -7346170622715812730L;
	public OnUINotice itf_OnUINotice;
	private List<Object> m_zList = new ArrayList<Object>();

	private Context mContext;

	public InputCommentExclusiveAgent(Context c) {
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
	 * Casts the entry at position to CommentData, so m_zList may hold only CommentData objects,
	 * and position must be in range.
	 */
	public CommentData GetCommentData(int position) {
		CommentData data;
		data = (CommentData) m_zList.get(position);
		return data;
	}

	public void GetHttpData(String url) {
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
				new Thread() {
					public void run() {
						try {
							JSONTokener jsonParser = new JSONTokener(
									(String) mResult);
							JSONObject person = new JSONObject(jsonParser);
							int errorCode = person.optInt("code");
							// A missing data or new_comment key gives an empty string, which the
							// JSONObject constructor rejects. The event is then skipped and only
							// the notice follows.
							if (errorCode == 200) {
								String datacomment = person.optString("data");
								JSONObject personData = new JSONObject(
										datacomment);
								String new_comment = personData
										.optString("new_comment");
								JSONObject data = new JSONObject(new_comment);
								EventManage.GetInstance().GetCommentEvent(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GetOnUINotice().GetUINotice();
					}
				}.start();
			}
		});
		urlliade.load(url);
	}
}
