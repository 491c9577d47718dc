/*
 * Loads a list of comics and keeps their ids in m_zList. SetIntent or SetType picks the source
 * before GetHttpData runs. Type 1 loads a fixed search request, type 2 loads the comic list of the
 * topic set by SetToPicID, and any other type makes no request. The response is parsed on the main
 * thread. Each comic is stored in ComicFactoryAgent under its id, and the OnUINotice fires
 * afterwards.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ListExclusiveAgent {
 
	public OnUINotice itf_OnUINotice;
	/**
	 * Holds Integer ids. GetComicData turns each back into a String key, e.g. 42 into "42",
	 * matching the key used when storing.
	 */
	private List<Object> m_zList = new ArrayList<Object>();
	private int m_nType = 0;
	
	private Context mContext;
	
	public ListExclusiveAgent(Context c) {
		mContext = c;
	}
	
	public OnUINotice GetOnUINotice() {
		return itf_OnUINotice;
	}

	public void SetOnUINotice(OnUINotice mListActivity) {
		itf_OnUINotice = mListActivity;
	}
	
	public List<Object> GetList()
    {
        return m_zList;
    }
	
	public ComicBasicsData GetComicData(int position) {
		ComicBasicsData data;
		
		data = (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData(String.valueOf(m_zList.get(position)));
		return data;
	}
 
	
	public void GetHttpData() {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override public void onStart() {}
			@Override
			public void onProgress(int total, int read) {}
			@Override
			public void onFault() {
			}
			@Override
			public void onComplete(Object result) {
				final Object mResult = result;
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						JSONTokener jsonParser = new JSONTokener((String)mResult);
						try {
							JSONObject person = new JSONObject(jsonParser);
							int errorCode = person.optInt("code");
							if(errorCode == 200) {
								String data = person.optString("data");
								JSONObject personData = new JSONObject(data);
								// getString throws JSONException when comic_arr is absent, so the
								// list stays as it was and only the notice fires.
								String dataarr = personData.getString("comic_arr");
								
								JSONArray arr = new JSONArray(dataarr);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = (JSONObject) arr.get(i);
									// A missing id reads as 0, so all such comics are stored under
									// "0" and replace one another.
									int id = temp.optInt("id");
									// Nothing clears the list, so a repeated GetHttpData call
									// appends the same ids again.
									m_zList.add(id);
									ComicFactoryAgent.GetInstance().CreateComicData(String.valueOf(id), temp);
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
		if(m_nType == 1) {
			urlliade.load("http://comics.example/comic.php?m=QmAndroidV3x&a=searchcomic&version=3.7&apitime=1447827703994&keyword=%E6%88%91&page_num=0&uid=0&sign=654a51965c1f5a4910e8f48d20eb3687");
		} else if(m_nType == 2) {
			urlliade.load(ReqHttpData.GetInstance().ReqToPicComiclist(mContext, GetToPicID()));
		}
	}

	public void SetIntent(Intent t) {
		// Reads the type extra, which is 0 when absent. Only type 2 also reads the topicid and
		// titlename extras, and these are null if the Intent lacks them.
		m_nType = t.getIntExtra("type", 0);
		
		switch(m_nType) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			SetToPicID(t.getStringExtra("topicid"));
			SetTitleName(t.getStringExtra("titlename"));
			break;
		}
	}
	
	public void SetType(int value) {
		m_nType = value;
	}
	
	public int GetType() {
		return m_nType;
	}
	
	private String m_sTitleName = "";
	public void SetTitleName(String s) {
		m_sTitleName = s;
	}
	public String GetTitleName() {
		return m_sTitleName;
	}
	
	private String m_sToPicID = "";
	public void SetToPicID(String s) {
		m_sToPicID = s;
	}
	public String GetToPicID() {
		return m_sToPicID;
	}
}
