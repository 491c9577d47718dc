/*
 * Holds one user's profile and login state in memory, with paired getters and setters over private
 * fields. Some setters reshape their input: a VIP level string becomes an int, and a short or
 * relative picture path becomes either an empty string or a full URL. Some getters derive values:
 * an empty ID reads as "0", and the stored target picks a login-mode label and an own-account
 * flag. SetUserDataJson also triggers a MySQLManage call each time it runs.
 */
package com.beltetec.oacgusercenterlib.user;

import android.graphics.Bitmap;

import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import org.json.JSONObject;

public class UserData {
	private String m_sID="0";
	private String m_sAct="";
	private String m_sName="";
	private String m_sPicUrl="";
	private Bitmap m_oPic=null;
	private String m_sDesc="";
	private String m_sSession="";
	private String m_sToken="";
	private String m_sTarget="";
	/**
	 * Boxed Boolean, so SetIsLoGin can store null and IsLoGin would return it.
	 */
	private Boolean m_bIsLogin=false;
	private String m_sWeibo="";
	private String m_sWeiXin="";
	private String m_sQQ="";
	private String m_sCity="";
	
	private int m_nVip=0;
	private String m_sPhoneNum="";
	private String m_sEmail="";
	private JSONObject m_oJsonData=new JSONObject();		
	public void SetWeibo(String value)
	{
		m_sWeibo=value;
	}
	public String GetWeibo()
	{
		return m_sWeibo;
	}
	public void SetAct(String value)
	{
		m_sAct=value;
	}
	public boolean IsAct()
	{
		// True for anything PhoneAttribute does not judge an email, including the empty default.
		if(PhoneAttribute.GetInstance().isEmail(m_sAct)) return false;
		return true;
	}
	public void SetPhoneNum(String value)
	{
		m_sPhoneNum=value;
	}
	public String GetPhoneNum()
	{
		return m_sPhoneNum;
	}
	public void SetEmail(String value)
	{
		m_sEmail=value;
	}
	public String GetEmail()
	{
		return m_sEmail;
	}
	public void SetWeiXin(String value)
	{
		m_sWeiXin=value;
	}
	public String GetWeiXin()
	{
		return m_sWeiXin;
	}
	public void SetQQ(String value)
	{
		m_sQQ=value;
	}
	public String GetQQ()
	{
		return m_sQQ;
	}
	public void SetCity(String value)
	{
		m_sCity=value;
	}
	public String GetCity()
	{
		return m_sCity;
	}
	public void SetVip(String value)
	{
		 // Empty means no VIP level (0); otherwise "3" parses to 3, while non-numeric text throws
		 // NumberFormatException.
		 if(value.equals("")){ m_nVip=0;return;}
		 m_nVip=Integer.valueOf(value);
	}
	public int GetVip()
	{
		 return m_nVip;
	}
	public void SetTarget(String value)
	{
		m_sTarget=value;
	}
	public String GetLonInMode()
	{
		// Any target other than "weixin" or "qq", including empty, gets the default account label.
		if(m_sTarget.equals("weixin")) return "微信账号登录";
		if(m_sTarget.equals("qq")) return "QQ账号登录";
		return "轻漫画账号登录";
	}
	public String GetTargetName()
	{
		return m_sTarget;
	}
	public Boolean GetTarget()
	{
		// True for every target except "qq" and "weixin", so the empty default counts as true.
		if(m_sTarget.equals("qq")||m_sTarget.equals("weixin")) return false;
		return true;
	}
	public void SetID(String value)
	{
		m_sID=value;
	}
	public String GetID()
	{
		// An ID set to empty still reads as "0", matching the field's default.
		if(m_sID.equals("")) return "0";
		return m_sID;
	}
	public void SetName(String value)
	{
		m_sName=value;
	}
	public String GetName()
	{
		return m_sName;
	}
	public void SetPicUrl(String value)
	{	
		// Values under five characters are cleared; "a.png" (five) passes and gets the HTTPUSERIMG
		// prefix, while anything starting "http", https too, is kept as-is.
		if(value.length()<5){
			m_sPicUrl="";
			return;
		}
		if(value.substring(0,4).equals("http"))
		{
			m_sPicUrl=value;
		}else
		{
			m_sPicUrl=UserBasicsAttribute.HTTPUSERIMG+value;
		}
	}
	public Bitmap GetPic()
	{
		return m_oPic;
	}
	public void SetPic(Bitmap pic)
	{
		m_oPic=pic;
	}
	public String GetPicUrl()
	{
		return m_sPicUrl;
	}
	public void SetDesc(String value)
	{
		m_sDesc=value;
	}
	public String GetDesc()
	{
		return m_sDesc;
	}
	public void SetSession(String value)
	{
		m_sSession=value;
	}
	public String GetSession()
	{
		return m_sSession;
	}
	public void SetToken(String value)
	{
		m_sToken=value;
	}
	public String GetToken()
	{
		return m_sToken;
	}
	public void SetIsLoGin(Boolean isLogin)
	{
		m_bIsLogin=isLogin;
	}
	public Boolean IsLoGin()
	{
		return m_bIsLogin;
	}
	public void SetUserDataJson(JSONObject data)
	{
		// Keeps the caller's object reference, then runs AddCatalogComicData on every call.
		m_oJsonData=data;
		MySQLManage.GetInstance().AddCatalogComicData();
	}
	public JSONObject GetUserDataJson()
	{
		return m_oJsonData;
	}	
}
