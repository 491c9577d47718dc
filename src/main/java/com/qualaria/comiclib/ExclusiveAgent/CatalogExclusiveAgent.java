/*
 * Loads one comic's catalog: its like and subscribe flags, its comment count, its base data and
 * its chapter list. The comic id set through SetComicID (default "731") is used for the request
 * and as a key prefix. Comic data is stored in ComicFactoryAgent under that id, and each chapter
 * under "comicId_orderIdx". m_zList holds the chapter order indexes in response order, and
 * m_zJsonArr holds the raw chapter JSON by index. Parsing runs on a worker thread that notifies
 * the observer when done, so the position-based getters are valid only after that notice.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.Data.ComicBasicsData;
import com.qualaria.comiclib.Data.OrderData;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 漫画目录的各种数据处理
 * @ClassName: CatalogExclusiveAgent 
 *
 */
public class CatalogExclusiveAgent {
	
	public OnUINotice itf_OnUINotice;
	private Context mContext = null; 
	private List<Object> m_zList = new ArrayList<Object>();
	private String m_sComicID="731";
	private String m_sIsLike="";//喜欢
	private String m_sIsSubComic="";//收藏
	private String m_sLastOrderIdx="";//最后一话的序号
	private int m_sCommentNum=0;//评论数量
	/**
	 * Keyed by order_idx, so a repeated index overwrites the earlier JSON while m_zList keeps both
	 * entries.
	 */
	private HashMap<Integer,JSONObject> m_zJsonArr=new HashMap<Integer,JSONObject>();//存放json的地方

	public CatalogExclusiveAgent(Context c){
		mContext = c;
	}
	public int getM_sCommentNum() {
		return m_sCommentNum;
	}
	public void setM_sCommentNum(int m_sCommentNum) {
		this.m_sCommentNum = m_sCommentNum;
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
	public HashMap<Integer,JSONObject> GetJsonList(){
		return m_zJsonArr;
	}
	//获取位置
	public int GetOrderPos(String orderidx){
		// Compares each chapter's OrderData id with orderidx, so every OrderData must already
		// exist; GetHttpData creates them before its notice.
		for (int i=0;i<m_zList.size();i++) {
			String strTime=GetOrderData(i).GetID();
			if(strTime.equals(orderidx)){
				return i;
			}
		}
		// Fallback when no chapter matches, including an empty list; it returns position 2 rather
		// than a not-found value.
		return 2;
	}
	//漫画id（主键）
	public String GetComicID(){
		return m_sComicID;
	}
	public void SetComicID(String s){
		m_sComicID=s;
	}
	public String GetLastOrderIdx(){
		// An unset index reads as "1", for example before SetLastOrderIdx is ever called.
		if(m_sLastOrderIdx.equals("")){
			return "1";
		}else{
			return m_sLastOrderIdx;
		}
	}
	public void SetLastOrderIdx(String s){//最后一话的话数
		m_sLastOrderIdx=s;
	}
	public void AddCommentNum(){//添加评论数量
		m_sCommentNum++;
	}
	//获取漫画基础信息数据
	public ComicBasicsData GetComicData(){
		return (ComicBasicsData)(ComicFactoryAgent.GetInstance().GetComicData(GetComicID()));
	}
	public OrderData GetOrderData(int pos){
		// Builds the key in the same form CreateOrderData used; for example, comic "731" with
		// order index 5 gives "731_5".
		return (OrderData)(ComicFactoryAgent.GetInstance().GetOrderData(GetComicID()+"_"+m_zList.get(pos)));
	}
	//获取对应位置的图片话数id
	public String GetOrderID(int pos){
		// An empty list gives ""; otherwise pos must be within range.
		if(m_zList.size()!=0){
			return GetComicID()+"_"+m_zList.get(pos);
		}else{
			return "";
		}
	}
	//获取漫画信息的方法请求
	public void GetHttpData(){
		 KURLLoader urlLoader = new KURLLoader();
	     urlLoader.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
	            @Override
	            public void onStart() {	}
	            @Override
	            public void onProgress(int current, int total) {}
	            @Override
	            public void onComplete(final Object result) {
	            	new Thread(){
	        			public void run() {
	            	  JSONTokener jsonParser = new JSONTokener((String)result);
   	   		          try {
   	   						JSONObject jsondata = new JSONObject(jsonParser);
   	   						//访问成功
   	   						if(jsondata.optInt("code")==200){
   	   							String strdata=jsondata.optString("data").toString();
   	   							JSONObject jsondata2=new JSONObject(strdata);//第二个数据（获取里面的有用数据）
   	   							String strdatainfo=jsondata2.optString("comic_info");
				                JSONObject personinfo = new JSONObject(strdatainfo);
				                //是否喜欢喜欢
				                SetIsLike(personinfo.optString("is_comic_like"));
				                //是否收藏
				                SetIsSubComic(personinfo.optString("is_comic_subscribe"));
				                //评论总数
				                setM_sCommentNum(personinfo.optInt("comment_count"));
				                String comic_data=personinfo.optString("comic_data");//获取话数的封装的对象(主键)(comic_data里面包含了例如comic_id=731的数据)
				                JSONObject comic_dataobj=new JSONObject(comic_data);
				                // Stored under the current comic id, so SetComicID must be called
				                // before GetHttpData and must not change until the response is
				                // parsed.
				                ComicFactoryAgent.GetInstance().CreateComicData(GetComicID(), comic_dataobj);

				                JSONArray arr=new JSONArray(comic_dataobj.optString("comic_order_arr"));//第三次分装的数据(话数集合)
				                for (int i=0;i<arr.length();i++) { 
				                	final JSONObject temp = (JSONObject) arr.get(i); 
				                	final int id = temp.optInt("order_idx");
				                	// Appended without clearing, so loading the same comic a
				                	// second time doubles the entries.
				                	m_zList.add(id);//话数
				                	GetJsonList().put(id, temp);
				                	// Each chapter's OrderData is built before the UI notice below.
				                	ComicFactoryAgent.GetInstance().CreateOrderData(GetComicID()+"_"+String.valueOf(id), temp);
								}
   	   						}
   	   					} catch (JSONException e) {
   	   						e.printStackTrace();
   	   					}
   	   					//更新ui
   	   					GetOnUINotice().GetUINotice();
	            	}
	        		}.start();
	            }
	            @Override
	            public void onFault() {}
	     });///网络数据
	     urlLoader.load(ReqHttpData.GetInstance().ReqCataLogData(mContext, GetComicID()));
	}
	public void SetIsLike(String s){//设置是否喜欢漫画
		m_sIsLike=s;
	}
	public boolean GetIsLike(){//获取是否喜欢这部漫画
		// Only the exact string "1" counts as true; an empty string or any other value is false.
		return m_sIsLike.equals("1")?true:false;
	}
	public void SetIsSubComic(String s){//设置是否订阅(收藏)这部漫画
		m_sIsSubComic=s;
	}
	public boolean GetIsSubComic(){//获取是否订阅
		return m_sIsSubComic.equals("1")?true:false;
	}
}
