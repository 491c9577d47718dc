/*
 * Fetches one comic's catalogue and fills m_zList with its order indices. GetHttpData requests the
 * catalogue for m_sComicID and parses it on a new background thread. It stores the comic and each
 * order with ComicFactoryAgent, then calls the OnUINotice from that thread. GetOrderData and
 * GetOrderID rebuild the key "<comicId>_<orderIdx>" from a list entry. SetComicID must come before
 * GetHttpData to load another comic, and SetOnUINotice before the response arrives.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.OrderData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public  class DownLoadComicExclusiveAgent {
	public OnUINotice itf_OnUINotice;
	/**
	 * Holds Integer order indices, not full keys. The comic id current at lookup time is prefixed,
	 * so id "12" and entry 5 give "12_5".
	 */
	private List<Object> m_zList = new ArrayList<Object>();
	private String m_sComicID = "731";
	
	private Context mContext;
	
	public DownLoadComicExclusiveAgent(Context c) {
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
	
	public String GetComicID()
    {
        return m_sComicID;
    }
	
	public void SetComicID(String s)
    {
		m_sComicID = s;
    }
	
	public ComicBasicsData GetComicData() {
		ComicBasicsData data;
		data = (ComicBasicsData)ComicFactoryAgent.GetInstance().GetComicData(GetComicID());
		return data;
	}
	
	public OrderData GetOrderData(int position) {
		OrderData data;
		data = (OrderData) ComicFactoryAgent.GetInstance().GetOrderData(GetComicID() + "_" + m_zList.get(position));
		return data;
	}
	
	public String GetOrderID(int position) {
		return GetComicID() + "_" + m_zList.get(position);
	}
	
	public void GetHttpData() {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override public void onStart() {}
			@Override
			public void onProgress(int total, int read) {}
			@Override
			public void onFault() {}
			@Override
			public void onComplete(Object result) {
				final Object mResult = result;
				new Thread(){
					public void run() {
						JSONTokener jsonParser = new JSONTokener((String)mResult);
						try {
							JSONObject jsondata = new JSONObject(jsonParser);
							int errorCode = jsondata.optInt("code");
							if (errorCode == 200) {
								// Each level arrives as a string and is parsed again: data, then
								// comic_info, then comic_data. A missing key yields an empty
								// string, which the JSONObject constructor rejects with
								// JSONException.
								String strdata = jsondata.optString("data").toString();
								JSONObject personData = new JSONObject(strdata);
								String strdatainfo = personData.optString("comic_info");
								
								JSONObject childen = new JSONObject(strdatainfo);
								String comic_data = childen.optString("comic_data");
								
								JSONObject comic_dataobj = new JSONObject(comic_data);
								// The comic is stored before its order array is read, so it stays
								// registered even if that array fails to parse.
								ComicFactoryAgent.GetInstance().CreateComicData(GetComicID(), comic_dataobj);
								
								String comic_order_arr = comic_dataobj.optString("comic_order_arr");
								JSONArray arr = new JSONArray(comic_order_arr);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject temp = (JSONObject) arr.get(i);
									int id = temp.optInt("order_idx");
									// Nothing clears the list first, so calling GetHttpData again
									// appends every order a second time.
									m_zList.add(id);
									ComicFactoryAgent.GetInstance().CreateOrderData(GetComicID() + "_" + String.valueOf(id), temp);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GetOnUINotice().GetUINotice();
					}
				}.start();
			}
		});
		urlliade.load(ReqHttpData.GetInstance().ReqCataLogData(mContext, GetComicID()));
	}
}
