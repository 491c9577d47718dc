/*
 * Builds signed GET request URLs for the comic server's API and, for a few actions, sends them
 * too. Almost every method reads the app version from the Context and the current time in
 * milliseconds, and often the logged-in user's ID from UserCenter. It hashes these with MD5
 * together with that request's own parameters and BasicsAttribute.SIGNKEY, and appends the hash as
 * the sign parameter. Most methods only return the URL for the caller to fetch; others pass it to
 * KHttp.HttpForGet and then return the body, parse it, hand it to CBackHttpData, or drop it. Two
 * methods also read shared state from CommentManage and CataLogManage.
 */
package com.qualaria.comic.http;

import android.content.Context;
import android.net.Uri;

import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.CommentManage;
import com.beltetec.oacgusercenterlib.user.UserCenter;

import dordario.tools.basicphone.KEncryption;
import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReqHttpData {
	
	/**
	 * Single shared instance, created lazily by GetInstance; the class has no other fields, so the
	 * instance carries no request state between calls.
	 */
	private static ReqHttpData m_oInstance		= null;
	
	public static ReqHttpData GetInstance(){
		// Created on the first call only; every later call returns the same object.
		if(m_oInstance == null){
			m_oInstance		= new ReqHttpData();
		}
		
		return m_oInstance;
	}
	
	public String ReqMainData(Context oContext){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		// The time is read once into a local so that the apitime sent in the URL is exactly the
		// value hashed into the sign.
		long lApiTime		= System.currentTimeMillis();
		
		String sSign		= "";
		
		// The sign input is plain string concatenation in a fixed order, so for version "1.2" and
		// time 1000 the hash is taken over "1.21000" followed by the key.
		sSign				= KEncryption.md5(sVersionName+lApiTime+BasicsAttribute.SIGNKEY);
		
		// Every request on this API shares the prefix HTTPNAME + PHPMAME + MODELNAME, followed by
		// "&a=" and the action name, then the parameters, with sign last.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=appindex"+"&version="+sVersionName+"&apitime="+lApiTime+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String ReqCataLogData(Context oContext,String sComicID){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		
		String sSign		= "";

		// The hash input order (version, time, comic, user, key) is what the sign depends on;
		// reordering it changes the hash, while reordering query parameters does not.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sComicID+sUserID+BasicsAttribute.SIGNKEY);
		
		// This action names its parameter comic_id, while the content actions below use comicid.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comicinfo"+"&version="+sVersionName+"&apitime="+lApiTime+"&comic_id="+sComicID+"&uid="+sUserID+"&sign="+sSign;

		return sHttpUrl;
	}
	
	public String ReqContentData(Context oContext,String sComicID,String sOrderIdx	){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		String sSign		= "";
		
		// Content requests also fold the chapter order index into the sign, between the comic ID
		// and the user ID.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sComicID+sOrderIdx+sUserID+BasicsAttribute.SIGNKEY);
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comiccontent"+"&version="+sVersionName+"&apitime="+lApiTime+"&comicid="+sComicID+"&orderidx="+sOrderIdx+"&uid="+sUserID+"&sign="+sSign;
		
		return sHttpUrl;
	}

	public String ReqTypeData(Context oContext){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		
		String sSign		= "";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+BasicsAttribute.SIGNKEY);
	
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=appclass"+"&version="+sVersionName+"&apitime="+lApiTime+"&sign="+sSign;

		return sHttpUrl;
	}
	
	public String ReqBestNewData(Context oContext,String sFirst,String sPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		
		String sSign		= "";
		
		// Only the isfirst flag is signed here; pagenum travels in the URL without being part of
		// the hash.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sFirst+BasicsAttribute.SIGNKEY);
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comictimeline"+"&version="+sVersionName+"&apitime="+lApiTime+"&isfirst="+sFirst+"&pagenum="+sPageNum+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String ReqTypeListData(Context oContext,String sID,String sTag,String pagenum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		// The category ID and tag are signed; the page number is sent unsigned.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sID+sTag+BasicsAttribute.SIGNKEY);
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=appclasscomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&id="+sID+"&tbl_tag="+sTag+"&pagenum="+pagenum+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String ReqHomeMoreListData(Context oContext,String sIndexTag,String sPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		// Only the index tag joins version and time in the sign; the page number is not hashed.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sIndexTag+BasicsAttribute.SIGNKEY);
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=appindexmorecomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&index_tag="+sIndexTag+"&pagenum="+sPageNum+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String ReqInformationData(String sPageNum){
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		// A fixed rd value that is both sent in the URL and folded into the hash.
		String sRand		= "111";
		// This sign uses neither the app version nor SIGNKEY; it starts with the time, and because
		// sPageNum is a String the + is concatenation, so time 5 and page "2" give "52111"
		// followed by the literal.
		sSign				= KEncryption.md5(lApiTime+sPageNum+sRand+"INFORMATION_SIGN_SECRET_PLACEHOLDER");
		
		// The path is written out here instead of using PHPMAME and MODELNAME, and no version
		// parameter is sent.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+"index.php?m=mkapi&a=information"+"&apitime="+lApiTime+"&pagenum="+sPageNum+"&rd="+sRand+"&sign="+sSign;

		return sHttpUrl;
	}
	
	public String ReqVideoData(String sPageNum){
		// No time or sign is added; the page goes out as p.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+"index.php?m=mkapi&a=getVideoList&p="+sPageNum;
		return sHttpUrl;
	}
	
	public String RequestDownContentData(Context oContext,String sComicId,String sOrderId){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		String sSign		= "";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+sComicId+sOrderId+sUserID+BasicsAttribute.SIGNKEY);
		
		// Same URL layout and sign as ReqContentData, but this method fetches it itself.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comiccontent"+"&version="+sVersionName+"&apitime="+lApiTime+"&comicid="+sComicId+"&orderidx="+sOrderId+"&uid="+sUserID+"&sign="+sSign;
	
		// Blocks until the GET returns and hands back the raw body, including any KHttp error
		// marker, unchanged.
		String sData		= KHttp.GetInstance().HttpForGet(sHttpUrl);
		return sData;
	}
	
	public String RequestHotSearchData(Context oContext,int iPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		// iPageNum is appended after a String, so it becomes its decimal text, e.g. 3 adds "3".
		sSign				= KEncryption.md5(sVersionName+lApiTime+iPageNum+BasicsAttribute.SIGNKEY);
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=searchtag"+"&version="+sVersionName+"&apitime="+lApiTime+"&page_num="+iPageNum+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String RequestSearchListData(Context oContext,String sKey,String sPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		String sSign		= "";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+sKey+sUserID+BasicsAttribute.SIGNKEY);
		
		// Only the keyword is URL-encoded, so spaces or '&' in it can't split the query; the sign
		// is computed over the unencoded keyword.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=searchcomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&keyword="+Uri.encode(sKey)+"&page_num="+sPageNum+"&uid="+sUserID+"&sign="+sSign;

		return sHttpUrl;
	}
	
	public String RequestCommentListData(Context oContext,String sComicId,String sOrderId){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		// The page number is the count of comments already held in CommentManage, e.g. 20 loaded
		// gives "20", so clearing that list before a fresh load makes the request start from 0.
		String sPageNum		= String.valueOf(CommentManage.GetInstance().GetList().size());
		String sSign		= "";

		sSign				= KEncryption.md5(sVersionName+lApiTime+sComicId+sOrderId+sUserID+sPageNum+BasicsAttribute.SIGNKEY);
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comiccomment"+"&version="+sVersionName+"&apitime="+lApiTime+"&comicid="+sComicId+"&orderidx="+sOrderId+"&page_num="+sPageNum+"&uid="+sUserID+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String RequestReadAndSubData(Context oContext){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		String sSign		= "";
		
		// Always asks for offset "0"; the same value is sent as pagenum and hashed.
		String sPageSize	= "0";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+sPageSize+sUserID+BasicsAttribute.SIGNKEY);
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=usercomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&pagenum="+sPageSize+"&uid="+sUserID+"&sign="+sSign;
		
		return sHttpUrl;
	}
	
	// 一页订阅: 从第 sOffset 部起 (0, 20, 40...)
	public String RequestSubData(Context oContext,String sOffset){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		// The offset is signed along with the user, so each page needs its own sign.
		String sSign		= KEncryption.md5(sVersionName+lApiTime+sOffset+sUserID+BasicsAttribute.SIGNKEY);
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=usercomiccollect"+"&version="+sVersionName+"&apitime="+lApiTime+"&pagenum="+sOffset+"&uid="+sUserID+"&sign="+sSign;
		return sHttpUrl;
	}

	// 取消多部订阅 (sComicIds: "3,5,"), 返回服务器的回答
	public String RequestCancelSData(Context oContext,String sComicIds){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		// The sign covers version, time and user only; the comic ID list is not part of the hash.
		String sSign		= KEncryption.md5(sVersionName+lApiTime+sUserID+BasicsAttribute.SIGNKEY);
		// Uri.encode turns the commas in the ID list into %2C so the list stays a single parameter
		// value.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=cancelsubscribecomicforids"+"&version="+sVersionName+"&apitime="+lApiTime+"&comicids="+Uri.encode(sComicIds)+"&uid="+sUserID+"&sign="+sSign;
		// Returns the server body as-is; interpreting it is left to the caller.
		return KHttp.GetInstance().HttpForGet(sHttpUrl);
	}

	public String RequestClickSubData(Context oContext,int iType){
		
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		// The comic comes from the catalog currently held by CataLogManage, so that catalog must
		// be loaded before this is called.
		String sComicID		= CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID();
		
		String sSign		= "";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+sComicID+sUserID+BasicsAttribute.SIGNKEY);
		String sType		= "subscribecomic";
		
		// Only 1 subscribes; any other value, including 0 or negatives, cancels.
		if(iType	== 1){
			sType			= "subscribecomic";
		}else{
			sType			= "cancelsubscribecomic";
		}
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a="+sType+"&version="+sVersionName+"&apitime="+lApiTime+"&comicid="+sComicID+"&uid="+sUserID+"&sign="+sSign;
		String sData		= KHttp.GetInstance().HttpForGet(sHttpUrl);
		
		// The body is parsed from its first JSON value; if that is an array or a bare value, the
		// result stays empty.
		JSONTokener oJsonParser	= new JSONTokener(sData);
		String sBackData		= "";
		try {
			Object oValue		= oJsonParser.nextValue();
			if(oValue instanceof JSONObject){
				// getString throws when "result" is missing, which lands in the catch below.
				sBackData		= ((JSONObject) oValue).getString("result");
			}
		} catch (JSONException e) {
			// Parse failures are only printed; the method then returns the empty string, so
			// callers must treat "" as no answer.
			e.printStackTrace();
		}
		return sBackData;
	}
	
	public void RequestSendCommentmsgData(Context oContext,String sMsg,String sComicId,String sOrderId){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		// The from_os value is fixed and, unlike comicid and orderidx, is part of the sign.
		String sFromOS		= "android";
		String sSign		= "";

		sSign				= KEncryption.md5(sVersionName+lApiTime+sUserID+sFromOS+BasicsAttribute.SIGNKEY);
		
		// Only the comment text is encoded, since it is free user input that may hold spaces, '&'
		// or non-ASCII characters.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=writecomment"+"&version="+sVersionName+"&apitime="+lApiTime+"&comicid="+sComicId+"&orderidx="+sOrderId+"&from_os="+sFromOS+"&uid="+sUserID+"&content="+Uri.encode(sMsg)+"&sign="+sSign;
		// The server's reply is discarded, so the caller gets no sign of success or failure.
		KHttp.GetInstance().HttpForGet(sHttpUrl);
		
		return;
	}
	
	public void RequestFeedBackData(Context oContext,String sFeedBack,String sQQ){
		
		// Both free-text inputs are encoded before use in the query string.
		String sEncodeUserFeedBack	= Uri.encode(sFeedBack);
		String sEncodeUserFeedBackQQ= Uri.encode(sQQ);
		
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		String sSign		= "";
		
		// No apitime is read or sent here; the sign covers only version, user and key.
		sSign				= KEncryption.md5(sVersionName+sUserID+BasicsAttribute.SIGNKEY);
		
		// The uid is read again from UserCenter instead of using sUserID, so both give the same
		// value only while the logged-in user stays the same.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=addfeedback"+"&uid="+UserCenter.GetInstance(oContext).GetUserData().GetID()+"&version="+sVersionName+"&feedback_info="+sEncodeUserFeedBack+"&contact_info="+sEncodeUserFeedBackQQ+"&sign="+sSign;
		KHttp.GetInstance().HttpForGet(sHttpUrl);
	
		return;
	}
	
	public String RegisterAppShare(Context oContext){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+BasicsAttribute.SIGNKEY);
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=appshare"+"&version="+sVersionName+"&apitime="+lApiTime+"&sign="+sSign;
		String sData		= KHttp.GetInstance().HttpForGet(sHttpUrl);	
		
		// The two KHttp error markers are passed back unchanged so callers can tell a failed
		// request from a processed one.
		if(sData.equals(KHttp.IOERR) || sData.equals(KHttp.SEVERERR))
			return sData;
		
		// Only a real body reaches the callback; after it returns, the caller sees CALLBACKOK
		// instead of the body.
		CBackHttpData.GetInstance().AppShareCallBack(sData);
		return KHttp.CALLBACKOK;
		
	}
	
	public String RequestContentOtherInfoData(Context oContext,String sComicId,String sOrderId){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		KPhoneTools.GetInstance().getMacAddress(oContext);
		String sUserID		= UserCenter.GetInstance(oContext).GetUserData().GetID();
		
		String sSign		= "";
		

		sSign				= KEncryption.md5(sVersionName+lApiTime+sComicId+sOrderId+sUserID+BasicsAttribute.SIGNKEY);
		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comiccontentother"+"&version="+sVersionName+"&apitime="+lApiTime+"&comicid="+sComicId+"&orderidx="+sOrderId+"&uid="+sUserID+"&sign="+sSign;
		
		return "1";
	}
	
	public String RequestActiveData(Context oContext){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		sSign				= KEncryption.md5(sVersionName+lApiTime+BasicsAttribute.SIGNKEY);
		
		// Same version-and-time-only sign as the main and category requests, under the comicactive
		// action.
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=comicactive"+"&version="+sVersionName+"&apitime="+lApiTime+"&sign="+sSign;
		return sHttpUrl;
	}
	
	public String RequestActiveBestNewData(Context oContext,String sActiveID,String sActiveType,int iPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		// The active ID and page are signed; the active type is sent but not hashed.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sActiveID+iPageNum+BasicsAttribute.SIGNKEY);
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=activecomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&active_id="+sActiveID+"&active_type="+sActiveType+"&page_num="+iPageNum+"&sign="+sSign;
		
		return sHttpUrl;
	}
	
	public String RequestActiveClickRankData(Context oContext,String sActiveID,String sActiveType,int iPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		// Here the active type is hashed too, between the ID and the page, in that order.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sActiveID+sActiveType+iPageNum+BasicsAttribute.SIGNKEY);

		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=activeclickrankcomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&active_id="+sActiveID+"&active_type="+sActiveType+"&page_num="+iPageNum+"&sign="+sSign;
		 
		return sHttpUrl;
	}
	
	public String RequestActiveShareData(Context oContext,String sActiveID,String sActiveType,int iPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		// Same sign recipe as the click ranking, only the action differs.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sActiveID+sActiveType+iPageNum+BasicsAttribute.SIGNKEY);		
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=activesharerankcomic"+"&version="+sVersionName+"&apitime="+lApiTime+"&active_id="+sActiveID+"&active_type="+sActiveType+"&page_num="+iPageNum+"&sign="+sSign;
		 
		return sHttpUrl;
	}
	
	public String RequestActiveHistoryWinnerData(Context oContext,String sActiveID,String sActiveType,int iPageNum){
		String sVersionName	= KPhoneTools.GetInstance().GetVersionName(oContext);
		long lApiTime		= System.currentTimeMillis();
		String sSign		= "";
		
		// The sign covers the active ID and type, and no page parameter is added to this URL.
		sSign				= KEncryption.md5(sVersionName+lApiTime+sActiveID+sActiveType+BasicsAttribute.SIGNKEY);
		String sHttpUrl		= BasicsAttribute.HTTPNAME+BasicsAttribute.PHPMAME+BasicsAttribute.MODELNAME+"&a=activewinner"+"&version="+sVersionName+"&apitime="+lApiTime+"&active_id="+sActiveID+"&active_type="+sActiveType+"&sign="+sSign;
		 
		return sHttpUrl;
	}
}
