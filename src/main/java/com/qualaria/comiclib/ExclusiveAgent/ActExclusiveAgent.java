/*
 * Fetches the activity list from the server, writes the raw response to a cache file, then parses
 * it on a worker thread. ParseFileJsonCache runs the same parsing on text already read back from
 * that cache. Each parsed entry's id is appended to m_zList, and its JSON object is handed to
 * ActFactoryAgent under the id string, so GetActData can later map a list position to stored data.
 * After parsing, whether it succeeded or not, the observer set through SetOnUINotice is called
 * from the worker thread, so it must be set before a response or cache parse arrives.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.BusinessAgent.ActFactoryAgent;
import com.qualaria.comiclib.Data.ActData;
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

//互动独有经纪人类(接到http请求时 将内容缓存到文本并解析数据）
public class ActExclusiveAgent {
	
	public OnUINotice itf_OnUINotice;//互动界面的观察者接口
	/**
	 * Ids are held as boxed Integers and turned back into strings with String.valueOf for lookups.
	 * Both parse paths append without clearing, so parsing twice adds every id again.
	 */
	private List<Object> m_zList = new ArrayList<Object>();//存着互动列表的id主键
	private Context mContext = null; 

	public ActExclusiveAgent(Context c){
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
	
	//根据位置获取活动数据
	public ActData GetActData(int position) {
		// position must be inside m_zList, else an IndexOutOfBoundsException is thrown; for
		// example, position 0 with list [12] looks up "12".
		return ActFactoryAgent.GetInstance().GetActData(String.valueOf(m_zList.get(position)));
	}
	//http请求
	public void GetHttpData(){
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
	            //将http请求的内容缓存到文本中
	            KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(), PhoneAttribute.GetInstance().GetHomeCacheAct(), result.toString());
	            new Thread(){
	    			public void run() {
		            	 JSONTokener jsonParser = new JSONTokener((String)result);
		         		 try {
		        			 JSONObject person = new JSONObject(jsonParser);
		        			 int code = person.optInt("code");
		        			 // Only code 200 fills the list; any other code goes straight to the
		        			 // notice.
		        			 if(code==200){
		        				 String data = person.optString("data");
		        				 JSONObject person2;
		        				 person2 = new JSONObject(data);
		        				 String dataarr = person2.getString("active_arr");
		        				 JSONArray arr = new JSONArray(dataarr);
		        				 for (int i = 0; i < arr.length(); i++) {
		        					 JSONObject temp = (JSONObject) arr.get(i);
		        					 int id = temp.optInt("id");
		        					 m_zList.add(id);
		        					 ActFactoryAgent.GetInstance().CreateActData(String.valueOf(id), temp);
		        				}
		        			 }
		     			} catch (JSONException e) {
		     				e.printStackTrace();
		     			}
		         		// Runs even after a JSONException, so the UI refreshes with whatever
		         		// entries were added before the failure.
		         		GetOnUINotice().GetUINotice();
		            };
	    		}.start();
	            }
	            @Override
	            public void onFault() {}
	     });///网络数据
	     // onFault is empty, so a failed request sends no notice from this class.
	     urlLoader.load(ReqHttpData.GetInstance().RequestActiveData(mContext));
	}
	//解析本地缓存文本数据
	public void ParseFileJsonCache(final String json){

			new Thread(){//子线程获取数据;
				public void run() {
			     
	            	 JSONTokener jsonParser = new JSONTokener(json);
	            	 try {
	        			 JSONObject person = new JSONObject(jsonParser);
	        			 int code = person.optInt("code");
	        			 if(code==200){
	        				 String data = person.optString("data");
	        				 JSONObject person2;
	        				 person2 = new JSONObject(data);
	        				 String dataarr = person2.getString("active_arr");
	        				 JSONArray arr = new JSONArray(dataarr);
	        				 for (int i = 0; i < arr.length(); i++) {
	        					 JSONObject temp = (JSONObject) arr.get(i);
	        					 int id = temp.optInt("id");
	        					 m_zList.add(id);
	        					 ActFactoryAgent.GetInstance().CreateActData(String.valueOf(id), temp);
	        				}
	        			 }
	     			} catch (JSONException e) {
	     				e.printStackTrace();
	     			}
	    			GetOnUINotice().GetUINotice();
	            };
			}.start();	
	}

}
