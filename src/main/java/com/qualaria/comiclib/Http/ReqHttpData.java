/*
 * Builds signed GET URLs for the comic service's HTTP API, one method per action. Each method
 * takes the fixed version string and the current time in milliseconds as apitime, and often the
 * current user's ID from UserCenter. It joins a method-specific subset of these with
 * BasicsAttribute.SIGNKEY and hashes the text with KEncryption.md5. It then appends the action
 * name, the parameters, the sign and from_os=android to the base made from
 * BasicsAttribute.HTTPNAME, PHPMAME and MODELNAME. Callers reach the methods through the shared
 * instance from GetInstance and send the returned string themselves; only RequestUpdateHeard
 * performs its request and returns the server's code field.
 */
package com.qualaria.comiclib.Http;

import android.content.Context;
import android.net.Uri;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comiclib.ExclusiveAgent.ReadAgent;

import dordario.tools.basicphone.KEncryption;
import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state; the only field is the shared instance, so each result depends only
 * on the arguments, the clock and the user or app data read at call time.
 */
public class ReqHttpData {

	/**
	 * Created by GetInstance on first use and kept for the life of the process.
	 */
	private static ReqHttpData m_oInstance = null;
	
	/**
	 * Returns the shared instance, creating it on the first call; later calls return the same
	 * object.
	 */
	public static ReqHttpData GetInstance()
	{
		if(m_oInstance == null)
			m_oInstance = new ReqHttpData();
		return m_oInstance;
	}
	
