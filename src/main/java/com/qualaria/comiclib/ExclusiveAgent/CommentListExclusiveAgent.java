/*
 * Keeps a list of comment entries for one screen and fills it one page at a time over HTTP.
 * GetHttpData sends the request for a comic and page number. The answer is parsed on the main
 * thread, and each entry of data.comment_arr is appended as a CommentData before the registered
 * OnUINotice is told. SetData puts a single comment built from a JSON object at the head of the
 * same list.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualaria.comiclib.Data.CommentData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentListExclusiveAgent implements Serializable {

	private static final long serialVersionUID = -7346170622715812730L;
	
	public OnUINotice itf_OnUINotice;
	
	private List<Object> m_zList = new ArrayList<Object>();

	private Context mContext;
	
	/**
	 * Starts true. After a code 200 answer it becomes true when that page held no comments and
	 * false otherwise; a parse error or another code leaves it as it was.
	 */
	private boolean isLoadBottom = true;
	
	
	
	public boolean getisLoadBottom() {
		return isLoadBottom;
	}

	public CommentListExclusiveAgent( Context c ) { mContext = c; }
	
	public OnUINotice GetOnUINotice(){
		return itf_OnUINotice;
	}
	
	public void SetOnUINotice( OnUINotice itf ){
		itf_OnUINotice = itf;
	}
	
	public List<Object> GetList(){
		return m_zList;
	}
	
	/**
	 * Casts without a check, which holds because GetHttpData and SetData add only CommentData; an
	 * index outside 0..size-1 throws.
	 */
	public CommentData GetCommentData( int position ){
		return (CommentData)m_zList.get(position);
	}
	
	public void GetHttpData( String comic_id , String pagenum ){
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener(){
			@Override
			public void onStart() {
			}
			
			@Override
			public void onProgress(int nCur, int nToatl) {
			}
			
			// A failed request does nothing here, so the UI gets no notice and isLoadBottom keeps
			// its value.
			@Override
			public void onFault() {
			}
			
			@Override
			public void onComplete(final Object obj) {
				// Parsing and appending run on the main thread, where the screen reads the list, after
				// the loader callback.
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						try {
							JSONTokener jsonParser = new JSONTokener((String) obj);
							JSONObject person = new JSONObject(jsonParser);
							// 获取code后面的数据
							int code_ = person.optInt("code");
							if (code_ == 200) { // 检验code通信成功
								String datacomment = person.optString("data");
								JSONObject datacomment_arrone = new JSONObject(datacomment);
								String dataarr = datacomment_arrone.optString("comment_arr");
								JSONArray arr = new JSONArray(dataarr);
								if (arr.length() > 0) {
									isLoadBottom = false;
								} else {
									isLoadBottom = true;
								}
								// Appends in server order, so page 2 follows page 1 in the list;
								// entries repeated across pages are not filtered out.
								for (int i = 0; i < arr.length(); i++) {
									CommentData data = new CommentData();
									JSONObject temp = (JSONObject) arr.get(i);
									data.SetData(temp);
									m_zList.add( data );
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after any parsed or unparsable answer, so SetOnUINotice must
						// have been called before the answer arrives, or this line throws.
						GetOnUINotice().GetUINotice();// 响应控制层函数
					}
				});
			}
			
		});
		urlliade.load(ReqHttpData.GetInstance().ReqCommentListData( mContext, comic_id, pagenum ) );
	}
	
	/**
	 * Inserts at index 0, so this comment shows above those loaded from pages; optString gives an
	 * empty string for a missing key instead of throwing.
	 */
	public void SetData( JSONObject temp ){
		CommentData data = new CommentData();
		data.SetCommentJson(temp);
		data.SetID(temp.optString("id"));
		data.SetComicID(temp.optString("comic_id"));
		data.SetUserID(temp.optString("user_id"));
		data.SetUserNickName(temp.optString("user_nickname"));
		data.SetUserPic(temp.optString("user_pic"));
		data.SetOrderCommentMsg(temp.optString("order_comment_msg"));
		data.SetOrderCommentTime(temp.optString("order_comment_time"));
		data.SetReplyNumber(temp.optString("reply_number"));
		data.SetHotNumber(temp.optString("hot_number"));
		data.SetIsHot(temp.optString("is_hot"));

		m_zList.add( 0, data );
	}

}
