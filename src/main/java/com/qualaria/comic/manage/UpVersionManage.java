/*
 * Asks the server whether a newer app version exists and stores the answer in the static fields of
 * UpDateState. ReqVersionUpdata gathers the local version and channel, runs the blocking request
 * on a new thread, then posts back through myHandler to raise the update event. CheckVersionUpData
 * later reads the stored alert flag.
 */
package com.qualaria.comic.manage;


import com.qualaria.comiclib.Http.BasicsAttribute;
import android.content.Context;
import android.os.Handler;

import com.qualaria.comic.data.UpDateState;
import com.qualaria.comic.event.EventManage;

import java.io.File;

import dordario.tools.basicphone.KEncryption;
import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpVersionManage {
	private static UpVersionManage m_sInstance = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the instance, so the
	 * first GetInstance call decides which thread the event runs on.
	 */
	private Handler myHandler = new Handler();
	
	public static UpVersionManage GetInstance() {
		if(m_sInstance == null) {
			m_sInstance = new UpVersionManage();
		}
		return m_sInstance;
	}
	
	public void SetData() {
		
	}
	
	public Boolean CheckVersionUpData() {
		// True only when a successful response has set is_alert to "1".
		if(UpDateState.is_alert.equals("1")){
			return true;
		}
		return false;
	}
	
	public void StartUpData() {
		
	}
	
	public void ShowUpDataDiglo() {
		
	}
	
	/**
	 * Joins the base directory and the file name with the platform separator.
	 */
	public String GetDownFile(String filename) {
		return KFileTools.GetInstance().GetZeroFile() + File.separator + filename;
	}
	
	/**
	 * The three values are read on the calling thread before the worker starts. The event is
	 * posted whether or not the request succeeded, so listeners have to read UpDateState to learn
	 * the outcome.
	 */
	public void ReqVersionUpdata(Context c) {
		final String versionName = KPhoneTools.GetInstance().GetVersionName(c);
        final String versionCode = KPhoneTools.GetInstance().GetVersionCode(c);
        final String Channel = KPhoneTools.GetInstance().getAppMetaData(c, "BaiduMobAd_CHANNEL");
		Thread mThreadInfo = new Thread() {
			public void run() {
				RegisterUpData(versionName, versionCode, Channel);
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						EventManage.GetInstance().GetUpDataVersionReqEvent();
					}
				});
			}
		};
		mThreadInfo.start();
	}
	
	public void RegisterUpData(String versionname, String versioncode, String channel) {
		long apitime = System.currentTimeMillis();
		
		// The signature is an MD5 over the values sent in the query plus the key, so the request
		// carries everything except the key needed to recompute it.
		String sign = KEncryption.md5("android"+versionname+versioncode+channel+apitime+BasicsAttribute.SIGNKEY);
			
		String httpurl = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=checkversion" + "&from_os=" + "android" + "&version_name=" + versionname +
				"&version_code=" + versioncode + "&channel=" + channel + "&apitime="+ apitime + "&sign=" + sign;
		
        String httpname = KHttp.GetInstance().HttpForGet(httpurl);
        // The KHttp error markers skip parsing and leave UpDateState unchanged.
        if(!(httpname.equals(KHttp.IOERR) || httpname.equals(KHttp.SEVERERR))) {
			try {
				JsonValidator jsonvaildator = new JsonValidator();
				Boolean isjson = jsonvaildator.validate(httpname);
				if(isjson == false) {
					// strip a leading byte order mark before validating again
					if(httpname != null && httpname.startsWith("\ufeff")) {
						httpname = httpname.substring(1);
					}
				}
				isjson = jsonvaildator.validate(httpname);
				if(isjson == true) {
					JSONTokener jsonParser = new JSONTokener(httpname);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// getString throws when a key is missing. Fields set before that key keep
					// their new values, and the rest keep their old ones.
					UpDateState.is_alert = person.getString("is_alert");
					UpDateState.version_code = person.getString("version_code");
					UpDateState.version_name = person.getString("version_name");
					UpDateState.versionnum = person.getString("title");
					UpDateState.version_content = person.getString("content");
					UpDateState.version_download_url = person.getString("version_download_url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
