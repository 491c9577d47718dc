/*
 * Builds a paged list of comic ids for one type and tag. GetHttpData requests a page through
 * ReqHttpData.ReqTypeListData and parses comicVos on a worker thread. It registers each comic in
 * ComicFactoryAgent under its id, then appends the page's ids on the main thread. GetComicData
 * maps a list position back to the stored comic object, and isLoadBottom tells whether the last
 * parsed page was empty.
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
 * 类型列表代理
 *
 */
public class TypeListExclusiveAgent {
	private Context mContext;
	/**
	 * Holds Integer ids boxed from optInt; GetComicData turns each one into a string for the
	 * factory lookup.
	 */
	private List<Object> m_zList = new ArrayList<Object>();
	/**
	 * Set on the worker thread when a code-200 page parses: true for an empty comicVos array,
	 * false otherwise.
	 */
	private boolean isLoadBottom = true;
	
	/** ui回调接口 */
	public OnUINotice itf_OnUINotice;
	/** 获取回调接口 */
	public OnUINotice GetOnUINotice()
	{return itf_OnUINotice;}
	/** 设置ui回调接口 */
	public void SetOnUINotice(OnUINotice itf)
	{	itf_OnUINotice=itf;	}
	
	public boolean getisLoadBottom(){
		return isLoadBottom;
	}

	public TypeListExclusiveAgent(Context c)
	{	mContext=c;	}
	
	public List<Object> GetList(){
		return m_zList;
	}
	
	//获取漫画数据
	public ComicBasicsData GetComicData(int position){
		// Example: if position 4 holds 812, the factory is asked for "812".
		return (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData(String.valueOf(m_zList.get(position)));
	}
	
	/**
	 * 请求HTTP数据
	 */
	public void GetHttpData(String id,String tag,String pagenum){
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
				// Parsing runs on a separate thread; the page's ids join the list the screen shows on
				// the main thread, in the same step as GetUINotice, which tells its adapter.
				new Thread(){

					@Override
					public void run() {
						// A non-200 code or a parse error leaves ids empty, so the posted step
						// adds nothing but still notifies the UI.
						final List<Object> ids = new ArrayList<Object>();
						try {
							JSONTokener jsonParser=new JSONTokener((String)result);
							JSONObject person= new JSONObject(jsonParser);
							int code=person.optInt("code");
							if (code == 200) {
								String datacomicVos = person.optString("data");
								JSONObject data_obj = new JSONObject(datacomicVos);
								String dataarr = data_obj.optString("comicVos");
								
								JSONArray arr = new JSONArray(dataarr);
								if(arr.length()<=0){
									isLoadBottom = true;
								}
								else{
									isLoadBottom = false;
								}
								for(int i=0;i<arr.length();i++){
									JSONObject temp = (JSONObject) arr.get(i);
									// optInt gives 0 for a missing id, so such comics are stored
									// and listed under "0".
									int id = temp.optInt("id");
									
									ids.add(id);
									
									ComicFactoryAgent.GetInstance().CreateComicData(String.valueOf(id), temp);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								m_zList.addAll(ids);
								GetOnUINotice().GetUINotice();
							}
						});
					}
				}.start();
			}
		});
		// id, tag and pagenum are passed to ReqTypeListData unchanged to build the request.
		urlliade.load(ReqHttpData.GetInstance().ReqTypeListData(mContext,id,tag,pagenum));
	}
}
