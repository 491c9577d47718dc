/*
 * Asks the server about an app update and copies the answer into static fields of UpDateState,
 * which other code reads after the observer is notified. Parsing runs on a new thread. A code of
 * "0" leaves the details untouched; any other code fills in the software info and, when present,
 * the channel package list. The notice fires after parsing whether or not it succeeded.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;

import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.Interface.OnUINotice;

import dordario.tools.basicphone.KURLLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateApkExclusiveAgent {//CheckUpdateApkExclusiveAgent:检查版本更新独有经纪人
	
	public OnUINotice itf_OnUINotice;
	private  Context mContext = null; 

	public CheckUpdateApkExclusiveAgent(Context c){
		mContext = c;
	}
	public OnUINotice GetOnUINotice(){
		return itf_OnUINotice;
	}
	public void SetOnUINotice(OnUINotice itf){
		itf_OnUINotice = itf;
	}

	public void GetHttpData(){//GetHttpData:注册更新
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
	        				try {
	           					JSONObject topPerson = (JSONObject) new JSONObject((String)result);
	           					// optString yields "" when code is missing, and "" is not "0", so
	           					// the details branch runs in that case.
	           					UpDateState.code= topPerson.optString("code");//判断是否有更新
	           					if(!UpDateState.code.equals("0")){
		           					String data=topPerson.optString("softvare_info");//更新信息
									JSONObject person = new JSONObject(data);
									//是否强制更新
									UpDateState.is_alert=person.getString("is_alert");
									//版本号
									UpDateState.version_code=person.getString("version_code");
									//当前最新版本名
									UpDateState.version_name=person.getString("version_name");
									//更新的标题和内容
									UpDateState.versionnum=person.getString("title");
									UpDateState.version_content=person.getString("content");
									//下载地址
		           					UpDateState.version_download_url=person.getString("version_download_url");
									
									if(topPerson.has("channel_info")){
		           						JSONArray jsArray=topPerson.optJSONArray("channel_info");
			           					for (int index = 0; index < jsArray.length(); index++) {
			           						//渠道包名列表
			           						JSONObject pageName = jsArray.getJSONObject(index);
			           						// Appended without clearing in this method, so each
			           						// check adds the packages again.
			           						UpDateState.version_list.add(pageName.getString("package"));
										}
		           					}
	           					}
		     				} catch (JSONException e) {
		     					e.printStackTrace();
		     				}
		     				//更新ui
		         			GetOnUINotice().GetUINotice();
	            		};
	        		}.start();
	            }
	            @Override
	            public void onFault() {}
	     });///网络数据
	     urlLoader.load(ReqHttpData.GetInstance().RegisterUpData(mContext));
	}

}
