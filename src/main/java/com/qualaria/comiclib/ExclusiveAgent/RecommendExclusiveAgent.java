/*
 * Loads the recommend home page, either from the server in GetHttpData or from cached reply text
 * in ParseFileJsonCache. Both paths parse on a new thread and then call the OnUINotice. The
 * reply's data object supplies four section title pictures, three comic ID lists (hot, editor,
 * like), banner IDs and album IDs. Only the IDs are kept here. Each full JSON entry is handed to
 * ComicFactoryAgent, ActFactoryAgent or ToPicFactoryAgent under its ID, and the getters later look
 * those objects up by position through the ID lists.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.ActFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.ToPicFactoryAgent;
import com.qualaria.comiclib.Data.ActData;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.ToPicData;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecommendExclusiveAgent 
{
	// 接口
	public OnUINotice itf_OnUINotice;
	public OnUINotice GetOnUINotice(){ return itf_OnUINotice; }
	public void SetOnUINotice(OnUINotice itf){
		itf_OnUINotice = itf;
	}
	
	// context 上下文
	private Context mContext;

	/**
	 * 存储id
	 */
	// 热门推荐
	private List<Object> m_zHotList = new ArrayList<Object>();
	// 热血编辑推荐
	private List<Object> m_zEditorList = new ArrayList<Object>();
	// 猜你喜欢
	private List<Object> m_zLikeList = new ArrayList<Object>();
	// 广告
	private List<String> m_zIndexList = new ArrayList<String>();
	// 专辑
	private List<String> m_zToPicList = new ArrayList<String>();
	
	// 广告分类数据图片
	public String m_sEditor_title_pic_url = "";
	/**
	 * The title picture fields hold the raw strings from the reply, which may be full addresses or
	 * bare paths; the Get...PicUrl methods decide which, and an empty field stays empty.
	 */
	public String m_sLike_title_pic_url = "";
	public String m_sHot_title_pic_url = "";
	/**
	 * Filled from weekfollow_pic_url and turned into an address by GetWeekPicUrl.
	 */
	public String m_sWeekPicUrl = "";
	
	// 获取热门漫画推荐
	public List<Object> GetHotList(){ return m_zHotList; }
	// 获取编辑推荐列表
	public List<Object> GetEditorList(){ return m_zEditorList; }
	// 获取猜你喜欢列表
	public List<Object> GetLikeList(){ return m_zLikeList; }
	// 获取广告栏目
	public List<String> GetIndexList(){ return m_zIndexList; }
	// 获取专辑列表ID
	public List<String> GetToPicList(){ return m_zToPicList; }
	// 获取广告栏目信息
	public ActData GetActData(int pos){
		// pos indexes the banner IDs in reply order; the result is the object ActFactoryAgent
		// stored under that ID during parsing.
		return ActFactoryAgent.GetInstance().GetActData(m_zIndexList.get(pos));
	}
	// 获取专辑栏目信息
	public ToPicData GetToPicData(int pos){
		// pos indexes the album IDs in reply order; the object was stored under that ID by
		// ToPicFactoryAgent's CreateActData during parsing.
		return ToPicFactoryAgent.GetInstance().GetToPicData(m_zToPicList.get(pos));
	}
	
	/**
	 *  得到不同分类表的 id 所对应 id 数值
	 *  type = 0 表示是热门推荐
	 *  type = 1 表示是编辑推荐列表
	 *  type = 2 表示是猜你喜欢列表
	 *  @param position 列表中的位置
	 *  @param type 当前的列表
	 */
	public String GetListID(int position, int type){
		// Example: GetListID(2, 1) returns the third editor ID, while any type outside 0 to 2
		// yields "1" without reading a list.
		String s = "";
		switch(type){
		case 0: s = m_zHotList.get(position).toString();
			break;
		case 1: s = m_zEditorList.get(position).toString();
			break;
		case 2: s = m_zLikeList.get(position).toString();
			break;
		default: s = "1";
			break;
		}
		// 返回当前远程数据表的 ID
		return s;
	}
	/**
	 * 根据角标 type 和 position 从远程数据表里面返回 ComicBasicsData
	 */
	public ComicBasicsData GetComicData(int position, int type){
		String id = GetListID(position, type);
		// The cast relies on ComicFactoryAgent holding a ComicBasicsData under this ID;
		// SetJsonDataArray registers one for each listed comic.
		return (ComicBasicsData)ComicFactoryAgent.GetInstance().GetComicData(id);
	}
	
	// 构造方法
	public RecommendExclusiveAgent(Context c)
	{
		mContext = c;
	}
	
	/**
	 * 向服务器请求数据
	 */
	public void GetHttpData()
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
				
			/**
			 * 先将数据存储到本地
			 */
			KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
					PhoneAttribute.GetInstance().GetHomeCacheRecommend(), value.toString());
				
			// By this point the raw text has already been saved to the recommend cache for
			// ParseFileJsonCache, and parsing moves to a new thread.
			new Thread(){
				public void run() {
				JSONTokener jsonParser = new JSONTokener((String)value);
				try {
					
					JSONObject person = new JSONObject(jsonParser);
					
					int code = person.optInt("code");
						if (code == 200)
						{
							// Each nested section is read as a string and parsed again. A missing
							// key yields an empty string and a JSONException, which stops the
							// remaining sections while keeping IDs already added.
							String data = person.optString("data");
							
							JSONObject data_obj = new JSONObject(data);
							
							// 解析处理当中的数据
							String index_comic_arr = data_obj.optString("index_comic_arr");
							JSONObject index_comic_arr_obj = new JSONObject(index_comic_arr);
							
							// Comic sections are parsed first, then banners, then albums, so a
							// failure in an earlier section leaves the later lists unfilled.
							SetIndexComicArr(index_comic_arr_obj);
							
							// 解析广告栏目数据
							String index_head_arr = data_obj.optString("index_head_arr");
							JSONArray index_head_arr_obj = new JSONArray(index_head_arr);
							for (int i = 0;i < index_head_arr_obj.length();i++){
								JSONObject temp = (JSONObject)index_head_arr_obj.get(i);
								String id = temp.optString("id");
								m_zIndexList.add(id);
								// The ID is registered with its whole JSON object so GetActData
								// can later fetch the banner by position.
								ActFactoryAgent.GetInstance().CreateActData(String.valueOf(id), temp);
							}
							// 解析专辑数据
							String index_topic_arr = data_obj.optString("index_topic_arr");
							JSONArray index_topic_arr_obj = new JSONArray(index_topic_arr);
							for (int i = 0;i < index_topic_arr_obj.length();i++){
								JSONObject temp = (JSONObject)index_topic_arr_obj.get(i);
								String id = temp.optString("id");
								m_zToPicList.add(id);
								ToPicFactoryAgent.GetInstance().CreateActData(String.valueOf(id), temp);
							}

						} 
					
					} catch (JSONException e) { e.printStackTrace(); }
				// This sits after the try, so the screen is notified on the worker thread even
				// when parsing stopped early or the code was not 200.
				GetOnUINotice().GetUINotice();	
			}}.start();
			};
		});
		
		String s = ReqHttpData.GetInstance().ReqMainData(mContext);
		urlliade.load(s);
	}
	
	/**
	 * 设置IndexComicArr数据
	 * @param index_comic_arr_obj
	 * @throws JSONException 
	 */
	public void SetIndexComicArr(JSONObject index_comic_arr_obj)throws JSONException{
		// 1. 推荐介绍
		// 2. 热门
		// 3. 喜欢
		m_sEditor_title_pic_url = index_comic_arr_obj.optString("recommend_title_pic_url");	// 编辑
		// Each title picture is read with optString, so a missing key leaves its field empty and
		// the matching getter returns an empty string.
		m_sWeekPicUrl = index_comic_arr_obj.optString("weekfollow_pic_url");	// 排行
		m_sHot_title_pic_url = index_comic_arr_obj.optString("hot_title_pic_url");	// 热门
		m_sLike_title_pic_url = index_comic_arr_obj.optString("like_title_pic_url");	// 喜欢
		// Each call appends to an existing list; if one throws, the lists after it in this order
		// stay unfilled.
		SetJsonDataArray(index_comic_arr_obj.optString("recommend_comic_arr"), m_zEditorList);	// 编辑数据
		SetJsonDataArray(index_comic_arr_obj.optString("hot_comic_arr"), m_zHotList);	// 热门数据
		SetJsonDataArray(index_comic_arr_obj.optString("like_comic_arr"), m_zLikeList);	// 喜欢数据
	}
	/**
	 * json字符串数据的解析
	 * 需要的参数是 jsonname 和 list
	       jsonname 是要解析的 js字符串
	         list   是要将解析出来的数据存放的容器
	 * @throws JSONException 
	 */
	public void SetJsonDataArray(String jsonname, List<Object> list) throws JSONException{
		// jsonname is array text, not a key name; an empty or non-array string throws here before
		// anything is added to list.
		JSONArray editorarr = new JSONArray(jsonname);
		for (int i = 0; i < editorarr.length(); i++){
			JSONObject temp = (JSONObject)editorarr.get(i);
			String id = temp.optString("id");
			// The ID is stored as the optString result, which is empty if the entry lacks an id,
			// and the same string keys the comic in ComicFactoryAgent.
			list.add(id);
			ComicFactoryAgent.GetInstance().CreateComicData(String.valueOf(id), temp);
		}
		
	}
	
	
	/**
	 * 拼装编辑分类标题图片的网络地址
	 */
	public String GetEditorPicUrl(){
		String s = "";
		if (!m_sEditor_title_pic_url.equals("")){
			// Example: a value starting with http is returned unchanged, while "img/a.jpg" becomes
			// BasicsAttribute.HTTPIMGNAME followed by "img/a.jpg".
			if (m_sEditor_title_pic_url.substring(0, 4).equals("http")){
				s = m_sEditor_title_pic_url;
			} else {
				s = BasicsAttribute.HTTPIMGNAME + m_sEditor_title_pic_url;
			}
		}
		return s;
	}
	
	/**
	 * 拼装热门分类标题图片的网络地址
	 */
	public String GetHotPicUrl(){
		String s = "";
		if (!m_sHot_title_pic_url.equals("")){
			// Uses the same rule as GetEditorPicUrl, applied to the hot section title picture.
			if (m_sHot_title_pic_url.substring(0, 4).equals("http")){
				s = m_sHot_title_pic_url;
			} else {
				s = BasicsAttribute.HTTPIMGNAME + m_sHot_title_pic_url;
			}
		}
		return s;
	}
	/**
	 * 拼装喜欢分类标题图片的网络地址
	 */
	public String GetLikePicUrl(){
		String s = "";
		if (!m_sLike_title_pic_url.equals("")){
			// Uses the same rule as GetEditorPicUrl, applied to the like section title picture.
			if (m_sLike_title_pic_url.substring(0, 4).equals("http")){
				s = m_sLike_title_pic_url;
			} else {
				s = BasicsAttribute.HTTPIMGNAME + m_sLike_title_pic_url;
			}
		}
		return s;
	}
	
	/**
	 * 拼装排行图片的网络地址
	 */
	public String GetWeekPicUrl(){
		String s = "";
		if (!m_sWeekPicUrl.equals("")){
			// Uses the same rule as GetEditorPicUrl, applied to the weekly ranking picture.
			if (m_sWeekPicUrl.substring(0, 4).equals("http")){
				s = m_sWeekPicUrl;
			} else {
				s = BasicsAttribute.HTTPIMGNAME + m_sWeekPicUrl;
			}
		}
		return s;
	}
	
	
	
	/**
	 * 解析从文件中读取出来的json文件
	 */
	public void ParseFileJsonCache(final String json){

		// Rebuilds the same state from cached reply text with the same steps as GetHttpData, and
		// saves nothing back to the cache.
		new Thread(){
			public void run() {
			JSONTokener jsonParser = new JSONTokener(json);
			try {
				
				JSONObject person = new JSONObject(jsonParser);
				
				int code = person.optInt("code");
					if (code == 200)
					{
						String data = person.optString("data");
						
						JSONObject data_obj = new JSONObject(data);
						
						// 解析处理当中的数据
						String index_comic_arr = data_obj.optString("index_comic_arr");
						JSONObject index_comic_arr_obj = new JSONObject(index_comic_arr);
						
						SetIndexComicArr(index_comic_arr_obj);
						
						// 解析广告栏目数据
						String index_head_arr = data_obj.optString("index_head_arr");
						JSONArray index_head_arr_obj = new JSONArray(index_head_arr);
						for (int i = 0;i < index_head_arr_obj.length();i++){
							JSONObject temp = (JSONObject)index_head_arr_obj.get(i);
							String id = temp.optString("id");
							m_zIndexList.add(id);
							ActFactoryAgent.GetInstance().CreateActData(String.valueOf(id), temp);
						}
						// 解析专辑数据
						String index_topic_arr = data_obj.optString("index_topic_arr");
						JSONArray index_topic_arr_obj = new JSONArray(index_topic_arr);
						for (int i = 0;i < index_topic_arr_obj.length();i++){
							JSONObject temp = (JSONObject)index_topic_arr_obj.get(i);
							String id = temp.optString("id");
							m_zToPicList.add(id);
							ToPicFactoryAgent.GetInstance().CreateActData(String.valueOf(id), temp);
						}

					} 
				
				} catch (JSONException e) { e.printStackTrace(); }
			GetOnUINotice().GetUINotice();	
		}}.start();		
	}
	
}
