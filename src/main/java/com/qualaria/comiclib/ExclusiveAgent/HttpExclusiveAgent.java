/*
 * Loads the URL passed as metod and parses the response on a new background thread. No response
 * data is stored, so the OnUINotice only tells a caller that the request finished. The notice
 * fires from that background thread whether or not parsing succeeded. It must be set with
 * SetOnUINotice beforehand, as it is called without a null check.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.Interface.OnUINotice;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpExclusiveAgent {
	public OnUINotice itf_OnUINotice;

	private Context mContext;

	public HttpExclusiveAgent(Context c) {
		mContext = c;
	}

	public OnUINotice GetOnUINotice() {
		return itf_OnUINotice;
	}

	public void SetOnUINotice(OnUINotice mComicLeadActivity) {
		itf_OnUINotice = mComicLeadActivity;
	}

	public void GetHttpData(Context text, String metod) {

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
							person.optInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GetOnUINotice().GetUINotice();
					}
				}.start();
			}
		});
		urlliade.load(metod);
	}

}
