/*
 * Fetches the reading screen's picture settings and caches them locally. When the request
 * completes, a new thread parses the JSON reply. Only with code 200 does it store the picture URL
 * and date in ReadAgent, write the date to readtext.txt in the ready directory, download and save
 * the image, and call UpdateReadData. Load failures and progress are ignored, and the service
 * never stops itself.
 */
package com.qualaria.comic.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.ExclusiveAgent.ReadAgent;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.Http.ReqHttpData;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import java.io.IOException;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReadUIPicService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The listener is attached before load is called, so onComplete sees the reply.
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int pro, int total) {

			}

			@Override
			public void onComplete(Object result) {
				final Object Tmpresult = result;
				new Thread() {
					@Override
					public void run() {
						// The result is assumed to be a String; any other type throws a
						// ClassCastException here.
						JSONTokener jsonParser = new JSONTokener((String) Tmpresult);
						try {
							// 解析json数据
							JSONObject person = new JSONObject(jsonParser);
							// optInt gives 0 when "code" is missing, so such a reply is skipped
							// like any non-200 code.
							if (person.optInt("code") == 200) {
								String data = person.optString("data");
								// optString returns the text of "data" even when it is a nested
								// object, which is then parsed again.
								JSONObject data_obj = new JSONObject(data);
								String startuppic = data_obj
										.optString("startuppic");
								// A missing "date" is stored and written as 0.
								int date = data_obj.optInt("date", 0);

								ReadAgent
										.GetInstance()
										.GetReadPicData()
										.SetReadPicUrl(startuppic);
								ReadAgent.GetInstance().GetReadPicData().SetTime(date);
								// 将阅读界面的图片更新标识修改
								KFileTools.GetInstance().SaveTxtForFile(
										PhoneAttribute.GetInstance()
												.GetReadyFile(),
										"readtext.txt", String.valueOf(date));
								// 缓存阅读界面的图片
								try {
									Bitmap bit;
									// The image URL is the HTTPIMGNAME prefix followed by
									// startuppic.
									bit = KBitmap.DownLoadBitmap(BasicsAttribute.HTTPIMGNAME + startuppic);
									if(bit!=null){
										// The file name is derived from the full image URL.
										String savefile = KFileTools
												.GetInstance()
												.GetImgFileName(
														PhoneAttribute
																.GetInstance()
																.GetReadyFile(),
														BasicsAttribute.HTTPIMGNAME
																+ startuppic);
										try {
											KFileTools.GetInstance().savaBitmap(
													PhoneAttribute.GetInstance()
															.GetReadyFile(),
													savefile, bit);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
								}
								// Runs even when the download or save failed, because those errors
								// are caught just above.
								MySQLManage.GetInstance().UpdateReadData();
							}
						} catch (JSONException ex) {
							// A malformed reply only logs the error; nothing is stored.
							ex.printStackTrace();
						}
					}
				}.start();
			}

			@Override
			public void onFault() {

			}

		});
		String url = ReqHttpData.GetInstance().ReqReadPicData(this);
		urlliade.load(url);

		// The result comes from the base Service, so restart behaviour follows the platform
		// default.
		return super.onStartCommand(intent, flags, startId);
	}

}
