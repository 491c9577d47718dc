/*
 * Runs a keyword search one page at a time. Each reply is parsed on a worker thread, every found
 * comic is registered with ComicFactoryAgent under its ID, and the IDs are collected. The IDs are
 * then appended to m_zList on the main thread and the listener is told, so pages build up until
 * clen empties the list. isSearchResult and isLoadBottom report on the last reply.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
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

/**
 * 搜索代理过滤器服务
 *
 */
public class SearchExclusiveAgent 
{
	// 接口
	public OnUINotice itf_OnUINotice;
	public OnUINotice GetOnUINotice(){ return itf_OnUINotice; }
	public void SetOnUINotice(OnUINotice itf){
		itf_OnUINotice = itf;
	}
	
	// 数据列表
	private List<Object> m_zList = new ArrayList<Object>();
	public List<Object> GetList(){ return m_zList; }
	public void clen(){ m_zList.clear(); }
	
	// context 上下文
	private Context mContext;
	
	/**
	 * 是否为搜索结果，flase，表示未搜到想要的结果，
	 * true表示搜到结果
	 */
	private boolean isSearchResult = false;
	/**
	 * Reflects only the latest parsed reply: true when its message is "ok", false otherwise; a
	 * reply that fails to parse leaves the previous value.
	 */
	public boolean getSearchResult() {
		return isSearchResult;
	}
	/**
	 * Starts true; a 200 reply with an empty comic_arr sets it true, a non-empty one sets it
	 * false, and any other reply leaves it unchanged.
	 */
	public boolean getisLoadBottom() {
		return isLoadBottom;
	}
	
	/**
	 * 是否请求到底部，flase，表示没到底部，
	 * true表示没请求到数据,到底部了
	 */
	private boolean isLoadBottom = true;
	
	// 构造方法
	public SearchExclusiveAgent(Context c)
	{
		mContext = c;
	}
	
	
		public ComicBasicsData GetComicData(int position){
			// The list holds Integer IDs from optInt, so String.valueOf rebuilds the same key that
			// was used in CreateComicData.
			String id = String.valueOf(m_zList.get(position));
			return (ComicBasicsData)ComicFactoryAgent.GetInstance().GetComicData(id);
		}
		
		public void GetHttpData(String keywords, String page_num){
			KURLLoader urlliade = new KURLLoader();
			urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
					@Override
					public void onStart() {
						
					}
					@Override
					public void onProgress(int value, int b) {
						
					}
					
					@Override
					public void onFault() {
						
					}

					@Override
					public void onComplete(final Object value) {

					new Thread(){
						public void run() {
						// IDs gather in this local list so the shared list is changed only on the
						// main thread below.
						final List<Object> ids = new ArrayList<Object>();
						JSONTokener jsonParser = new JSONTokener((String)value);
						
						try {
							
							JSONObject person = new JSONObject(jsonParser);
						
							int code = person.optInt("code");
						
							
							String msgstr = person.optString("message");
							if(msgstr.equals("ok")){
								isSearchResult = true;
							}
							else
								isSearchResult = false;
							
							if (code == 200){
								String data = person.optString("data");
								// getString throws if comic_arr is missing, which skips this
								// page's results.
								String dataarr = new JSONObject(data).getString("comic_arr");
								
								JSONArray arr = new JSONArray(dataarr);
								
								if(arr.length()<=0){
									isLoadBottom = true;
								}else{
									isLoadBottom = false;
								}
								for (int i = 0; i < arr.length(); i++){
									 JSONObject temp = (JSONObject)arr.get(i);
									 // optInt yields 0 for a missing or non-numeric id, so every
									 // such entry is registered under the same key "0".
									 int id = temp.optInt("id");
									 ids.add(id);
									 ComicFactoryAgent.GetInstance().CreateComicData(String.valueOf(id), temp);
								}
									
							}
					

						} catch (JSONException e) { e.printStackTrace(); }
					
						// After parsing, including after a JSONException, the results join the
						// list the screen shows on the main thread, with the notice that tells its
						// adapter.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								m_zList.addAll(ids);
								GetOnUINotice().GetUINotice();
							}
						});
						
						};
				}.start();
				};      
			});
			
			urlliade.load(ReqHttpData.GetInstance().RequestSearch(mContext, keywords, page_num));
		}
		
	
	
	

}