	/**
	 * Builds the comicinfo URL for one comic, sending it as comic_id together with the current
	 * user's uid.
	 */
	public String ReqCataLogData(Context mContext,String comicid)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		long apitime= System.currentTimeMillis();
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		// Signed order is version, apitime, comic id, uid, key: for comic 7, uid 3 and apitime
		// 1000 the hashed text is "4.0.5100073" followed by SIGNKEY.
		String secretName = versionname+apitime+comicid+uid+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=comicinfo&version="+versionname+"&apitime="+apitime+"&comic_id="+comicid+"&uid="+uid
				+"&sign="+sign+"&from_os=android";
		return httpURL;
	}

	/**
	 * Builds the comiccontent URL for one chapter. orderidx must have the form "comicid_orderid";
	 * "12_5" becomes comicid=12 and orderidx=5, and the sign covers version, apitime, 12, 5 and
	 * uid in that order.
	 */
	public String ReqContentData(Context mContext,String orderidx)
	{
		String httpURL = "";
		// String.split drops trailing empty pieces, so "12_" yields one element and "12_5_1"
		// yields three; both fail the length check below.
		String[] listUrl = orderidx.split("_");
		// Any input that does not split into exactly two parts returns the empty string instead of
		// a URL, so callers must treat "" as no request.
		if (listUrl.length == 2) {
			String comicid = listUrl[0];
			String orderid = listUrl[1];
			String versionname = "4.0.5";
			long apitime= System.currentTimeMillis();
			String uid = UserCenter.GetInstance().GetUserData().GetID();
			String secretName = versionname+apitime+comicid+orderid+uid+BasicsAttribute.SIGNKEY;
			String sign = KEncryption.md5(secretName);
			httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=comiccontent&version="+versionname+"&apitime="+apitime+"&comicid="+comicid+"&orderidx="+orderid+"&uid="+uid
					+"&sign="+sign+"&from_os=android";
		}
		return httpURL;
	}

	/**
	 * Same comiccontent request as ReqContentData, but it needs no context or logged-in user. It
	 * takes the same "comicid_orderid" input, and any other shape returns "".
	 */
	public String ReqDownContentData(String orderidx)
	{
		String httpURL = "";
		String[] listUrl = orderidx.split("_");
        if (listUrl.length == 2) {
				String comicid = listUrl[0];
				String orderid = listUrl[1];
                // This variant signs and sends version 4.0 rather than 4.0.5; the same value goes
                // into both the sign and the URL.
                String versionname = "4.0";
                long apitime= System.currentTimeMillis();
                // The uid is always "0" here, so the URL never depends on who is logged in.
                String uid = "0";
                String secretName = versionname+apitime+comicid+orderid+uid+BasicsAttribute.SIGNKEY;
                String sign = KEncryption.md5(secretName);
                httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=comiccontent&version="+versionname+"&apitime="+apitime+"&comicid="+comicid+"&orderidx="+orderid+"&uid="+uid
                                +"&sign="+sign+"&from_os=android";
        }
		return httpURL;
	}

	/**
	 * Builds the appindex URL. Like several list methods below, it signs only version, apitime and
	 * the key, so the sign changes only with the clock.
	 */
	public String ReqMainData(Context mContext)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		long apitime= System.currentTimeMillis();
		String secretName = versionname+apitime+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=appindex&version="+versionname+"&apitime="+apitime
				+"&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the appclass URL with the same version-and-time-only sign as ReqMainData.
	 */
	public String ReqTypeData(Context mContext)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		long apitime= System.currentTimeMillis();
		String secretName = versionname+apitime+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=appclass&version="+versionname+"&apitime="+apitime
				+"&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the comicactive URL; no user or request parameters enter the sign.
	 */
	public String RequestActiveData(Context mContext)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		long apitime= System.currentTimeMillis();
		String secretName = versionname+apitime+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=comicactive&version="+versionname+"&apitime="+apitime
				+"&sign="+sign+"&from_os=android";
		
		return httpURL;
				
	}
	
	/**
	 * Builds the appclasscomic URL for one type, tag and page. The sign covers type id and tag but
	 * not the page, so type 5, tag "a" and any page number hash the same text for the same
	 * apitime.
	 */
	public String ReqTypeListData(Context mContext,String sType_id,String sTag,String sPage)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		long apitime= System.currentTimeMillis();
		String secretName = versionname+apitime+sType_id+sTag+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		// Values are appended without encoding, so the type id, tag and page must already be
		// URL-safe.
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=appclasscomic&id="+sType_id+"&table_tag="+sTag+"&pagenum="+sPage+"&version="+versionname+"&apitime="+apitime
				+"&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the comiccomment URL for one comic's comments; the signed order is version, apitime,
	 * comic id, uid, page.
	 */
	public String ReqCommentListData(Context mContext,String sComicId,String sPage)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		long apitime= System.currentTimeMillis();
		// Reordering these pieces changes the hash even with identical values, because md5 runs
		// over the joined text.
		String secretName = versionname+apitime+sComicId+uid+sPage+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=comiccomment&version="+versionname+"&apitime="+apitime+"&comicid="+sComicId+"&uid="+uid
				+"&page_num="+sPage+"&sign="+sign+"&from_os=android";
		return httpURL;
	}
	
	/**
	 * Builds the replycomment URL for replies to one comment. The signed order is version,
	 * apitime, comment id, uid, page, while the URL lists comment_id last.
	 */
	public String ReqReplyCommentListData(Context mContext,String sCommentId,String sPage)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		long apitime = System.currentTimeMillis();
		String secretName = versionname+apitime+sCommentId+uid+sPage+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=replycomment&version="+versionname+"&apitime="+apitime
				+"&uid="+uid+"&page_num="+sPage+"&sign="+sign+"&comment_id="+sCommentId+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the writereplycomment URL that posts sMessage as a reply. Only version, apitime and
	 * uid are signed; the comment id and text travel in the URL alone.
	 */
	public String ReqSendReplyCommentListData(Context mContext,String sCommentId,String sMessage)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		long apitime = System.currentTimeMillis();
		String secretName = versionname+apitime+uid+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		// Uri.encode keeps spaces, ampersands and non-ASCII characters in the reply inside a
		// single query value.
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=writereplycomment&version="+versionname+"&apitime="+apitime
				+"&comment_id="+sCommentId+"&uid="+uid+"&content="+Uri.encode(sMessage)+"&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the writecomment URL for a comment on a comic chapter, with the message passed
	 * through Uri.encode.
	 */
	public String ReqSendCommentListData(Context mContext,String sComicId,String sOrderidx,String sMessage)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		long apitime = System.currentTimeMillis();
		// The literal "android" sits in the signed text between uid and the key, so uid 3 at
		// apitime 1000 hashes "4.0.510003android" followed by SIGNKEY.
		String secretName = versionname+apitime+uid+"android"+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=writecomment&version="+versionname+"&apitime="+apitime
				+"&comicid="+sComicId+"&orderidx="+sOrderidx+"&from_os=android&uid="+uid+"&content="+Uri.encode(sMessage)+"&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the topiccomiclist URL for one topic; the topic id is both signed and sent.
	 */
	public String ReqToPicComiclist(Context mContext,String sTopic_id)
	{
		String httpURL = "";
		String versionname = "4.0.5";
		long apitime = System.currentTimeMillis();
		String secretName = versionname+apitime+sTopic_id+BasicsAttribute.SIGNKEY;
		String sign = KEncryption.md5(secretName);
	//?a=topiccomiclist&version=xxx&apitime=xxx&topic_id=xx&sign=xxx
		httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=topiccomiclist&version="
		+versionname+"&apitime="+apitime+"&topic_id="+sTopic_id+"&sign="+sign+"&from_os=android";
		return httpURL;
	}
	
	/**
	 * Builds the searchcomic URL with the keyword encoded by Uri.encode. Only version, apitime and
	 * uid are signed, so keyword and page never affect the sign.
	 */
	public String RequestSearch(Context mContext,String keyword,String sPage)
	{
		String httpURL = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String secretName = versionname+apitime+uid+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        //?a=searchcomic&version=xxx&apitime=xxx&keyword=xxx&page_num=xxx&uid=xxx&sign=xxx
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=searchcomic&version="+versionname+"&apitime="+apitime+"&keyword="+Uri.encode(keyword)+"&page_num="+sPage+"&uid="+uid
        				+"&sign="+sign+"&from_os=android";
		return httpURL;
	}
	
	/**
	 * Builds the weekupdatelist URL with the version-and-time sign.
	 */
	public String ReqtracKingTableData(Context mContext)
	{
		String httpURL = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String secretName = versionname+apitime+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=weekupdatelist&version="+versionname+"&apitime="+apitime
        				+"&sign="+sign+"&from_os=android";
		return httpURL;
	}
	
	/**
	 * Builds the searchtag URL with the version-and-time sign.
	 */
	public String RequestTag(Context mContext)
	{
		String httpURL = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String secretName = versionname+apitime+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=searchtag&version="+versionname+"&apitime="+apitime
        				+"&sign="+sign+"&from_os=android";
        
		return httpURL;
	}
	
	/**
	 * Builds the changepassword URL for the current user with both passwords encoded. Unlike the
	 * other methods, no version is signed or sent.
	 */
	public String RequestChangePassword(String et_old_password,String et_new_password)
	{
		String httpURL = "";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        // The signed text starts with the uid, then apitime, then the key; uid 3 at apitime 1000
        // gives "31000" followed by SIGNKEY.
        String secretName = uid+apitime+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=changepassword&uid="+uid
        		+"&oldpassword="+Uri.encode(et_old_password)+"&newpassword="+Uri.encode(et_new_password)+"&apitime="+apitime
        		+"&sign="+sign+"&from_os=android";
        
        //?a=changepassword&uid=xx&oldpassword=xxx&newpassword=xxx&apitime=xxx&sign=xxx
		
		return httpURL;
	}
	
	/**
	 * Builds the startuppic URL. It sends the app's channel and the time value held by ReadAgent's
	 * read-picture data, but neither of those is signed.
	 */
	public String ReqReadPicData(Context context)
	{
		String httpURL = "";
		int iTime = ReadAgent.GetInstance().GetReadPicData().GetTime();
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        // The channel is the app manifest meta-data value stored under this key, as read by
        // KPhoneTools.
        String sChannel = KPhoneTools.GetInstance().getAppMetaData(context,"BaiduMobAd_CHANNEL");
        String secretName =versionname+apitime+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=startuppic&version="+versionname+"&apitime="+apitime+"&channel="+sChannel+"&time="+iTime
        				+"&from_os=android&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	/**
	 * Builds the addfeedback URL with message and contact encoded. No apitime is used, so the
	 * signed text is only version, uid and key, and it repeats identically for the same user.
	 */
	public String ReqFeedBackData(Context context,String feedbackmsg,String contact)
	{
		String httpURL = "";
		String id = UserCenter.GetInstance().GetUserData().GetID();
        String versionname = "4.0.5";
        String secretName = versionname+id+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        //?a=addfeedback&version=xxx&feedback_info=xx&contact_info=xxx&uid=xx&sign=xxx
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=addfeedback&version="+versionname+"&feedback_info="+Uri.encode(feedbackmsg)+"&contact_info="+Uri.encode(contact)+"&uid="+id
        				+"&sign="+sign+"&from_os=android";
		
		return httpURL;	
		
	}
	
	/**
	 * Builds the activenewcomic URL for one activity page; activity id, type and page number are
	 * signed in that order after version and apitime.
	 */
	public String ReqActiMinuteData(Context context,String activeId,String activeType,String pageNume)
	{
		String httpURL = "";		
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String secretName =versionname+apitime+activeId+activeType+pageNume+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=activenewcomic&version="+versionname+"&apitime="+apitime+"&active_id="+activeId+"&active_type="+activeType+"&page_num="+pageNume
						+"&sign="+sign+"&from_os=android";
		
		return httpURL;
	}
	
	//更新数据
	public String RegisterUpData(Context context)
	{
		// Builds the checkversion URL from the fixed version name, the installed app's version
		// code and its channel.
		String httpURL = "";
        String versionname = "4.0.5";
        String versioncode = KPhoneTools.GetInstance().GetVersionCode(context);
        String sChannel = KPhoneTools.GetInstance().getAppMetaData(context,"BaiduMobAd_CHANNEL");
        long apitime= System.currentTimeMillis();
        // Here the order differs from the other methods: "android", version name, version code,
        // channel, then apitime. So code 12, channel "x" and apitime 1000 hash
        // "android4.0.512x1000" followed by SIGNKEY.
        String secretName = "android"+versionname+versioncode+sChannel+apitime+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        // In this URL from_os comes first and sign last; the order of query parameters has no
        // effect on the sign value.
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=checkversion&from_os=android&version_name="+versionname+"&version_code="+versioncode+"&channel="+sChannel
        				+"&apitime="+apitime+"&sign="+sign;
        
		return httpURL;	
	}
	
	/**
	 * Builds the topiclist URL; the page number is signed after apitime.
	 */
	public String QueryTopPicData(Context mContext,String page_num)
	{
		String httpURL = "";
        String versionname = "4.0.5";
        long apitime= System.currentTimeMillis();
        String secretName = versionname+apitime+page_num+BasicsAttribute.SIGNKEY;
        String sign = KEncryption.md5(secretName);
        httpURL = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=topiclist&version="+versionname+"&apitime="+apitime+"&sign="+sign+"&page_num="+page_num
        			+"&from_os=android";
		return httpURL;
	}
	
	/**
	 * Builds the userlikecomic URL. Its signed text puts the comic id before apitime (version,
	 * comic id, apitime, uid), unlike the other comic-id methods.
	 */
	public String LikeComicData(Context mContext,String comicid)
	{
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+comicid+apitime+uid+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=userlikecomic&version="+versionname+"&apitime="+apitime+"&comicid="+comicid+"&uid="+uid
        				+"&sign="+sign+"&from_os=android";
		
		return url;
	}
	
	/**
	 * Builds the upcomment URL for one comment; the comment id is sent, but only version, apitime
	 * and uid are signed.
	 */
	public String LikeCommentData(Context mContext,String comment_id)
	{
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+uid+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=upcomment&version="+versionname+"&apitime="+apitime+"&comment_id="+comment_id+"&uid="+uid
        				+"&sign="+sign+"&from_os=android";
		
		return url;
	}
	
	/**
	 * Builds the usercomment URL for a page of the current user's comments; uid and page are sent,
	 * but the sign covers only version and apitime.
	 */
	public String MyCommentData(Context mContext,String page_num)
	{
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=usercomment&version="+versionname+"&apitime="+apitime+"&uid="+uid+"&pagenum="+page_num
        +"&sign="+sign+"&from_os=android";
		
		return url;
	}
	
	/**
	 * Builds the deletecomment URL; the sign covers version, apitime, uid and then the comment id.
	 */
	public String MyDeleteCommentData(Context mContext,String comment_id)
	{
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+uid+comment_id+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=deletecomment&version="+versionname+"&apitime="+apitime+"&uid="+uid+"&comment_id="+comment_id
        				+"&sign="+sign+"&from_os=android";
		
		return url;
	}
	/**
	 * Builds the usercomiccollect URL for one page of the user's collection; the page is signed
	 * before the uid.
	 */
	public String RequestSubData(Context mContext,String pagenum){
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+pagenum+uid+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=usercomiccollect&version="+versionname+"&apitime="+apitime+"&pagenum="+pagenum+"&uid="+uid
        +"&sign="+sign+"&from_os=android";
		
		return url;
		
	}
	/**
	 * Builds the subscribecomic URL for one comic, signed over version, apitime, comic id and uid.
	 */
	public String ReqClickuestSubData(Context mContext,String comicid)
	{
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+comicid+uid+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=subscribecomic&version="+versionname+"&apitime="+apitime+"&comicid="+comicid+"&uid="+uid
        +"&sign="+sign+"&from_os=android";
		
		return url;
		
	}
	/**
	 * Builds the delusercomiccollect URL with the same signed text as ReqClickuestSubData, but the
	 * comic goes in comic_id rather than comicid.
	 */
	public String ReqCancelClickuestSubData(Context mContext,String comicid)
	{

		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+comicid+uid+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=delusercomiccollect&version="+versionname+"&apitime="+apitime+"&comic_id="+comicid+"&uid="+uid
        +"&sign="+sign+"&from_os=android";
		
		return url;
	}
	
	/**
	 * Builds the cancelsubscribecomicforids URL. movedata is sent as comicids without encoding and
	 * is not signed, so whatever list format the caller builds goes out unchanged.
	 */
	public String ReqCancelSClickuestSubData(Context mContext,String movedata)
	{
		String url = "";		
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+uid+BasicsAttribute.SIGNKEY);
        // Only version, apitime and uid enter the sign here, so two calls with different movedata
        // in the same millisecond produce the same sign.
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=cancelsubscribecomicforids&version="+versionname+"&apitime="+apitime+"&comicids="+movedata+"&uid="+uid
        +"&sign="+sign+"&from_os=android";
		
		return url;
	}
	
	/**
	 * Unlike the other methods, performs the updateuserinfo request itself through
	 * KHttp.HttpForGet and returns the response's code field rather than a URL.
	 */
	public String RequestUpdateHeard(Context mContext){
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String uid = UserCenter.GetInstance().GetUserData().GetID();
        String sign = KEncryption.md5(versionname+apitime+uid+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=updateuserinfo&version="+versionname+"&apitime="+apitime+"&uid="+uid
        +"&sign="+sign+"&from_os=android";
		
		// Default result, kept when the response cannot be parsed as JSON.
		String code ="0";
		
		String jsonData = "";
		jsonData= KHttp.GetInstance().HttpForGet(url);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonData);
		// optString returns an empty string when the response has no code field, so the result can
		// be "" as well as the server's value or "0".
		code = jsonObject.optString("code");
		} catch (JSONException e) {
			// Response text that is not a JSON object lands here and maps to "0".
			code = "0";
			e.printStackTrace();
		}
		
		return code;
	}
	
	
	/**
	 * Builds the monthrank URL with the version-and-time sign.
	 */
	public String ReqRankingSubData(Context mContext){
		
		String url = "";
        String versionname = "4.0.5";
        long apitime = System.currentTimeMillis();
        String sign = KEncryption.md5(versionname+apitime+BasicsAttribute.SIGNKEY);
        url = BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=monthrank&version="+versionname+"&apitime="+apitime
        +"&sign="+sign+"&from_os=android";
		
		return url;
	}
	
	
}
