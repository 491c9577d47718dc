/*
 * Collects the text, description, link and picture address to share on each of five targets, plus
 * a plain copy link, all filled from one JSON object by SetData. The picture setters for the first
 * three targets also pass the finished address to KBitmap.DownLoadBitmap and keep the Bitmap it
 * returns. The two QQ targets keep only the address. GetJsonObj returns the last object stored by
 * SetData or SetJson.
 */
package com.qualaria.comic.data;

import android.graphics.Bitmap;

import com.qualaria.comiclib.Http.BasicsAttribute;

import dordario.tools.basicphone.KBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareState {
  //微博
	String  m_sWeiboShareTxt      =	"";
	String  m_sWeiboShareDesc     =	"";
	String  m_sWeiboShareURL 	  =	"";
	String  m_sWeiboSharePicUrl   =	"";
	/**
	 * Bitmap taken from m_sWeiboSharePicUrl when the picture setter accepts a value; null until
	 * then, and replaceable directly through SetWeiboSharePic.
	 */
	Bitmap  m_oWeiboSharePic      =	null;
	//微信
	String  m_sWeixinShareTxt     =	"";
	String  m_sWeixinShareDesc 	  =	"";
	String  m_sWeixinShareURL 	  =	"";
	String  m_sWeixinSharePicUrl  =	"";
	Bitmap  m_oWeixinSharePic     =	null;
	//微 信 朋 友 圈
	String  m_sWeixiFnShareTxt    =	"";
	String  m_sWeixiFnShareDesc   =	"";
	String  m_sWeixinFShareURL 	  =	"";
	String  m_sWeixinFSharePicUrl =	"";
	Bitmap  m_oWeixinFSharePic    =	null;
	//QQ
	String  m_sQQShareTxt     	  =	"";
	String  m_sQQShareDesc 	      =	"";
	String  m_sQQShareURL 	      =	"";
	/**
	 * The QQ targets have no Bitmap field, so only the address is kept.
	 */
	String  m_sQQSharePicUrl      =	"";
	//QQ空间
	String  m_sQQZoneShareTxt     =	"";
	String  m_sQQZoneShareDesc 	  =	"";
	String  m_sQQZoneShareURL 	  =	"";
	String  m_sQQSZoneharePicUrl  =	"";
	//复制
	String 	m_sCopyUrl			  =	"";
	
	/**
	 * The whole object last passed to SetData or SetJson; null until one of them runs.
	 */
	JSONObject m_sJsonObj =null;
	
	public void SetWeiboShareTxt(String value){
		m_sWeiboShareTxt=value;
	}
	public String GetWeiboShareTxt(){
		return m_sWeiboShareTxt;
	}
	public void SetWeiboShareDesc(String value){
		m_sWeiboShareDesc=value;
	}
	public String GetWeiboShareDesc(){
		return m_sWeiboShareDesc;
	}
	public void SetWeiboShareURL(String value){
		m_sWeiboShareURL=value;
	}
	public String GetWeiboShareURL(){
		return m_sWeiboShareURL;
	}
	/**
	 * Only values of five or more characters are used, so a shorter one, including an empty
	 * string, leaves both the address and the Bitmap unchanged. The first four characters choose
	 * between keeping a full http address and putting BasicsAttribute.HTTPIMG in front of a
	 * relative path, e.g. "img/a.png" becomes the prefix followed by "img/a.png".
	 */
	public void SetWeiboSharePicUrl(String value){
		if(value.length()>=5){
			String temp=value.substring(0, 4);
			if(temp.equals("http")){
				m_sWeiboSharePicUrl=value;
			}else{
				m_sWeiboSharePicUrl=BasicsAttribute.HTTPIMG+value;
			}
			// Runs for every accepted value, so each call replaces the Bitmap with whatever
			// KBitmap.DownLoadBitmap returns for the new address.
			m_oWeiboSharePic=KBitmap.DownLoadBitmap(m_sWeiboSharePicUrl);
		}
	}
	public String GetWeiboSharePicUrl(){
		return m_sWeiboSharePicUrl;
	}
	public Bitmap GetWeiboSharePic(){
		return m_oWeiboSharePic;
	}
	/**
	 * Sets the Bitmap without touching the address field, so the two can come from different
	 * sources.
	 */
	public void SetWeiboSharePic(Bitmap value){
		 m_oWeiboSharePic=value;
	}
	public void SetWeixinShareTxt(String value){
		m_sWeixinShareTxt=value;
	}
	public String GetWeixinShareTxt(){
		return m_sWeixinShareTxt;
	}
	public void SetWeixinShareDesc(String value){
		m_sWeixinShareDesc=value;
	}
	public String GetWeixinShareDesc(){
		return m_sWeixinShareDesc;
	}
	public void SetWeixinShareURL(String value){
		m_sWeixinShareURL=value;
	}
	public String GetWeixinShareURL(){
		return m_sWeixinShareURL;
	}
	/**
	 * Same length check, prefix rule and Bitmap fetch as SetWeiboSharePicUrl, applied to the
	 * Weixin fields.
	 */
	public void SetWeixinSharePicUrl(String value){
		if(value.length()>=5){
			String temp=value.substring(0, 4);
			if(temp.equals("http")){
				m_sWeixinSharePicUrl=value;
			}else{
				m_sWeixinSharePicUrl=BasicsAttribute.HTTPIMG+value;
			}
			m_oWeixinSharePic=KBitmap.DownLoadBitmap(m_sWeixinSharePicUrl);
		}
	}
	public Bitmap GetWeixinSharePic(){
		return m_oWeixinSharePic;
	}
	public void SetWeixinSharePic(Bitmap value){
		m_oWeixinSharePic=value;
	}
	public String GetWeixinSharePicUrl(){
		return m_sWeixinSharePicUrl;
	}
	public void SetWeixiFnShareTxt(String value){
		m_sWeixiFnShareTxt=value;
	}
	
	public String GetWeixiFnShareTxt(){
		return m_sWeixiFnShareTxt;
	}
	public void SetWeixiFnShareDesc(String value){
		m_sWeixiFnShareDesc=value;
	}
	public String GetWeixiFnShareDesc(){
		return m_sWeixiFnShareDesc;
	}
	public void SetWeixinFShareURL(String value){
		m_sWeixinFShareURL=value;
	}
	public String GetWeixinFShareURL(){
		return m_sWeixinFShareURL;
	}
	/**
	 * Same rule again for the Weixin friend fields, including the Bitmap fetch.
	 */
	public void SetWeixinFSharePicUrl(String value){
		if(value.length()>=5){
			String temp=value.substring(0, 4);
			if(temp.equals("http")){
				m_sWeixinFSharePicUrl=value;
			}else{
				m_sWeixinFSharePicUrl=BasicsAttribute.HTTPIMG+value;
			}
			m_oWeixinFSharePic=KBitmap.DownLoadBitmap(m_sWeixinFSharePicUrl);
		}
	}
	public Bitmap GetWeixinFSharePic(){
		return m_oWeixinFSharePic;
	}
	public void SetWeixinFSharePic(Bitmap value){
		m_oWeixinFSharePic=value;
	}
	public String GetWeixinFSharePicUrl(){
		return m_sWeixinFSharePicUrl;
	}
	
	public void SetQQShareTxt(String value){
		m_sQQShareTxt=value;
	}
	public String GetQQShareTxt(){
		return m_sQQShareTxt;
	}
public void SetQQShareDesc(String value){
	m_sQQShareDesc=value;
}
public String GetQQShareDesc(){
	return m_sQQShareDesc;
}
public void SetQQShareURL(String value){
	m_sQQShareURL=value;
}
public String GetQQShareURL(){
	return m_sQQShareURL;
}
/**
 * Applies the same length check and prefix rule but keeps no Bitmap for this target.
 */
public void SetQQSharePicUrl(String value){
	if(value.length()>=5){
		String temp=value.substring(0, 4);
		if(temp.equals("http")){
			m_sQQSharePicUrl=value;
		}else{
			m_sQQSharePicUrl=BasicsAttribute.HTTPIMG+value;
		}
	}
}
public String GetQQSharePicUrl(){
	return m_sQQSharePicUrl;
}
public void SetQQZoneShareTxt(String value){
	m_sQQZoneShareTxt=value;
}
public String GetQQZoneShareTxt(){
	return m_sQQZoneShareTxt;
}
public void SetQQZoneShareDesc(String value){
	m_sQQZoneShareDesc=value;
}
public String GetQQZoneShareDesc(){
	return m_sQQZoneShareDesc;
}
public void SetQQZoneShareURL(String value){
	m_sQQZoneShareURL=value;
}
public String GetQQZoneShareURL(){
	return m_sQQZoneShareURL;
}
/**
 * Writes m_sQQSZoneharePicUrl, which GetQQSZoneSharePicUrl reads; the getter's name differs from
 * this setter's.
 */
public void SetQQZoneSharePicUrl(String value){
	if(value.length()>=5){
		String temp=value.substring(0, 4);
		if(temp.equals("http")){
			m_sQQSZoneharePicUrl=value;
		}else{
			m_sQQSZoneharePicUrl=BasicsAttribute.HTTPIMG+value;
		}
	}
}
public String GetQQSZoneSharePicUrl(){
	return m_sQQSZoneharePicUrl;
}
public void SetCopyUrl(String value){
	m_sCopyUrl=value;
}
public String GetCopyUrl(){
	return m_sCopyUrl;
}
/**
 * Calls SetData and prints any JSONException instead of passing it on. SetData reads every key
 * before calling any setter, so a missing key leaves all share fields as they were, though the
 * object itself is already stored.
 */
public void SetJsonObj(JSONObject json){
	try {
		SetData(json);
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
public JSONObject GetJsonObj(){
	return 	m_sJsonObj;
}

public void SetJson(JSONObject json){
	m_sJsonObj=json;
}
/**
 * Stores the object first, then reads all twenty-one keys with getString before applying any of
 * them. getString throws JSONException on a missing key, so either no setter runs or all of them
 * do.
 */
public void SetData(JSONObject temp) throws JSONException{
	SetJson(temp);
	String copy_url				= temp.getString("copy_url");
	String weibo_share_txt		= temp.getString("weibo_share_txt");
	String weibo_share_desc		= temp.getString("weibo_share_desc");
	String weibo_share_url  	= temp.getString("weibo_share_url");
	String weibo_share_pic_url	= temp.getString("weibo_share_pic_url");
	String weixin_share_txt  	= temp.getString("weixin_share_txt");
	String weixin_share_desc 	= temp.getString("weixin_share_desc");
	String weixin_share_url  	= temp.getString("weixin_share_url");
	String weixin_share_pic_url = temp.getString("weixin_share_pic_url");
	String weixin_friend_share_txt=temp.getString("weixin_friend_share_txt");
	String weixin_friend_share_desc=temp.getString("weixin_friend_share_desc");
	String weixin_friend_share_url=temp.getString("weixin_friend_share_url");
	String weixin_friend_share_pic_url=temp.getString("weixin_friend_share_pic_url");
	String qq_friend_share_txt	= temp.getString("qq_friend_share_txt");
	String qq_friend_share_desc = temp.getString("qq_friend_share_desc");
	String qq_friend_share_url  = temp.getString("qq_friend_share_url");
	String qq_friend_share_pic_url=temp.getString("qq_friend_share_pic_url");
	String qzone_share_txt		= temp.getString("qzone_share_txt");
	String qzone_share_desc 	= temp.getString("qzone_share_desc");
	String qzone_share_url  	= temp.getString("qzone_share_url");
	String qzone_share_pic_url	= temp.getString("qzone_share_pic_url");
	
	// Reached only after every read has succeeded. The three picture setters that fetch Bitmaps
	// run one after another within this call.
	SetCopyUrl(copy_url);
	SetWeiboShareTxt(weibo_share_txt);
	SetWeiboShareDesc(weibo_share_desc);
	SetWeiboShareURL(weibo_share_url);
	SetWeiboSharePicUrl(weibo_share_pic_url);
	SetWeixinShareTxt(weixin_share_txt);
	SetWeixinShareDesc(weixin_share_desc);
	SetWeixinShareURL(weixin_share_url);
	SetWeixinSharePicUrl(weixin_share_pic_url);
	SetWeixiFnShareTxt(weixin_friend_share_txt);
	SetWeixiFnShareDesc(weixin_friend_share_desc);
	SetWeixinFShareURL(weixin_friend_share_url);
	SetWeixinFSharePicUrl(weixin_friend_share_pic_url);
	SetQQShareTxt(qq_friend_share_txt);
	SetQQShareDesc(qq_friend_share_desc);
	SetQQShareURL(qq_friend_share_url);
	SetQQSharePicUrl(qq_friend_share_pic_url);
	SetQQZoneShareTxt(qzone_share_txt);
	SetQQZoneShareDesc(qzone_share_desc);
	SetQQZoneShareURL(qzone_share_url);
	SetQQZoneSharePicUrl(qzone_share_pic_url);
}


}
