/*
 * Keeps a growing list of topic entries fetched page by page over HTTP. GetHttpData builds the
 * request URL through ReqHttpData and starts a KURLLoader. When the response arrives, it parses
 * the JSON on the main looper, appends one SpecialListData per topic to m_zList, updates
 * isLoadBottom and calls the registered OnUINotice. Pages accumulate until clen empties the list.
 * Callers set the callback with SetOnUINotice before any response arrives, because every
 * completion invokes it.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.Data.SpecialListData;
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
 * 专题代理
 *
 */
public class ToPicExclusiveAgent {
	private Context mContext;
	private List<Object> m_zList = new ArrayList<Object>();
	/**
	 * Starts true and is set only after a code-200 response parses: true when topic_list is empty,
	 * false otherwise. Other codes and parse errors leave it as it was.
	 */
	private boolean isLoadBottom = true;
	
	/** ui回调接口 */
	public OnUINotice itf_OnUINotice;
	/** 获取回调接口 */
	public OnUINotice GetOnUINotice()
	{return itf_OnUINotice;}
	
	public boolean getisLoadBottom(){
		return isLoadBottom;
	}
	
	/** 设置ui回调接口 */
	public void SetOnUINotice(OnUINotice itf)
	{	itf_OnUINotice=itf;	}

	public ToPicExclusiveAgent(Context c)
	{	mContext=c;	}
	
	public List<Object> GetList(){
		return m_zList;
	}

	/**
	 * 清除数据
	 */
	public void clen(){
		m_zList.clear();
	}
	

	/**
	 * 获取列表元素数据
	 * @param pos 列表位置
	 * @return
	 */
	public SpecialListData GetListData(int pos){
		// The cast holds because GetHttpData only ever adds SpecialListData; a pos outside the
		// list throws IndexOutOfBoundsException.
		return (SpecialListData) m_zList.get(pos);
	}
	
	/**
	 * 请求HTTP数据
	 */
	public void GetHttpData(String page_num){
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onProgress(int progress, int max) {
				
			}
			
			@Override
			public void onFault() {
				
			}
			
			@Override
			public void onComplete(final Object result) {
				// Parsing runs on the main thread, where the screen reads the list, after the
				// callback that delivered onComplete; GetUINotice is called there too.
				new Handler(Looper.getMainLooper()).post(new Runnable(){

					@Override
					public void run() {
						JSONTokener jsonParser=new JSONTokener((String)result);
						try {
							JSONObject person= new JSONObject(jsonParser);
							int code=person.optInt("code");
							// Only a code-200 response appends items; any other code still reaches
							// the UI notice below with the list unchanged.
							if (code == 200) {
								String data = person.optString("data");
								JSONObject data_obj = new JSONObject(data);
								String dataarr = data_obj.getString("topic_list");
								JSONArray arr = new JSONArray(dataarr);
								if(arr.length()<=0){
									isLoadBottom = true;
								}
								else{
									isLoadBottom = false;
								}
								for(int i=0;i<arr.length();i++){
									JSONObject temp = (JSONObject) arr.get(i);
									SpecialListData datalist = new SpecialListData();
									// optJSONArray yields null when topic_tag_name is absent or
									// not an array, and that null is passed on to setJson as is.
									JSONArray intArray = temp.optJSONArray("topic_tag_name");
									datalist.setJson(temp, intArray);
									m_zList.add(datalist);
								}
							}
						} catch (JSONException e) {
							// A JSONException stops the page partway; items added before it stay
							// in the list and the notice below still runs.
							e.printStackTrace();
						}
						GetOnUINotice().GetUINotice();
					}
				});
			}
		});
		// load runs last so the listener above is registered before the request starts.
		urlliade.load(ReqHttpData.GetInstance().QueryTopPicData(mContext,page_num));
	}
}
