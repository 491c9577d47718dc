/*
 * Shows the signed-in user's profile on a portrait, full-screen screen and sends each row's tap to
 * an editor screen. MyInit wires the title bar. MyInitView looks up the rows, makes this class
 * their click listener, fills them from UserCenter's current user data, and registers a
 * RegListener so the same fill runs again when EventManage reports a registration. Every text row
 * goes through SetTextViewColor, which chooses between showing the value and showing a hint. Taps
 * open ChangeHeadUI for the avatar or InputUserInfoUI with an int "type" extra, and the phone and
 * email rows are gated by the account's target name and IsAct().
 */
package com.qualaria.comic.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.RegListener;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class ChangeUserInfoUI extends MyUI implements View.OnClickListener{
   /**
    * The activity itself, used as the Context for resources, image loading, toasts and intents.
    */
   private Context mContext=this;
   /**用户头像  */
   private RelativeLayout  relative_changehead=null;
   private SelectableRoundedImageView iv_changehead=null;
   /**修改昵称*/
   private RelativeLayout relative_changename=null;
   private TextView tv_changenickname=null;
   /**修改简介*/
   private RelativeLayout relative_changeinfo=null;
   private TextView tv_changeprofile=null;
   /**手机号码*/
   private RelativeLayout relative_mobile=null;
   private TextView tv_mobile=null;
   /**微信*/
   private RelativeLayout relative_weixin=null;
   private TextView tv_weixin=null;
   /**qq*/
   private RelativeLayout relative_qq=null;
   private TextView tv_qq=null;
   /**微博*/
   private RelativeLayout relative_weibo=null;
   private TextView tv_weibo=null;
   /**城市*/
   private RelativeLayout relative_city=null;
   private TextView tv_city=null;
   /**性别*/
   private RelativeLayout relative_sex=null;
   private TextView tv_sex=null;
   /**邮箱*/
   private RelativeLayout relative_email=null;
   private TextView tv_email=null;
   
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		//设置强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//隐藏状态栏	
		getWindow().setFlags( 
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		// The layout is set before the base class's MyCreate runs, so views from
		// change_userinfo_ui already exist for any findViewById call made after this point.
		setContentView(R.layout.change_userinfo_ui);
		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
		InitTitle();
		super.MyInit();
	}
	/**标题栏*/
	private void InitTitle(){
		RelativeLayout relative_back=(RelativeLayout)findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This anonymous listener, not this class's onClick, is the one attached to
				// relative_back, and it simply closes the screen.
				ChangeUserInfoUI.this.finish();
			}
		});
	  TextView tv_titlename=(TextView)findViewById(R.id.tv_titlename);
	  tv_titlename.setText(mContext.getResources().getString(R.string.change_userinfo));
	}
	@Override
	protected void MyInitView() {
		//修改头像
		  relative_changehead=(RelativeLayout)findViewById(R.id.relative_changehead);
		  relative_changehead.setOnClickListener(this);
		  iv_changehead=(SelectableRoundedImageView)findViewById(R.id.iv_changehead);
		  
		  //修改昵称
		  relative_changename=(RelativeLayout)findViewById(R.id.relative_changename);
		  tv_changenickname=(TextView)findViewById(R.id.tv_changenickname);
		  
		  //修改简介
		  relative_changeinfo=(RelativeLayout)findViewById(R.id.relative_changeinfo);
		  tv_changeprofile=(TextView)findViewById(R.id.tv_changeprofile);
		  
		  relative_changehead.setOnClickListener(this);
		  relative_changename.setOnClickListener(this);
		  relative_changeinfo.setOnClickListener(this);
		  
		  //手机链接
		  relative_mobile=(RelativeLayout)findViewById(R.id.relative_mobile);
		  tv_mobile=(TextView)findViewById(R.id.tv_mobile);
		  
		  //微信
		  relative_weixin=(RelativeLayout)findViewById(R.id.relative_weixin);
		  tv_weixin=(TextView)findViewById(R.id.tv_weixin);
		  
		  //qq
		  relative_qq=(RelativeLayout)findViewById(R.id.relative_qq);
		  tv_qq=(TextView)findViewById(R.id.tv_qq);
		  
		  //微博
		  relative_weibo=(RelativeLayout)findViewById(R.id.relative_weibo);
		  tv_weibo=(TextView)findViewById(R.id.tv_weibo);
		  
		  //城市
		  relative_city=(RelativeLayout)findViewById(R.id.relative_city);
		  tv_city=(TextView)findViewById(R.id.tv_city);
		  
		 //性别
		  relative_sex=(RelativeLayout)findViewById(R.id.relative_sex);
		  tv_sex=(TextView)findViewById(R.id.tv_sex);
		  
		  //邮箱
		  relative_email=(RelativeLayout)findViewById(R.id.relative_email);
		  tv_email=(TextView)findViewById(R.id.tv_email);
		  
		  
		  relative_mobile.setOnClickListener(this);
		  relative_weixin.setOnClickListener(this);
		  relative_qq.setOnClickListener(this);
		  relative_weibo.setOnClickListener(this);
		  relative_city.setOnClickListener(this);
		  relative_email.setOnClickListener(this);
	    // SetTextData must run after every view it writes has been looked up, because each view
	    // field starts as null.
	    SetTextData();
		  InitEvent();
		super.MyInitView();
	}
	/**初始化事件*/
	private void InitEvent(){
	 // The listener reads nothing when it is registered; when the registration event fires, it
	 // shows whatever UserCenter holds at that moment and then calls GetLogInEvent.
	 EventManage.GetInstance().SetRegEvent(new RegListener() {
		
		@Override
		public void OnReg() {
			//重新加载数据
		GetHandler().post(new Runnable() {
			@Override
			public void run() {
				// The refresh is posted through GetHandler() rather than run inside OnReg, so the
				// views are updated on that handler's thread and not on whatever thread fires the
				// event.
				SetTextData();
				EventManage.GetInstance().GetLogInEvent();
			}
		});	 
		}
	});
	}
	/**设置文本值*/
	private void SetTextData(){
		//加载头像
		KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_changehead,
				UserCenter.GetInstance().GetUserData().GetPicUrl(),
				R.drawable.user_head_icon,PhoneAttribute.GetInstance().GetUserDataFile(),new KImgMemoryTools.BitMapProssesListener() {
					
					// The avatar comes from the user's picture URL, with user_head_icon as the
					// fallback drawable and PhoneAttribute's user data file as the storage
					// location. The start, progress and error callbacks do nothing.
					@Override
					public void OnStart() {
					}
					
					@Override
					public void OnProsses(int nowsize, int allsize) {
					}
					
					@Override
					public void OnErr() {
					}
					
					@Override
					public void OnComplete(final ImageView view,final Bitmap bitmap, TextView tview) {
						GetHandler().post(new Runnable() {
							
							@Override
							public void run() {
								// The bitmap is applied only when the loader hands back a view,
								// and the post moves setImageBitmap onto the handler's thread.
								if(view!=null){
									view.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
		//昵称
		InitNickName();
		//简介
		InitDesc();
		//手机号码
		InitPhoneNum();
		//微信
		InitWeiXin();
		//微博
		InitWeiBo();
		//QQ
		InitQQ();
		//地区
		InitCity();
		//邮箱
		InitEmail();
	}
	/**
	 * 初始化昵称
	 * */
	private void InitNickName(){
		// Each Init* method reads one field fresh from UserCenter's current user data and passes
		// it to SetTextViewColor. Nothing is cached, so a refresh always shows the latest values.
		String name=UserCenter.GetInstance().GetUserData().GetName();
		SetTextViewColor(tv_changenickname, name);
	}
	/**
	 * 初始化简介
	 * */
	private void InitDesc(){
		String desc=UserCenter.GetInstance().GetUserData().GetDesc();
		SetTextViewColor(tv_changeprofile, desc);
	}
	/**
	 * 初始化手机号码
	 * */
	private void InitPhoneNum(){
		String phonenum=UserCenter.GetInstance().GetUserData().GetPhoneNum();
		SetTextViewColor(tv_mobile, phonenum);
	}
	/**
	 * 初始化微信
	 * */
	private void InitWeiXin(){
		String weixin=UserCenter.GetInstance().GetUserData().GetWeiXin();
		SetTextViewColor(tv_weixin, weixin);
	}
	/**
	 * 初始化QQ
	 * */
	private void InitQQ(){
		String qq=UserCenter.GetInstance().GetUserData().GetQQ();
		SetTextViewColor(tv_qq, qq);
	}
	/**
	 * 初始化微博
	 * */
	private void InitWeiBo(){
		String weibo=UserCenter.GetInstance().GetUserData().GetWeibo();
		SetTextViewColor(tv_weibo, weibo);
	}
	/**
	 * 初始化城市
	 * */
	private void InitCity(){
		String city=UserCenter.GetInstance().GetUserData().GetCity();
		SetTextViewColor(tv_city, city);
	}
	/**
	 * 初始化邮箱
	 * */
	private void InitEmail(){
		String email=UserCenter.GetInstance().GetUserData().GetEmail();
		SetTextViewColor(tv_email, email);
	}
	/**
	 * 设置修改内容和颜色
	 * 如果内容为空显示提示文字
	 * */
	
	public void SetTextViewColor(TextView v,String content){
		// For example, content "Tom" sets the text Tom in comment_desc_color, while null or ""
		// shows the hint_no_input text in the listauthor color. The empty branch changes only the
		// hint and its color, so any text the view already holds stays.
		if((content!=null)&&(!content.equals(""))){
			v.setText(content);
			v.setTextColor(mContext.getResources().getColor(R.color.comment_desc_color));
		}else{
			v.setHint(mContext.getResources().getString(R.string.hint_no_input));
			v.setHintTextColor(mContext.getResources().getColor(R.color.listauthor));
		}
	}
	
	@Override
	protected void MyInitData() {
		super.MyInitData();
	}
	@Override
	public void onClick(View view) {
	  // Each editor row sends InputUserInfoUI an int "type" extra: 1 nickname, 2 profile, 3 phone,
	  // 4 WeChat, 5 QQ, 6 Weibo, 7 city, 8 email.
	  switch(view.getId()){
	  case R.id.relative_back:
		  ChangeUserInfoUI.this.finish();
		  break;
	  //修改头像
	  case R.id.relative_changehead:
		  // The avatar row opens ChangeHeadUI with no extras.
		  Intent intent=new Intent(mContext,ChangeHeadUI.class);
		  startActivity(intent);
		  break;
	  //修改昵称
	  case R.id.relative_changename:
		  Intent intent1=new Intent(mContext,InputUserInfoUI.class);
		  intent1.putExtra("type",1);
		  startActivity(intent1);
		  break;
	   //修改简介
	  case R.id.relative_changeinfo:
		  Intent intent2=new Intent(mContext,InputUserInfoUI.class);
		  intent2.putExtra("type", 2);
		  startActivity(intent2);
		  break;
	  //修改手机号码
	  case R.id.relative_mobile:
		  // For "qualaria" accounts the phone row opens the editor only when IsAct() is false;
		  // otherwise a toast is shown. Other target names always open it. GetTargetName() must be
		  // non-null because equals is called on it.
		  if(UserCenter.GetInstance().GetUserData().GetTargetName().equals("qualaria")){
			  if(UserCenter.GetInstance().GetUserData().IsAct()==false){
				  Intent intent3=new Intent(mContext,InputUserInfoUI.class);
				  intent3.putExtra("type", 3);
				  startActivity(intent3);	  
			  }else{
				  KPhoneTools.GetInstance().ShowToastCENTER(mContext, "手机号不能被修改"); 
			  }
		  }else{
			   Intent intent3=new Intent(mContext,InputUserInfoUI.class);
			   intent3.putExtra("type", 3);
			   startActivity(intent3);	   
		  }
		  break;
	  //修改微信
	  case R.id.relative_weixin:
		  Intent intent4=new Intent(mContext,InputUserInfoUI.class);
		  intent4.putExtra("type", 4);
		  startActivity(intent4);
		  break;
	  //修改QQ
	  case R.id.relative_qq:
		  Intent intent5=new Intent(mContext,InputUserInfoUI.class);
		  intent5.putExtra("type", 5);
		  startActivity(intent5);
		  break;
	  //修改微博
	  case R.id.relative_weibo:
		  Intent intent6=new Intent(mContext,InputUserInfoUI.class);
		  intent6.putExtra("type",6);
		  startActivity(intent6);
		  break;
	  //修改城市
	  case R.id.relative_city:
		  Intent intent7=new Intent(mContext,InputUserInfoUI.class);
		  intent7.putExtra("type",7);
		  startActivity(intent7);  
		  break;
	  //修改邮箱
	  case R.id.relative_email:
		  // The email rule is the reverse of the phone rule. For "qualaria" accounts the email row
		  // opens only when IsAct() is true. Other target names always open it.
		  if(UserCenter.GetInstance().GetUserData().GetTargetName().equals("qualaria")){
			  if(UserCenter.GetInstance().GetUserData().IsAct()==true){
				  Intent intent8=new Intent(mContext,InputUserInfoUI.class);
				  intent8.putExtra("type",8);
				  startActivity(intent8);  
			  }else{
				  KPhoneTools.GetInstance().ShowToastCENTER(mContext, "邮箱不能被修改"); 
			  }			  
		  }else{
			  Intent intent8=new Intent(mContext,InputUserInfoUI.class);
			  intent8.putExtra("type",8);
			  startActivity(intent8);  
		  }
		 break; 
	  }
	}

}
