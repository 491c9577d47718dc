/*
 * Fetches one page of replies to a comment, appends them as CommentData to a list the screen reads
 * by position, and then calls its OnUINotice. Replies build up across pages, since nothing here
 * clears the list.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.Data.CommentData;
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
 * 回复评论列表代理服务
 *
 */
public class ReplyCommentListExclusiveAgent 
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
	public ReplyCommentListExclusiveAgent(Context c)
	{
		mContext = c;
	}
	
	
		public CommentData GetCommentData(int position){
			// The cast holds because GetHttpData only ever adds CommentData to m_zList.
			return (CommentData)m_zList.get(position);
		}
		
		/**
		 * 请求数据
		 * @param comment_id
		 * @param pagenum  
		 */
		public void GetHttpData(final String comment_id, String pagenum){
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
					// below fires there even after a JSONException or a non-200 code.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						public void run() {
						try {
							
							JSONTokener jsonParser = new JSONTokener((String)value);
							JSONObject person;
							
								person = new JSONObject(jsonParser);
							
							int code = person.optInt("code");
								if (code == 200){
									String datacomment = person.optString("data");
									// data is read as a string and parsed again to reach
									// comment_arr; if either key is missing, the empty string
									// throws and nothing is added.
									String dataarr = new JSONObject(datacomment).optString("comment_arr");
									
									JSONArray arr = new JSONArray(dataarr);
									
									for (int i = 0; i < arr.length(); i++){
										 CommentData data = new CommentData();
										 JSONObject temp = (JSONObject)arr.get(i);
										 // Items are added one at a time, so if a later entry
										 // fails, the earlier replies from this page stay in the
										 // list.
										 data.SetData(temp);
										 m_zList.add(data);
									}
								
								}

						} catch (JSONException e) { e.printStackTrace(); }
					
						GetOnUINotice().GetUINotice();
						
						};
				});
				};      
			});
			
			// comment_id and pagenum both go into the request address built by ReqHttpData.
			urlliade.load(ReqHttpData.GetInstance().ReqReplyCommentListData(mContext, comment_id, pagenum));
		}
}
