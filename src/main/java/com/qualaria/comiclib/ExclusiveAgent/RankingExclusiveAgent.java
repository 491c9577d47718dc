/*
 * Loads the ranking screen's two comic lists and tells the screen through its OnUINotice when
 * parsing ends. The lists come either from the server or from a cached copy of an earlier reply.
 * GetHttpData saves the raw reply text to the ranking cache before parsing, so ParseFileJsonCache
 * can later rebuild the same lists from that text. Both paths parse on a new thread, and on code
 * 200 they append the ranking list and then the newest list to m_zList. The listener must be set
 * before either call, since it is invoked at the end even when parsing fails.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.util.ArrayList;

import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RankingExclusiveAgent 
{
	// 接口
	public OnUINotice itf_OnUINotice;
	public OnUINotice GetOnUINotice(){ return itf_OnUINotice; }
	public void SetOnUINotice(OnUINotice itf){
		itf_OnUINotice = itf;
	}
	
	// 数据列表：第 0 项为排行，第 1 项为最新更新
	public ArrayList<ArrayList<ComicBasicsData>> m_zList = new ArrayList<ArrayList<ComicBasicsData>>();
	/**
	 * Index 0 holds the ranking entries and 1 the newest ones after one load into an empty holder;
	 * each further successful parse without clen adds another pair at 2 and 3, and so on.
	 */
	public ArrayList<ComicBasicsData> GetList(int pos){ return m_zList.get(pos); }
	public void clen(){ m_zList.clear(); }
	// context 上下文
	private Context mContext;
	
	public RankingExclusiveAgent(Context c)
	{
		mContext = c;
	}
	
	/**
	 * 向服务器请求数据
	 * @param page_num
	 */
	public void GetHttpData(String page_num)
	{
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
			
				// The raw reply is written to the ranking cache before any parsing, so the cached
				// text is exactly the string ParseFileJsonCache later accepts.
				KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
						PhoneAttribute.GetInstance().GetHomeCacheRanKing(), value.toString());
		
				new Thread(){
					public void run() {
						// The cast to String means the loader is expected to hand over the reply
						// body as text.
						JSONTokener jsonParser = new JSONTokener((String)value);
						try {

							JSONObject person = new JSONObject(jsonParser);
							// 如果返回应答
							if (person.optInt("code") == 200)
							{
								// 排行
								String picstr = person.optString("rank_comic_info");
			
								// optString gives an empty string when the key is missing, and
								// this constructor then throws a JSONException; the catch skips
								// both lists, so m_zList grows by both lists or by neither.
								JSONArray picarr = new JSONArray(picstr);
								ArrayList<ComicBasicsData> dataList = new ArrayList<ComicBasicsData>();
			
								for (int i = 0; i < picarr.length(); i++) {
			
									ComicBasicsData data = new ComicBasicsData();
									JSONObject tempdata = (JSONObject) picarr.get(i);
									data.SetData(tempdata);
				
									dataList.add(data);
								}
								
								// 最新跟新
								String newestJson = person.optString("newest_comic_list");
			
								JSONArray newArray = new JSONArray(newestJson);
									
								ArrayList<ComicBasicsData> newList = new ArrayList<ComicBasicsData>();
			
								for (int i = 0; i < newArray.length(); i++) {
			
									ComicBasicsData data = new ComicBasicsData();
									JSONObject tempdata = (JSONObject) newArray.get(i);
									data.SetData(tempdata);
				
									newList.add(data);
								}
								
								// Both lists are added only after both arrays have parsed, which
								// keeps the ranking list directly before the newest list.
								m_zList.add(dataList);
								m_zList.add(newList);
			
							}
		
						} catch (JSONException e) { e.printStackTrace(); }
					// This sits after the try, so the screen is notified on this worker thread
					// whether parsing succeeded, threw, or the code was not 200.
					GetOnUINotice().GetUINotice();
				};
				}.start();
			};
		});
		
		urlliade.load(ReqHttpData.GetInstance().ReqRankingSubData(mContext));
	}
	
	/**
	 * 解析从文件中读取出来的json文件
	 */
	public void ParseFileJsonCache(final String json){

		// Uses the same parsing steps as the network reply, applied to cached text; nothing is
		// written back to the cache here.
		new Thread(){
			public void run() {
				JSONTokener jsonParser = new JSONTokener(json);
				try {

					JSONObject person = new JSONObject(jsonParser);
					// 如果返回应答
					if (person.optInt("code") == 200)
					{
						// 排行
						String picstr = person.optString("rank_comic_info");
	
						JSONArray picarr = new JSONArray(picstr);
						ArrayList<ComicBasicsData> dataList = new ArrayList<ComicBasicsData>();
	
						for (int i = 0; i < picarr.length(); i++) {
	
							ComicBasicsData data = new ComicBasicsData();
							JSONObject tempdata = (JSONObject) picarr.get(i);
							data.SetData(tempdata);
		
							dataList.add(data);
						}
						
						// 最新跟新
						String newestJson = person.optString("newest_comic_list");
	
						JSONArray newArray = new JSONArray(newestJson);
							
						ArrayList<ComicBasicsData> newList = new ArrayList<ComicBasicsData>();
	
						for (int i = 0; i < newArray.length(); i++) {
	
							ComicBasicsData data = new ComicBasicsData();
							JSONObject tempdata = (JSONObject) newArray.get(i);
							data.SetData(tempdata);
		
							newList.add(data);
						}
						
						m_zList.add(dataList);
						m_zList.add(newList);
	
					}

				} catch (JSONException e) { e.printStackTrace(); }
			GetOnUINotice().GetUINotice();
		};
		}.start();
		
	}
	

}
