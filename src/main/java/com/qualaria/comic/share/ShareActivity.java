/*
 * Shows a panel of share targets and, on a tap, either sends the current share object's text,
 * description, link and picture to the matching UserCenter share call or copies its link to the
 * clipboard. onCreate reads the share type from the intent and hands it to the ShareManage
 * singleton on a new thread. It then binds each target view to onClick and starts the panel's
 * scale animation. Each share case reads its fields from
 * ShareManage.GetInstance().GetCurShareObj() at tap time, then records a StatService event whose
 * name depends on the type: type 1 gives the app event and any other type gives the comic event.
 */
package com.qualaria.comic.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.manage.ShareManage;
import com.beltetec.oacgusercenterlib.user.UserCenter;

import dordario.tools.basicphone.KPhoneTools;
import dordario.uitools.mainui.KBasicsAnimation;

public class ShareActivity extends Activity implements View.OnClickListener
{
	public ShareActivity(){}
	private static final int EXECUTIONTIME = 400; //动画执行时间
	private static final int DELAYTIME = 0; //延迟时间
	/**
	 * These are passed to the animation call as FROMX, TOX, FROMY, TOY, so the X pair comes before
	 * the Y pair rather than in this declaration order.
	 */
	private static final float FROMX = 0.5f,FROMY = 0.5f,TOX = 1f,TOY = 1f; //开始以及结束控件的宽高
	
	private RelativeLayout relative_qq 		= null; //qq
	private RelativeLayout relative_weixin  = null; //微信
	private RelativeLayout relative_weibo   = null; //微博
	private RelativeLayout relative_kongjian   = null; //qq空间
	private RelativeLayout relative_pengyouquan   = null; //朋友圈
	private RelativeLayout relative_copylink   = null; //复制链接
	
	private LinearLayout relative_share = null;
	
	private RelativeLayout share_view   = null;
	
	
	Context mContext = this;
	String  mPageName = "ShareActivity";
	/**
	 * Type 1 selects the share_app_* event names in onClick, and any other value selects the
	 * share_comic_* names. It holds 1 until onCreate parses the intent extra.
	 */
	int     m_nCurShareType = 1;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		
		// The extra must be a decimal string. A missing or non-numeric value makes Integer.valueOf
		// throw NumberFormatException, so onCreate fails.
		m_nCurShareType = Integer.valueOf(getIntent().getStringExtra("type")); //当前的分享类型
		
		// The type is stored on a separate thread, so onCreate goes on to build the views without
		// waiting. The click handlers read the share object from ShareManage only later, when the
		// user taps.
		new Thread()
		{
			@Override
			public void run() 
			{
				ShareManage.GetInstance().SetCurShareState(m_nCurShareType);  //设置当前的分享类型
			}
		}.start();
		
