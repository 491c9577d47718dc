/*
 * Holds the current user's profile in memory as plain fields with setters and getters. The edit
 * activity and the SQLite cache read and write this shared data through UserCenter. A few members
 * do more than a plain setter or getter: SetVip parses a number, GetID falls back to "0",
 * GetTarget classifies the login source, and SetPicUrl resolves the avatar URL and downloads the
 * bitmap on a background thread. The JSON cache object is stored and returned as the same
 * reference.
 */
package com.qualaria.comic.user;

import android.graphics.Bitmap;

import com.qualaria.comic.manage.BasicsAttribute;

import dordario.tools.basicphone.KBitmap;

import org.json.JSONObject;

public class UserData
{
	//用户ID
	private String m_sID = "0";
	//用户名称
	private String m_sName = "";
	//头像地址
	private String m_sPicUrl = "";
	//头像图片
	private Bitmap m_oPic = null;
	//用户简介
	private String m_sDesc = "";
	//用户登入标识
	private String m_sSession = "";
	//用户第三方登入标识
	private String m_sToken = "";
	//用户登入来源
	private String m_sTarget = "";
	//用户是否登入
	private Boolean m_bIsLogin = false;
	//微博帐号
	private String m_sWeibo = "";
	//微信帐号
	private String m_sWeiXin = "";
	//qq帐号
	private String m_sQQ = "";
	//所在地
	private String m_sCity = "";
	//会员等级
	private int m_nVip = 0;
	//手机号
	private String m_sPhoneNum = "";
	//邮箱
	private String m_sEmail = "";
	//缓存数据内容
	private JSONObject m_oJsonData = new JSONObject();
	
	//设置微博帐号
	public void SetWeibo(String value){m_sWeibo = value;}
	//获取微博帐号
	public String GetWeibo(){return m_sWeibo;}
	//设置手机号
	public void SetPhoneNum(String value){m_sPhoneNum = value;}
	//获取手机号
	public String GetPhoneNum(){return m_sPhoneNum;}
	//设置邮箱
	public void SetEmail(String value){m_sEmail = value;}
	//获取邮箱
	public String GetEmail(){return m_sEmail;}
	//设置微信帐号
	public void SetWeiXin(String value){m_sWeiXin = value;}
	//获取微信帐号
	public String GetWeiXin(){return m_sWeiXin;}
	//设置QQ
	public void SetQQ(String value){m_sQQ = value;}
	//获取QQ帐号
	public String GetQQ(){return m_sQQ;}
	//设置所在地
	public void SetCity(String value){m_sCity = value;}
	//获取所在地
	public String GetCity(){return m_sCity;}
	//设置会员等级
	public void SetVip(String value)
	{
		// An empty string means level 0. Any other value goes through Integer.valueOf, so "3"
		// gives 3 and non-numeric text throws NumberFormatException.
		if (value.equals(""))
		{
			m_nVip = 0;
		}
		else
		{
			m_nVip = Integer.valueOf(value);			
		}
	}
	//获取会员等级
	public int GetVip(){return m_nVip;}
	//设置用户登入来源
	public void SetTarget(String value){m_sTarget = value;}
	//获取用户登入来源
	public String GetTargetName(){return m_sTarget;}
	//是否不是通过qq或微信登入
	public Boolean GetTarget()
	{
		// The comparison is exact and case-sensitive. Any other source, including an empty one,
		// returns true.
		if (m_sTarget.equals("qq") || m_sTarget.equals("weixin"))
		{
			return false;
		}
		return true;
	}
	//设置用户ID
	public void SetID(String value){m_sID = value;}
	//获取用户ID防止为空
	public String GetID(){return m_sID.equals("") ? "0" : m_sID;}
	//设置用户名称
	public void SetName(String value){m_sName = value;}
	//获取用户名称
	public String GetName(){return m_sName;}
	//设置用户图片
	public void SetPicUrl(String value)
	{
		// Values shorter than 5 characters clear the URL and start no download; "a.png" (length 5)
		// goes on.
		if (value.length() < 5)
		{
			m_sPicUrl = "";
		}
		else
		{
			// A prefix of "http" also covers "https" URLs. Anything else is treated as relative:
			// "u/1.jpg" becomes HTTPUSERIMG + "u/1.jpg".
			if (value.substring(0, 4).equals("http"))
			{
				m_sPicUrl = value;
			}
			else
			{
				m_sPicUrl = BasicsAttribute.HTTPUSERIMG + value;
			}
			//开启线程下载图片
			new Thread()
			{
				@Override
				public void run()
				{
					// The thread reads m_sPicUrl only when it runs, and m_oPic keeps its old value
					// until the download returns. A GetPic call right after SetPicUrl can
					// therefore still see the previous bitmap.
					m_oPic = KBitmap.DownLoadBitmap(m_sPicUrl);
				}
			}.start();
		}
	}
	//获取图片
	public Bitmap GetPic()
	{
		// Returns null until a bitmap has been set or downloaded.
		return m_oPic;
	}
	//设置图片
	public void SetPic(Bitmap bitmap)
	{
		m_oPic = bitmap;
	}
	//获取图片连接
	public String GetPicUrl()
	{
		return m_sPicUrl;
	}
	//设置用户简介
	public void SetDesc(String value){m_sDesc = value;}
	//获取用户简介
	public String GetDesc(){return m_sDesc;}
	//设置用户登入标识
	public void SetSession(String value){m_sSession = value;}
	//获取用户登入标识
	public String GetSession(){return m_sSession;}
	//设置用户token
	public void SetToken(String value){m_sToken = value;}
	//获取用户token
	public String GetToken(){return m_sToken;}
	//是否登入
	public void SetIsLoGin(Boolean value){m_bIsLogin = value;}
	public Boolean IsLoGin(){return m_bIsLogin;}
	//设置缓存数据内容
	public void SetUserDataJson(JSONObject json){m_oJsonData = json;}
	//获取需要缓存到本地的内容
	public JSONObject GetUserDataJson(){return m_oJsonData;}
}
