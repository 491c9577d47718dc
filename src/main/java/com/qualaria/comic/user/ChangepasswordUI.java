/*
 * Builds the same profile-editing screen as ChangeUserInfoUI from the change_userinfo_ui layout
 * and the change_userinfo title, but fills in no user data. MyInit wires the back row in the title
 * bar. MyInitView looks up the rows, makes this class their click listener and gives every text
 * row the hint_no_input hint. onClick then opens InputUserInfoUI for the tapped row. Unlike
 * ChangeUserInfoUI, it sets no orientation or fullscreen flags, loads no avatar, registers no
 * event and puts no checks on the phone and email rows.
 */
package com.qualaria.comic.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyUI;

public class ChangepasswordUI extends MyUI implements View.OnClickListener{
   /**
    * The activity itself, used as the Context for string resources and intents.
    */
   private Context mContext=this;
   /**返回*/
   private RelativeLayout relative_back=null;
   /**标题*/
   private TextView tv_titlename=null;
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
		// The layout is set before the base class's MyCreate runs, so the rows exist for the
		// lookups made later.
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
				// This anonymous listener handles the back row and closes the screen.
				ChangepasswordUI.this.finish();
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
		  
	    // This runs only after all lookups, because each Init* method writes to a view field that
	    // is null until then.
	    SetTextData();

		super.MyInitView();
	}
	/**设置文本值*/
	private void SetTextData(){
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
		// Each Init* method here sets only the hint and leaves the text and colors as the layout
		// defines them. No value is read from UserCenter, so every row looks empty.
		tv_changenickname.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化简介
	 * */
	private void InitDesc(){
		tv_changeprofile.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化手机号码
	 * */
	private void InitPhoneNum(){
		tv_mobile.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化微信
	 * */
	private void InitWeiXin(){
		tv_weixin.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化QQ
	 * */
	private void InitQQ(){
		tv_qq.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化微博
	 * */
	private void InitWeiBo(){
		tv_weibo.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化城市
	 * */
	private void InitCity(){
		tv_city.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	/**
	 * 初始化邮箱
	 * */
	private void InitEmail(){
		tv_email.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	@Override
	protected void MyInitData() {
		super.MyInitData();
	}
	@Override
	public void onClick(View view) {
	  // The rows map to the same type numbers as in ChangeUserInfoUI: 1 nickname through 8 email.
	  switch(view.getId()){
	  case R.id.relative_back:
		  ChangepasswordUI.this.finish();
		  break;
	  //修改昵称
	  case R.id.relative_changename:
		  Intent intent1=new Intent(mContext,InputUserInfoUI.class);
		  // The type extra is put as a String, "1" to "8", where ChangeUserInfoUI puts ints. A
		  // receiver has to read it with getStringExtra, since getIntExtra on this key returns its
		  // default value.
		  intent1.putExtra("type","1");
		  startActivity(intent1);
		  break;
	   //修改简介
	  case R.id.relative_changeinfo:
		  Intent intent2=new Intent(mContext,InputUserInfoUI.class);
		  intent2.putExtra("type", "2");
		  startActivity(intent2);
		  break;
	  //修改手机号码
	  case R.id.relative_mobile:
		   // The phone row always opens the editor here, without the target-name and IsAct()
		   // check.
		   Intent intent3=new Intent(mContext,InputUserInfoUI.class);
		   intent3.putExtra("type", "3");
		   startActivity(intent3);	   
		  break;
	  //修改微信
	  case R.id.relative_weixin:
		  Intent intent4=new Intent(mContext,InputUserInfoUI.class);
		  intent4.putExtra("type", "4");
		  startActivity(intent4);
		  break;
	  //修改QQ
	  case R.id.relative_qq:
		  Intent intent5=new Intent(mContext,InputUserInfoUI.class);
		  intent5.putExtra("type", "5");
		  startActivity(intent5);
		  break;
	  //修改微博
	  case R.id.relative_weibo:
		  Intent intent6=new Intent(mContext,InputUserInfoUI.class);
		  intent6.putExtra("type","6");
		  startActivity(intent6);
		  break;
	  //修改城市
	  case R.id.relative_city:
		  Intent intent7=new Intent(mContext,InputUserInfoUI.class);
		  intent7.putExtra("type","7");
		  startActivity(intent7);  
		  break;
	  //修改邮箱
	  case R.id.relative_email:
		  // The email row also always opens the editor, with no account check.
		  Intent intent8=new Intent(mContext,InputUserInfoUI.class);
		  intent8.putExtra("type","8");
		  startActivity(intent8);  
		 break; 
	  }
	}

}