		Init();
	}
	
	private void Init()
	{
		InitView();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}
	
	//初始化各个view
	private void InitView()
	{
		relative_qq   = (RelativeLayout)findViewById(R.id.relative_qq);
		relative_qq.setOnClickListener(this);
		relative_weixin = (RelativeLayout)findViewById(R.id.relative_weixin);
		relative_weixin.setOnClickListener(this);
		relative_weibo  = (RelativeLayout)findViewById(R.id.relative_weibo);
		relative_weibo.setOnClickListener(this);
		relative_kongjian = (RelativeLayout)findViewById(R.id.relative_kongjian);
		relative_kongjian.setOnClickListener(this);
		relative_pengyouquan = (RelativeLayout)findViewById(R.id.relative_pengyouquan);
		relative_pengyouquan.setOnClickListener(this);
		relative_copylink = (RelativeLayout)findViewById(R.id.relative_copylink);
		relative_copylink.setOnClickListener(this);
		// The panel is registered as a click listener but has no case in onClick, so the switch
		// ignores taps on it.
		relative_share  = (LinearLayout)findViewById(R.id.relative_share);
		relative_share.setOnClickListener(this);
		share_view = (RelativeLayout)findViewById(R.id.share_view);
		share_view.setOnClickListener(this);
		
		//屏幕动画
		KBasicsAnimation.getShareScaleAnimation(relative_share, EXECUTIONTIME, DELAYTIME, FROMX, TOX, FROMY, TOY);
	}
	
	//复制
	@SuppressLint("NewApi")
	private void MyCopy(String content,Context context)
	{
		// Uses the android.content clipboard's setText, which puts the string on the clipboard as
		// plain text in place of the current clip.
		ClipboardManager copy = (ClipboardManager) context 
				.getSystemService(Context.CLIPBOARD_SERVICE); 
		copy.setText(content);  
	}


	/**
	 * Dispatches on the tapped view's id, and an id with no case does nothing. Each of the five
	 * share cases fetches its fields from the current share object, calls the UserCenter method
	 * for that target, then logs an event.
	 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{
		   case R.id.share_view: 
			   //关闭分享
			   ShareActivity.this.finish();
			   break;
		   case R.id.relative_qq:  //QQ
			   
			   //获取当前分享对象QQ分享文本
			   String qq_sharetxt = ShareManage.GetInstance().GetCurShareObj().GetQQShareTxt();
			   String qq_sharedesc = ShareManage.GetInstance().GetCurShareObj().GetQQShareDesc();
			   //获取当前分享对象QQ分享链接
			   String qq_shareurl = ShareManage.GetInstance().GetCurShareObj().GetQQShareURL();
			   //获取当前分享对象QQ分享图片
			   String qq_sharepicurl = ShareManage.GetInstance().GetCurShareObj().GetQQSharePicUrl();
			   
			   //分享QQ
			   UserCenter.GetInstance(mContext).QQFriendsShare(qq_sharetxt, qq_sharedesc, qq_shareurl, qq_sharepicurl);
			   
			   // Any exception from the statistics call is swallowed, so logging never interrupts
			   // the share started above. For example, type 1 logs share_app_qq_friend and type 2
			   // logs share_comic_qq_friend.
			   try
			   {
				   if(m_nCurShareType!=1)
				       StatService.onEvent(mContext, "share_comic_qq_friend", "share_comic_qq_friend");
				   else
					   StatService.onEvent(mContext, "share_app_qq_friend", "share_app_qq_friend");
			   }
			   catch(Exception e)
			   {}
			   
			   break;
		   // Friend sharing passes a Bitmap from GetWeixinFSharePic rather than a picture URL.
		   // Unlike the QQ calls, it also takes the context as its first argument.
		   case R.id.relative_weixin:  //微信
			   
			   //获取当前分享对象微信分享文本
			   String weixinf_sharetxt = ShareManage.GetInstance().GetCurShareObj().GetWeixiFnShareTxt();
			   String weixinf_sharedesc = ShareManage.GetInstance().GetCurShareObj().GetWeixiFnShareDesc();
			   //获取当前分享对象微信分享链接
			   String weixinf_shareurl = ShareManage.GetInstance().GetCurShareObj().GetWeixinFShareURL();
			   //获取当前分享对象微信分享图片(url)
			   ShareManage.GetInstance().GetCurShareObj().GetWeixinFSharePicUrl();
			   //获取当前分享对象微信分享图片(bitmap)
			   Bitmap weixinf_sharepic = ShareManage.GetInstance().GetCurShareObj().GetWeixinFSharePic();
			   
			   //分享微信好友
			   UserCenter.GetInstance(mContext).WXFriendsShare(mContext, weixinf_sharetxt, weixinf_sharedesc, weixinf_shareurl, weixinf_sharepic);
			   
			   try
			   {
				   if(m_nCurShareType!=1)
					   StatService.onEvent(mContext, "share_comic_weixin_friend", "share_comic_weixin_friend");
				   else
					   StatService.onEvent(mContext, "share_app_weixin_friend", "share_app_weixin_friend");
			   }
			   catch(Exception e)
			   {}
			   break;
		   // Like the WeChat cases, Weibo takes a Bitmap picture and the context, not a picture
		   // URL.
		   case R.id.relative_weibo:  //微博
			   
			   //获取当前分享对象微博分享文本
			   String weibo_sharetxt  = ShareManage.GetInstance().GetCurShareObj().GetWeiboShareTxt();
			   String weibo_sharedesc = ShareManage.GetInstance().GetCurShareObj().GetWeiboShareDesc();
			   //获取当前分享对象微博分享链接
			   String weibo_shareurl  = ShareManage.GetInstance().GetCurShareObj().GetWeiboShareURL();
             
			   //获取当前分享对象微博分享图片bitmap
			   Bitmap  weibo_sharepic = ShareManage.GetInstance().GetCurShareObj().GetWeiboSharePic();
			   
			   //分享微博
			   UserCenter.GetInstance(mContext).SinaWeiboShare(mContext, weibo_sharetxt, weibo_sharedesc, weibo_shareurl, weibo_sharepic);
			   
			   try
			   {
				   if(m_nCurShareType!=1)
					   StatService.onEvent(mContext, "share_comic_weibo", "share_comic_weibo");
				   else
					   StatService.onEvent(mContext, "share_app_weibo", "share_app_weibo");
			   }
			   catch(Exception e)
			   {}
			   break;
		   // QQ Zone passes a picture URL, like the QQ friend case, and no context.
		   case R.id.relative_kongjian:  //空间
			   
			   //获取当前分享对象QQ空间分享文本
			   String qqzone_sharetxt   = ShareManage.GetInstance().GetCurShareObj().GetQQZoneShareTxt();
			   String qqzone_sharedesc  = ShareManage.GetInstance().GetCurShareObj().GetQQZoneShareDesc();
			   //获取当前分享对象QQ空间分享链接
			   String qqzone_shareurl   = ShareManage.GetInstance().GetCurShareObj().GetQQZoneShareURL();
			   String qqzone_sharepicurl = ShareManage.GetInstance().GetCurShareObj().GetQQSZoneSharePicUrl();
			   
			   //分享QQ空间
			   UserCenter.GetInstance(mContext).QQZoneShare(qqzone_sharetxt, qqzone_sharedesc, qqzone_shareurl, qqzone_sharepicurl);
			   
			   try
			   {
				   if(m_nCurShareType!=1)
					   StatService.onEvent(mContext, "share_comic_qzone", "share_comic_qzone");
				   else
					   StatService.onEvent(mContext, "share_app_qzone", "share_app_qzone");
			   }
			   catch(Exception e)
			   {}
			   
			   break;
		   // The timeline case uses the GetWeixinShare* getters, while the friend case uses the
		   // GetWeixinFShare* getters, so the two can carry different content.
		   case R.id.relative_pengyouquan:  //朋友圈
			   
			   //获取当前分享对象微信分享文本
			   String weixin_sharetxt = ShareManage.GetInstance().GetCurShareObj().GetWeixinShareTxt();
			   String weixin_sharedesc = ShareManage.GetInstance().GetCurShareObj().GetWeixinShareDesc();
			   
			   //获取当前分享对象微信分享链接
			   String weixin_shareurl = ShareManage.GetInstance().GetCurShareObj().GetWeixinShareURL();
             
			   //获取当前分享对象微信分享图片bitmap
			   Bitmap  weixin_sharepic = ShareManage.GetInstance().GetCurShareObj().GetWeixinSharePic();
			   
			   //分享微信朋友圈
			   UserCenter.GetInstance(mContext).WXFriendsWeiBoShare(mContext, weixin_sharetxt, weixin_sharedesc, weixin_shareurl, weixin_sharepic);
			   
			   try
			   {
				   if(m_nCurShareType!=1)
					   StatService.onEvent(mContext, "share_comic_weixin_timeline", "share_comic_weixin_timeline");
				   else
					   StatService.onEvent(mContext, "share_app_weixin_timeline", "share_app_weixin_timeline");
			   }
			   catch(Exception e)
			   {}
			   break;
		   case R.id.relative_copylink:  //复制链接
			   
			   // Copies whatever GetCopyUrl returns, then shows the copy_ok toast whatever that
			   // value was.
			   MyCopy(ShareManage.GetInstance().GetCurShareObj().GetCopyUrl(), mContext);
			   
			   KPhoneTools.GetInstance().ShowToast(mContext, mContext.getString(R.string.copy_ok), 200, 1, 0, 0); //复制成功
			   
			   try
			   {
				   if(m_nCurShareType!=1)
					   StatService.onEvent(mContext, "share_comic_copy_url", "share_comic_copy_url");
				   else
					   StatService.onEvent(mContext, "share_app_copy_url", "share_app_copy_url");
			   }
			   catch(Exception e)
			   {}
			   
			   break;
		}
	}
}
