/*
 * Loads a weekly update board made of title picture URLs and a grid of comic ids. GetHttpData
 * fetches it with KURLLoader and parses it on a new thread. Each picture path passes through
 * SetPicUrl into m_sPicUrl and is then read back with GetPicUrl into m_zTitlePicArr. Each comic's
 * JSON is registered in the ComicFactoryAgent singleton under its id, and only the id string is
 * kept, one inner list per row. GetComicData later resolves a row and column back to that stored
 * object. Nothing is cleared, so repeated loads append to both lists.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.ArrayList;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 追更榜代理
 *
 */
public class TracKingTableExclusiveAgent {
	private Context mContext;
	/**
	 * Each inner list mirrors one entry of week_update_comic_arr and holds that row's comic ids as
	 * strings, in response order.
	 */
	private ArrayList<ArrayList<String>> m_zList = new ArrayList<ArrayList<String>>(); //列表数组
	private ArrayList<String> m_zTitlePicArr = new ArrayList<String>();  //列表图片数组
	/**
	 * Scratch value that SetPicUrl writes and the parse loop reads back right away through
	 * GetPicUrl.
	 */
	private String m_sPicUrl="";
	
	/** ui回调接口 */
	public OnUINotice itf_OnUINotice;
	/** 获取回调接口 */
	public OnUINotice GetOnUINotice()
	{return itf_OnUINotice;}
	/** 设置ui回调接口 */
	public void SetOnUINotice(OnUINotice itf)
	{	itf_OnUINotice=itf;	}

	public TracKingTableExclusiveAgent(Context c)
	{	mContext=c;	}
	
	//获取更新推荐图片地址
	public ArrayList<String> GetTitleArr(){
		return m_zTitlePicArr;
	}
	
	//获取指定更新推荐图片地址
	public String GetTitleUrlArr(int pos){
		return m_zTitlePicArr.get(pos);
	}
	
	//获取列表数据
	public ArrayList<String> GetList(int pos){
		return m_zList.get(pos);
	}
	
	//获取漫画数据
	public ComicBasicsData GetComicData(int toppos,int bodypos){
		// Example: GetComicData(1, 2) takes the third id of the second row, say "57", and returns
		// the object the factory created from that comic's JSON while parsing.
		return (ComicBasicsData) ComicFactoryAgent.GetInstance().GetComicData(String.valueOf(m_zList.get(toppos).get(bodypos)));
	}
	
	/**
	 * 请求HTTP数据
	 */
	public void GetHttpData(){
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
				// A plain thread is used here, so both lists are filled and GetUINotice is called
				// off the main thread.
				new Thread(){

					@Override
					public void run() {
						JSONTokener jsonParser=new JSONTokener((String)result);
						try {
							JSONObject person=new JSONObject(jsonParser);
							int code=person.optInt("code");
							if (code==200) {
								String data = person.optString("data");
								JSONObject data_obj = new JSONObject(data);
								String picstr = data_obj.optString("week_update_pic_arr");
								JSONArray picarr = new JSONArray(picstr);
								for(int i=0;i<picarr.length();i++){
									// An empty entry leaves m_sPicUrl unchanged, so the previous
									// URL, or "" for the first entry, is appended again on the
									// next line.
									SetPicUrl(picarr.get(i).toString());
									m_zTitlePicArr.add(GetPicUrl());
								}
								
								String dataarr = data_obj.getString("week_update_comic_arr");
								JSONArray arr = new JSONArray(dataarr);
								for(int i=0;i<arr.length();i++){
									ArrayList<String> m_zItemArr = new ArrayList<String>();
									JSONArray temp = (JSONArray) arr.get(i);
									for(int j=0;j<temp.length();j++){
										JSONObject tempdata = (JSONObject) temp.get(j);
										// optInt returns 0 when id is missing, so such comics are
										// registered and listed under "0".
										int id = tempdata.optInt("id");
										ComicFactoryAgent.GetInstance().CreateComicData(String.valueOf(id), tempdata);
										
										m_zItemArr.add(String.valueOf(id));
									}
									m_zList.add(m_zItemArr);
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
		urlliade.load(ReqHttpData.GetInstance().ReqtracKingTableData(mContext));
	}
	
	/**设置PicUrl*/
	private void SetPicUrl(String s)
	{	if (!s.equals("")){
		// Only the first four characters are checked. A value starting with "http" is kept as a
		// full URL; any other value is joined to BasicsAttribute.HTTPIMGNAME, so "img/a.jpg"
		// becomes HTTPIMGNAME + "img/a.jpg".
		String ss = s.substring(0, 4);
		if(ss.equals("http")){
			m_sPicUrl=s;
		}else{
			m_sPicUrl=BasicsAttribute.HTTPIMGNAME+s;
		}
	}	}
	/**获取PicUrl*/
	private String GetPicUrl(){
		return m_sPicUrl;
	}
}
