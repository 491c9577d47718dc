/*
 * Fetches one ad and shows it: a JSON request goes to the ads endpoint, and the reply fills the
 * click URL, image URL and two lists of tracking URLs. AdvertisementInitData does the blocking
 * request on a worker thread, then posts to the handler to load the image. After that, it GETs
 * every impression-tracking URL on another thread. ClickTrack later GETs the click-tracking URLs
 * the same way. ReqIsShowAdverData separately loads an is_show flag that GetIsShow reads.
 */
package com.qualaria.comic.advertisement;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.ImageView;

import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.R;

import java.io.IOException;
import java.util.ArrayList;

import dordario.tools.basicphone.KHttp;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdvertisementOP {
	
	private String m_sClickUrl = "";
	private String m_sPicUrl = "";
	private String m_sIsShow = "";
	/**
	 * The tracking lists are only appended to, never cleared, so each further successful load adds
	 * its URLs again.
	 */
	private ArrayList<String> m_zImprTrackArr = new  ArrayList<String>();
	private ArrayList<String> m_zClkTrackArr = new  ArrayList<String>();
	
	public void SetClickUrl(String s)
	{
		this.m_sClickUrl = s;
	}
	
	public String GetClickUrl()
	{
		return this.m_sClickUrl;
	}
	
	public void SetPicUrl(String s)
	{
		this.m_sPicUrl = s;
	}
	
	public String GetPicUrl()
	{
		return this.m_sPicUrl;
	}
	
	
   public void SetImprTrackList(String s)
   {
	   this.m_zImprTrackArr.add(s);
   }
   
   /**
    * Returns the live list, not a copy.
    */
   public ArrayList<String> GetImprTrackList()
   {
	   return this.m_zImprTrackArr;
   }
	
   public void SetClkTrackList(String s)
   {
	   this.m_zClkTrackArr.add(s);
   }
   
   public ArrayList<String> GetClkTrackkList()
   {
	   return this.m_zClkTrackArr;
   }

   public void SetIsShow(String s)
   {
	   this.m_sIsShow = s;
   }
   
   /**
    * True only when the stored flag is exactly "1"; before ReqIsShowAdverData succeeds, the flag
    * is empty and this returns false.
    */
   public boolean GetIsShow()
   {
	   return (m_sIsShow.equals("1")?true:false);
   }
	
   private String url = BasicsAttribute.HTTPNAME + "b/ads";  
   /**
    * Builds the request as request_id, device {imei, ip, os} and adslots [{size {600x100}, id}],
    * with fixed literal values. It then posts it synchronously, so it blocks on the network.
    */
   public void InitData(Context c) throws JSONException
   {
       //首先做一个JSONObject  
       JSONObject aaa = new JSONObject();   
     
      
       WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);  
	   //判断wifi是否开启  
	   int ipAddress = 0;
	   if (wifiManager.isWifiEnabled()) {  
	         WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	         ipAddress = wifiInfo.getIpAddress();  
	   }   
	   String ip = intToIp(ipAddress);  

       String Imei = "000000000000000";
       
       aaa.put("request_id", "REQUEST_ID");  
       
       JSONObject jsonObject2 = new JSONObject();   
       jsonObject2.put("imei",Imei);  
       jsonObject2.put("ip",ip);  
       jsonObject2.put("os", "ANDROID");  
       aaa.put("device", jsonObject2);  
       
       JSONObject obj_size = new JSONObject();   
       JSONObject obj_size2 = new JSONObject();   
      
       obj_size.put("width",600);  
       obj_size.put("height",100);  
       obj_size2.put("size",obj_size);  
       String idx = "AD_SLOT_ID";
       obj_size2.put("id",idx);  
       
       JSONArray jsa = new JSONArray();
       jsa.put(obj_size2);
   
       aaa.put("adslots",jsa);  

       HttpPostData(aaa);
   }
	
   private void HttpPostData(JSONObject aaa)
   {

      try {  
       
          HttpClient httpclient = new DefaultHttpClient();  
          HttpPost httppost = new HttpPost(url);  
          httppost.addHeader("Content-Type", "application/json");  
          httppost.addHeader("Accept", "application/json");  
          httppost.addHeader("Charset", "UTF-8");  
          
          //构建一个HttpEntity  
          httppost.setEntity(new StringEntity(String.valueOf(aaa)));  
          // Blocking call; any network or parse failure below ends in the silent catches, leaving
          // earlier values in place.
          HttpResponse response = httpclient.execute(httppost);    
 
          final int code = response.getStatusLine().getStatusCode();
	      // A non-200 reply changes nothing.
	      if (code == HttpStatus.SC_OK) {
	    	  
	    	    HttpEntity responseEntity = response.getEntity();
				String result = EntityUtils.toString(responseEntity, "UTF-8");
				
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = new JSONObject(jsonParser);
				// getString turns the ads array into text, which is then parsed back into a
				// JSONArray.
				String ads = person.getString("ads");
				
				JSONTokener adstok = new JSONTokener(ads);
				JSONArray material_meta_json = new JSONArray(adstok);
				JSONObject arrtemp = null;
				// Keeps only the last ad of the array; an empty array leaves arrtemp null, which
				// throws on the next line and is swallowed.
				for(int i = 0;i<material_meta_json.length();i++)
	    		{
	    			arrtemp = (JSONObject)material_meta_json.get(i);
	    		}
				
				String material_meta = arrtemp.getString("material_meta");
				JSONTokener metatok = new JSONTokener(material_meta);
				JSONObject temp = new JSONObject(metatok);
				
				// optString gives "" for a missing key, so a missing image URL is stored as an
				// empty string.
				this.SetClickUrl(temp.optString("clk_url"));
				this.SetPicUrl(temp.optString("media"));

				String impr_track = arrtemp.optString("impr_track");  // 展示跟踪URL列表
	    		// A missing impr_track gives "", which JSONArray rejects, so both tracking lists
	    		// stay unfilled while the URLs above are already set.
	    		JSONArray impr_trackarr = new JSONArray(impr_track);
	    		
	    		for(int i = 0;i<impr_trackarr.length();i++)
	    		{
	    			this.SetImprTrackList(impr_trackarr.get(i).toString());
	    		}
	    		
	    		String clk_track = arrtemp.optString("clk_track");  // 点击跟踪URL列表
	    		JSONArray clk_trackarr = new JSONArray(clk_track);
	    		
	    		for(int i = 0;i<clk_trackarr.length();i++)
	    		{
	    			this.SetClkTrackList(clk_trackarr.get(i).toString());
	    		}

	      }
	      
        } catch (ClientProtocolException e) {  
        
        } catch (IOException e) {  

        }  
		catch (Exception e) {  

        } 
   }
   
   private String intToIp(int i) {       

      return (i & 0xFF) + "." +       
    (( i >> 8 ) & 0xFF) + "." +       
    ((i >> 16 ) & 0xFF) + "." +        
    ( i >> 24 & 0xFF) ;
      }
   
   /**
    * Does a blocking GET and stores only is_show. On a JSON error, the flag keeps its earlier
    * value.
    */
   public void ReqIsShowAdverData(Context c)
   {
	  String httpurl = BasicsAttribute.HTTPNAME+ BasicsAttribute.PHPMAME  + BasicsAttribute.MODELNAME + "&a=advertisementchance";
      String resultnum = KHttp.GetInstance().HttpForGet(httpurl);
      JSONTokener jsonParser = new JSONTokener(resultnum);
      try {
		JSONObject person = (JSONObject)jsonParser.nextValue();
		this.SetIsShow(person.getString("is_show"));
	} catch (JSONException e) {
		e.printStackTrace();
	}
   }
   
   /**
    * Sends a blocking GET to a tracking URL through KHttp; no result is returned or stored.
    */
   public void ReqClick(Context c,String url)
   {
	   String httpurl = url;
	   String resultnum = KHttp.GetInstance().HttpForGet(httpurl);
	   JSONTokener jsonParser = new JSONTokener(resultnum);
   }
   
   /**
    * Created when the object is constructed, so it posts to that thread's Looper; the object must
    * therefore be built on a thread that has one, such as the main thread.
    */
   Handler handler = new Handler();
   /**
    * Entry point for showing the ad: loads the data off the main thread, then displays and tracks
    * it on the handler's thread.
    */
   public void AdvertisementInitData(final ImageView imageview,final Context context)
   {
	   new Thread(){
			public void run()
			{
						try {
							 InitData(context);
						} catch (JSONException e1) {
						  e1.printStackTrace();
						}
						// Posts even when loading failed, in which case GetPicUrl may be an empty
						// string.
						handler.post(new Runnable() {
							@Override
							public void run() {
								KImageTools.GetInstance(context).disPlayImage(GetPicUrl(), // imageUri
										imageview, // imageview
										PhoneAttribute.GetInstance().GetConFile(), // 磁盘缓存
										R.color.touming, // 显示默认图片
										31457280, // 图片缓存
										(ImgLoadEvent) null, // 加载事件
										-1); // 图片大小
							     
								 // Impression tracking runs on its own thread after the image load
								 // is requested, because ReqClick blocks.
								 new Thread()
								 {
									public void run() {
									for(int j = 0;j<GetImprTrackList().size();j++)
									{
										ReqClick(context, GetImprTrackList().get(j));
									}
									}
								}.start();
								
							}

						});

			}
	 }.start();
   }
   
   /**
    * Meant to be called after a tap; it GETs every click-tracking URL from the last load on a
    * worker thread.
    */
   public void ClickTrack(final Context context)
   {
	   new Thread()
		 {
			public void run() {
			for(int j = 0;j<GetClkTrackkList().size();j++)
			{
				ReqClick(context, GetClkTrackkList().get(j));
			}
			}
		}.start();
   }
}
