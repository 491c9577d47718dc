/*
 * Shows the profile-editing screen: a title bar with a back row, a head-picture row and a list of
 * field rows. MyInit sets up the title. MyInitView binds the rows and value views, registers the
 * click listener and fills placeholder hints through SetTextData. onClick turns each registered
 * row into a started activity: ChangeHeadUI for the picture, and InputUserInfoUI with an int code
 * for the other fields.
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

/**
 * This is the profile editing screen. The head row opens ChangeHeadUI, each other editable row
 * opens InputUserInfoUI with a "type" extra naming the field, and this class only sets hints,
 * never the current values.
 */
public class ChangeMyInfoUI extends MyUI implements View.OnClickListener {

	/**
	 * The activity itself, used as the Context for resources and for building intents.
	 */
	private Context mContext = this;

	private RelativeLayout relative_back = null;
	private TextView tv_titlename = null;
	
	/**
	 * Each editable item is a RelativeLayout row that takes clicks plus a TextView that shows its
	 * hint; the pairs below follow the same pattern.
	 */
	private RelativeLayout relative_changehead = null;				//编辑我的头像
	private SelectableRoundedImageView iv_changehead = null;
	
	private RelativeLayout relative_changename = null;				//编辑我的昵称
	private TextView tv_changenickname = null;	
	
	private RelativeLayout relative_changeinfo = null;				//编辑我的签名
	private TextView tv_changeprofile = null;	
	
	
	private RelativeLayout relative_mobile = null;					//编辑手机号代码
	private TextView tv_mobile = null;	
	
	private RelativeLayout relative_weixin = null;
	private TextView tv_weixin = null;	

	private RelativeLayout relative_qq = null;
	private TextView tv_qq = null;	
	
	private RelativeLayout relative_weibo = null;
	private TextView tv_weibo = null;	
	
	private RelativeLayout relative_city = null;
	private TextView tv_city = null;	
	
	private RelativeLayout relative_sex = null;
	private TextView tv_sex = null;	
	
	private RelativeLayout relative_email = null;
	private TextView tv_email = null;	
	
	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		// The layout is set before the base MyCreate runs.
		setContentView(R.layout.change_userinfo_ui);
		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
    	
