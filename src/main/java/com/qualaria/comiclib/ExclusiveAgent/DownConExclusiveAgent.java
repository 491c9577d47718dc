/*
 * Tracks the pages of one comic order for a reader screen, keyed by m_nOrderIdx. Each GetHttpData
 * overload requests an order. It parses the page array and adds each page key
 * "<orderKey>_<pager_idx>" to m_zList through AddList. It registers the page with
 * ComicFactoryAgent, then calls the OnUINotice. GetStoryboardBasicsData later finds a page by its
 * list position. SetOnUINotice must be called before any response arrives, because the notice is
 * called without a null check.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public  class DownConExclusiveAgent {
	public OnUINotice itf_OnUINotice;
	private List<Object> m_zList = new ArrayList<Object>();
	
	private Context mContext;
	
	public DownConExclusiveAgent(Context c) {
		mContext = c;
	}
	
	public OnUINotice GetOnUINotice() {
		return itf_OnUINotice;
	}

	public void SetOnUINotice(OnUINotice mComicMainActivity) {
		itf_OnUINotice = mComicMainActivity;
	}
	
	
	public List<Object> GetList()
    {
        return m_zList;
    }
	
	/**
	 * Adds sid only if no equal entry is already present, found by a linear equals scan. A page
	 * fetched twice keeps one slot, and the list stays in first-seen order.
	 */
	public void AddList(String sid)
    {
		boolean isData = false;
		for(Object mid : m_zList) {
			if(mid.equals(sid)) {
				isData = true;
				break;
			}
		}
		if(!isData)
			m_zList.add(sid);
    }
	
	public void Clean()
    {
    	m_zList.clear();
    }
	public StoryboardBasicsData GetStoryboardBasicsData(int position) {
		StoryboardBasicsData data;
		String sid = (String)m_zList.get(position);
		data = (StoryboardBasicsData) ComicFactoryAgent.GetInstance().GetStoryBoardData(sid);
		return data;
	}
	
	int m_nComicName = 0;
	// Format: "<comicId>_<orderIdx>"
	public String m_nOrderIdx = "0";
	
	/**
	 * Splits m_nOrderIdx on underscores, so "12_5" gives comic id "12". The default "0", or a key
	 * with more than one underscore, does not give exactly two parts, so the lookup is made with
	 * an empty id.
	 */
	public ComicBasicsData GetComicData() {
		ComicBasicsData data;
		String[] ss = m_nOrderIdx.split("_");
		String comicid = "", orderid = "";
		if(ss.length == 2) {
			comicid = ss[0];
			orderid = ss[1];
		}
		data = (ComicBasicsData)ComicFactoryAgent.GetInstance().GetComicData(comicid);
		return data;
	}
	
	/**
	 * Stores the order part of m_nOrderIdx, e.g. "5" from "12_5", as the comic's last order index.
	 * It relies on GetComicData returning non-null for the same key.
	 */
	public void SetLastNum() {
		String[] ss = m_nOrderIdx.split("_");
		String comicid = "", orderid = "";
		if(ss.length == 2) {
			comicid = ss[0];
			orderid = ss[1];
		}
		GetComicData().SetLastOrderIdx(orderid);
	}
	
	public Boolean m_bIsLoading = false;
	
	/**
	 * Loads the pages of the current order. Parsing runs on the main thread, where the list is
	 * read, and the UI notice fires there. A bad array entry is skipped rather than ending the loop.
	 */
	public void GetHttpData() {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override public void onStart() { m_bIsLoading = true; }
			@Override
			public void onProgress(int total, int read) {}
			@Override
			public void onFault() {}
			@Override
			public void onComplete(Object result) {
				final Object mResult = result;
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						JSONTokener jsonParser = new JSONTokener((String)mResult);
						try {
							JSONObject person = new JSONObject(jsonParser);
							int errorCode = person.optInt("code");
							// Any code other than 200 skips parsing but still clears the flag and
							// fires the notice. A missing code also skips, since optInt reads it
							// as 0.
							if(errorCode == 200) {
								String data = person.optString("data");
								JSONObject personData = new JSONObject(data);
								String dataarr = personData.getString("content_arr");
								
								JSONArray arr = new JSONArray(dataarr);
								for (int i = 0; i < arr.length(); i++) {
									try {
										JSONObject temp = (JSONObject) arr.get(i);
										int id = temp.optInt("pager_idx");
										// Example: order key "12_5" and pager_idx 3 give "12_5_3".
										// A missing pager_idx reads as 0.
										String sid = m_nOrderIdx + "_" + id;
										AddList(sid);
										ComicFactoryAgent.GetInstance().CreateStoryBoardData(sid, temp);
									} catch (Exception e) {}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							m_bIsLoading = false;
						}
						m_bIsLoading = false;
						GetOnUINotice().GetUINotice();
					}
				});
			}
		});
		urlliade.load(ReqHttpData.GetInstance().ReqContentData(mContext, m_nOrderIdx));
	}
	
	/**
	 * Target key set by GetHttpData(int) and read again when its response is parsed, so it must
	 * not change between a request and its response.
	 */
	String ord = "";

	// type > 0 loads the next order, otherwise the previous one
	public void GetHttpData(int type) {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override public void onStart() { m_bIsLoading = true; }
			@Override
			public void onProgress(int total, int read) {}
			@Override
			public void onFault() {}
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
								String dataarr = personData.getString("content_arr");
								JSONArray arr = new JSONArray(dataarr);
								// All entries share one try here. A JSONException on any entry
								// ends the loop and skips the m_nOrderIdx update below, but pages
								// already added stay listed.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = (JSONObject) arr.get(i);
									int id = temp.optInt("pager_idx");
									String sid = ord + "_" + id;
									AddList(sid);
									ComicFactoryAgent.GetInstance().CreateStoryBoardData(sid, temp);
								}
								m_nOrderIdx = ord;
							}
						} catch (JSONException e) {
							m_bIsLoading = false;
							e.printStackTrace();
						}
						m_bIsLoading = false;
						GetOnUINotice().GetUINotice();
					}
				});
			}
		});
		// Example: "12_5" with type 1 requests "12_6", and with type 0 requests "12_4". A
		// non-numeric order part makes Integer.valueOf throw NumberFormatException.
		String[] ss = m_nOrderIdx.split("_");
		String comicid = "", orderid = "";
		if(ss.length == 2) {
			comicid = ss[0];
			orderid = ss[1];
		}
		
		// A key that does not split into two parts, such as the default "0", loads nothing and
		// fires no notice.
		if(orderid.equals("") || comicid.equals(""))
			return;
		
		int ordidx;
		if(type > 0) {
			ordidx = Integer.valueOf(orderid) + 1;
			ord = comicid + "_" + ordidx;
		} else {
			ordidx = Integer.valueOf(orderid) - 1;
			ord = comicid + "_" + ordidx;
			// From order 0 the previous index would be -1, so no request is made.
			if(ordidx < 0)
				return;
		}
		urlliade.load(ReqHttpData.GetInstance().ReqContentData(mContext, ord));
	}
}
