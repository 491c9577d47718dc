/*
 * Loads one page of comics for an activity, identified by active id, type and page number. It
 * keeps their ids in order in m_zList, while ComicFactoryAgent holds each comic's data under its
 * id string. Parsing happens on a new thread after the response arrives, and the observer is then
 * notified from that thread. Pages append to the list, so callers use clen before loading the
 * first page again; isLoadBottom tells paging whether the last page came back empty.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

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

//活动分钟时代的独有经纪人
public class ActiMinuteExclusiveAgent {
	
	public OnUINotice itf_OnUINotice;
	private Context mContext = null; 
	private List<Object> m_zList = new ArrayList<Object>();
	/**
	 * Starts true, so before any response getisLoadBottom reports that there is no more data.
	 */
	private boolean isLoadBottom=true;//是否已加载到底(没有更多数据)
	public ActiMinuteExclusiveAgent(Context c){
		mContext = c;
	}
	public OnUINotice GetOnUINotice(){
		return itf_OnUINotice;
	}
	public void SetOnUINotice(OnUINotice itf){
		itf_OnUINotice = itf;
	}
	public List<Object> GetList(){
		return m_zList;
	}
	public boolean  getisLoadBottom(){
		return isLoadBottom;
	}
	/**
	 * Clears only the ids; the comic data held by the factory stays.
	 */
	public void clen(){
		m_zList.clear();
	}
	//获取漫画信息
	public ComicBasicsData GetComicData(int position){
		// The cast assumes the factory holds a ComicBasicsData under that id; position must be
		// within the list.
		return (ComicBasicsData)(ComicFactoryAgent.GetInstance().GetComicData(String.valueOf(m_zList.get(position))));
	}
	//通过http网络获取数据
	public void GetHttpData(final String activeId,final String activeType,final String pageNume){
		 KURLLoader urlLoader = new KURLLoader();
	     urlLoader.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
	            @Override
	            public void onStart() {
	            }
	            @Override
	            public void onProgress(int current, int total) {
	            }
	            @Override
	            public void onComplete(final Object result) {
	            	new Thread(){
	        			public void run() {
	        				JSONTokener jsonParser = new JSONTokener((String)result);
	        				try {
	        					JSONObject person = new JSONObject(jsonParser);
	        					//访问成功
	    						int code = person.optInt("code");
	    						if(code==200){
	    							String data = person.optString("data");
	    							JSONObject person2;
	    							person2 = new JSONObject(data);
	    							String dataarr = person2.getString("active_new_comic_arr");//返回的活动集合
	    							JSONArray arr = new JSONArray(dataarr);
	    							// For example, an empty active_new_comic_arr sets true, while
	    							// three items set false and append three ids.
	    							if(arr.length()<=0){
	                            		isLoadBottom=true;//返回的数据为空就代表没有数据了(不需要刷新数据)
	    							}else{
	                            		isLoadBottom=false;
	    							}
	    							for (int i = 0; i < arr.length(); i++) {
	    								JSONObject temp = (JSONObject) arr.get(i);
	    								int id = temp.optInt("id");
	    								m_zList.add(id);
	    								ComicFactoryAgent.GetInstance().CreateComicData(String.valueOf(id), temp);
	    							}
	    						}
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    					// Called even after a parse failure or a non-200 code; in those cases
	    					// isLoadBottom keeps its earlier value.
	    					GetOnUINotice().GetUINotice();
	            		};
	        		}.start();
	            }
	            @Override
	            public void onFault() {}
	     });///网络数据
	     urlLoader.load(ReqHttpData.GetInstance().ReqActiMinuteData(mContext, activeId, activeType, pageNume));
	}

}