		// Title setup comes before the base MyInit call.
		InitTitle();
		super.MyInit();
	}
	
	private void InitTitle()
	{
		RelativeLayout relative_back = (RelativeLayout)findViewById(R.id.relative_back);
		
		// The back row gets its own listener here, so a tap on it finishes the activity directly
		// rather than going through onClick.
		relative_back.setOnClickListener( new RelativeLayout.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		TextView tv_titlename = (TextView)findViewById(R.id.tv_titlename);
        // The title text comes from the change_userinfo string resource.
        tv_titlename.setText(mContext.getResources().getString(R.string.change_userinfo));
	}
	
	@Override
	protected void MyInitView() {
		
		// Rows are looked up and then given this activity as listener, so their taps land in
		// onClick.
		relative_changehead = (RelativeLayout)findViewById(R.id.relative_changehead);
		relative_changehead.setOnClickListener(this);
		iv_changehead = (SelectableRoundedImageView)findViewById(R.id.iv_changehead);
		
		relative_changename = (RelativeLayout)findViewById(R.id.relative_changename);
		tv_changenickname = (TextView)findViewById(R.id.tv_changenickname);
		relative_changeinfo = (RelativeLayout)findViewById(R.id.relative_changeinfo);
		tv_changeprofile = (TextView)findViewById(R.id.tv_changeprofile);
		
		
		relative_changehead.setOnClickListener(this);
		relative_changename.setOnClickListener(this);
		relative_changeinfo.setOnClickListener(this);
		
		relative_mobile	= (RelativeLayout)findViewById(R.id.relative_mobile);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		relative_weixin	= (RelativeLayout)findViewById(R.id.relative_weixin);
		tv_weixin = (TextView)findViewById(R.id.tv_weixin);
		relative_qq	= (RelativeLayout)findViewById(R.id.relative_qq);
		tv_qq = (TextView)findViewById(R.id.tv_qq);
		relative_weibo	= (RelativeLayout)findViewById(R.id.relative_weibo);
		tv_weibo = (TextView)findViewById(R.id.tv_weibo);
		
		relative_city	= (RelativeLayout)findViewById(R.id.relative_city);
		tv_city = (TextView)findViewById(R.id.tv_city);
		
		relative_sex	= (RelativeLayout)findViewById(R.id.relative_sex);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		
		relative_email	= (RelativeLayout)findViewById(R.id.relative_email);
		tv_email = (TextView)findViewById(R.id.tv_email);
		
		// Six field rows are registered here; with the three rows above, they match the nine
		// non-back cases in onClick.
		relative_mobile.setOnClickListener(this);
		relative_weixin.setOnClickListener(this);
		relative_qq.setOnClickListener(this);
		relative_weibo.setOnClickListener(this);
		relative_city.setOnClickListener(this);
		relative_email.setOnClickListener(this);
		
		
		// SetTextData must follow the lookups above, because each Init method calls setHint on a
		// view found there.
		SetTextData();
		super.MyInitView();
	}
	
	/**
	 * Gives the eight value views the same hint_no_input placeholder; each call touches a separate
	 * view, so their order does not matter.
	 */
	private void SetTextData()
	{
		//昵称
		InitNickName();
		//个性签名
		InitDesc();
		//手机号
		InitPhoneNum();
		//微信号
		InitWeiXin();	
		//微博
		InitWeiBo();
		//qq
		InitQQ();
		//城市
		InitCity();
		//邮箱
		InitEmail();
	}
	
	/**
	 * Each Init method below reads hint_no_input from mContext's resources and sets it as the hint
	 * of one TextView, so that view shows the placeholder while it has no text.
	 */
	private void InitNickName()
	{
		tv_changenickname.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitDesc()
	{
		tv_changeprofile.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitPhoneNum()
	{
		tv_mobile.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitWeiXin()
	{
		tv_weixin.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitQQ()
	{
		tv_qq.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitWeiBo()
	{
		tv_weibo.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitCity()
	{
		tv_city.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}
	
	private void InitEmail()
	{
		tv_email.setHint(mContext.getResources().getString(R.string.hint_no_input));
	}

	@Override
	protected void MyInitData() {

		// No data is loaded here; this override only defers to the base class.
		super.MyInitData();
	}
    
    

	/**
	 * The "type" extra is an int code for the field: 1 changename, 2 changeinfo, 3 mobile, 4
	 * weixin, 5 qq, 6 weibo, 7 city, 8 email, as InputUserInfoUI reads it with getIntExtra. The
	 * head row opens ChangeHeadUI.
	 */
	@Override
	public void onClick(View v) {
		// One Intent variable is shared by all cases, and each case builds a new Intent before
		// starting it.
		Intent in;
		// An id without a case falls through the switch and does nothing.
		switch(v.getId())
		{
		case R.id.relative_back:		//返回
			// The back row normally finishes through the listener from InitTitle; this case
			// finishes the activity in the same way.
			finish();
			break;
		case R.id.relative_changehead:		//修改头像
			in = new Intent(mContext,ChangeHeadUI.class);
			// startActivity is used, not startActivityForResult, so this screen gets no reply when
			// the picture changes.
			startActivity(in);
			break;
		case R.id.relative_changename:		//设置昵称界面
			in = new Intent(mContext,InputUserInfoUI.class);
			in.putExtra("type", 1);
			startActivity(in);
			break;
		case R.id.relative_changeinfo:	//签名
			in = new Intent(mContext,InputUserInfoUI.class);
			in.putExtra("type", 2);
			startActivity(in);
			break;	
		case R.id.relative_city:
			in = new Intent(mContext,InputUserInfoUI.class);
			// The codes do not follow the order of the rows: city sends 7 while qq sends 5, so
			// each case must be checked against its own number.
			in.putExtra("type", 7);
			startActivity(in);
			break;	
		case R.id.relative_qq:
			in = new Intent(mContext,InputUserInfoUI.class);
			in.putExtra("type", 5);
			startActivity(in);
			break;
		case R.id.relative_weixin:
			in = new Intent(mContext,InputUserInfoUI.class);
			in.putExtra("type", 4);
			startActivity(in);
			break;	
		case R.id.relative_weibo:
			in = new Intent(mContext,InputUserInfoUI.class);
			in.putExtra("type", 6);
			startActivity(in);
			break;		
		case R.id.relative_email:
			in = new Intent(mContext,InputUserInfoUI.class);
			in.putExtra("type", 8);
			startActivity(in);
			break;	
		case R.id.relative_mobile:
			in = new Intent(mContext,InputUserInfoUI.class);
			// Mobile sends 3 even though it is the last case in the switch.
			in.putExtra("type", 3);
			startActivity(in);
			break;	
		}
		
	}
	

}
