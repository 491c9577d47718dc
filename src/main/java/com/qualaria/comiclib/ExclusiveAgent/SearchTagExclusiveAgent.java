/*
 * Fetches the list of search tags and appends each one as SearchTagData to m_zList, then calls the
 * OnUINotice. Nothing clears the list, so a second call adds the tags again.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.Data.SearchTagData;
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
 * 搜索标签栏代理过滤器服务
 *
 */
public class SearchTagExclusiveAgent 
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
	
	// context 上下文
	private Context mContext;
	
	// 构造方法
	public SearchTagExclusiveAgent(Context c)
	{
		mContext = c;
	}
	
	
	
		public SearchTagData GetSearchTagData(int position){
			// The cast holds because GetHttpData only ever adds SearchTagData to m_zList.
			return (SearchTagData)m_zList.get(position);
		}
		
		public void GetHttpData(){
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

					// Parsing runs on the main thread, where the screen reads the list, and the notice
					// below fires there whatever the outcome.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						public void run() {
						JSONTokener jsonParser = new JSONTokener((String)value);
						try {
							
							JSONObject person = new JSONObject(jsonParser);
						
							int code = person.optInt("code");
								if (code == 200){
									
									String data = person.optString("data");
									// If data is missing, its empty string fails to parse; if
									// tag_arr is missing, getString throws. Either way no tags are
									// added.
									String dataarr = new JSONObject(data).getString("tag_arr");
							
							
									JSONArray arr = new JSONArray(dataarr);
									
									for (int i = 0; i < arr.length(); i++){
										JSONObject temp = (JSONObject)arr.get(i);
										SearchTagData dataDemo = new SearchTagData();
										// Each tag object fills itself through pushData, and tags
										// join the list in reply order; tags added before a
										// failing entry are kept.
										dataDemo.pushData(temp);
										m_zList.add(dataDemo);
									}
									
								}
						

						} catch (JSONException e) { e.printStackTrace(); }
					
						GetOnUINotice().GetUINotice();
						
						};
				});
				};      
			});
			
			// The tag request address is built from the context alone.
			urlliade.load(ReqHttpData.GetInstance().RequestTag(mContext));
		}
		
	
	

}
