/*
 * Builds the user tab: a header with avatar, name and login mode, plus buttons for messages,
 * settings, feedback, contact, about and the game center. MyInitView binds the views, registers
 * login and logout listeners with EventManage, and fills the header. SetViewData fills the header
 * from UserCenter's user data when logged in, and only shows a toast otherwise. ExitLogin resets
 * the header to the login prompt and the default avatar. onResume refreshes the header each time
 * the tab returns. The header and messages entries check the network state and send logged-out
 * users to the login screen.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.beltetec.ydqgamecenter.ui.YDQGame_HomeUI;
import com.qualaria.comic.R;
import com.qualaria.comic.other.AboutUI;
import com.qualaria.comic.other.ContactUsUI;
import com.qualaria.comic.other.FeedbackUI;
import com.qualaria.comic.other.SetUI;
import com.qualaria.comic.user.ChangeUserInfoUI;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ExitLogInListener;
import com.qualaria.comiclib.Event.LogInListener;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.KImgMemoryTools.BitMapProssesListener;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class MeUI extends MyUI implements OnClickListener {

	private Context mContext = this;	
	
	private RelativeLayout relative_head = null;
	
	private Button btn_setup = null;
	
	private Button btn_feedback = null;
	
	private Button btn_contact_us = null;
	
	private Button btn_about = null;
	
	private Button btn_game_center = null;
	
	private SelectableRoundedImageView iv_head = null;
	
	private TextView tv_name = null;
	
	/**
	 * Shows the user's login mode, and is cleared on logout.
	 */
	private TextView tv_act_source = null;
	
	private TextView btn_mymessage = null;

	/**
	 * Hidden in MyInitView, so the title bar here has no back area.
	 */
	private RelativeLayout relative_back = null;
	
	private TextView tv_titlename = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {

		// MyInitView looks views up with findViewById, which needs this layout in place first.
		setContentView(R.layout.me_ui);

		super.MyCreate(savedInstanceState);
	}

	/**
	 * MyInit and MyInitData only defer to the base class; all setup happens in MyInitView.
	 */
	@Override
	protected void MyInit() {

		super.MyInit();
	}	
	
	@Override
	protected void MyInitView(){
		
		relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setVisibility(View.GONE);
		
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		
		tv_titlename.setText(mContext.getResources().getString(R.string.user));
		
		tv_act_source = (TextView) findViewById(R.id.tv_act_source);
		
		iv_head = (SelectableRoundedImageView) findViewById(R.id.iv_head);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		relative_head = (RelativeLayout) findViewById(R.id.relative_head);
		
		btn_setup = (Button) findViewById(R.id.btn_setup);
		
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		
		btn_contact_us = (Button) findViewById(R.id.btn_contact_us);
		
		btn_about = (Button) findViewById(R.id.btn_about);
		
		btn_mymessage = (TextView) findViewById(R.id.btn_mymessage);
		
		btn_mymessage.setOnClickListener(this);
		
		relative_head.setOnClickListener(this);
		
		btn_setup.setOnClickListener(this);
		
		btn_feedback.setOnClickListener(this);
		
		btn_contact_us.setOnClickListener(this);
		
		btn_about.setOnClickListener(this);
		
		btn_game_center = (Button) findViewById(R.id.btn_game_center);		
		
		btn_game_center.setOnClickListener(this);
		
		// The listeners are registered before the first fill, so a login or logout from then on
		// updates the header.
		InitEvent();
		
		SetViewData();
		
		super.MyInitView();
	}
	
	private void InitEvent() {
		// A login event re-reads the user data into the header.
		EventManage.GetInstance().SetLogInEvent(new LogInListener() {
			
			@Override
			public void OnLogIn() {
				
				SetViewData();
			}
		});
		
		// A logout event resets the header through ExitLogin.
		EventManage.GetInstance().SetExitLogInCommentEvent(new ExitLogInListener() {
			
			@Override
			public void OnExitLogIn() {
				
				ExitLogin();
			}
		});
	}
	
	private void ExitLogin() {
		// Restores the header to its logged-out look: login/register text, an empty mode line and
		// the default avatar.
		tv_name.setText(mContext.getResources().getString(R.string.login_reg));
		
		tv_act_source.setText("");
		
		// The avatar request passes an empty URL with user_head_icon as its fallback image, stored
		// under the user data folder.
		KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_head, "", R.drawable.user_head_icon,
				PhoneAttribute.GetInstance().GetUserDataFile(), new BitMapProssesListener() {
			
			@Override
			public void OnStart() {
				
			}
			
			@Override
			public void OnProsses(int prosses, int alldata) {
				
			}
			
			@Override
			public void OnErr() {
				
			}
			
			@Override
			public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
				
				// The bitmap is posted to the base class's handler before it touches the view.
				GetHandler().post(new Runnable() {
					@Override
					public void run() {

						if (view != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
	
	private void SetViewData(){		
		
		// When logged out, only a toast appears and the header keeps whatever it last showed.
		if (!UserCenter.GetInstance().GetUserData().IsLoGin()) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, "未登录");
		}else {
			
			tv_name.setText(UserCenter.GetInstance().GetUserData().GetName());
			
			// The mode text comes from GetLonInMode on the same user data object.
			tv_act_source.setText(UserCenter.GetInstance().GetUserData().GetLonInMode());
			
			// Loads the user's avatar URL, with user_head_icon as the placeholder.
			KImgMemoryTools.GetInstance(mContext).disPlayImage(iv_head, UserCenter.GetInstance().GetUserData().GetPicUrl(), R.drawable.user_head_icon,
					PhoneAttribute.GetInstance().GetUserDataFile(), new BitMapProssesListener() {
				
				@Override
				public void OnStart() {
					
				}
				
				@Override
				public void OnProsses(int prosses, int alldata) {
					
				}
				
				@Override
				public void OnErr() {
					
				}
				
				@Override
				public void OnComplete(final ImageView view, final Bitmap bitmap, TextView tview) {
					
					GetHandler().post(new Runnable() {
						@Override
						public void run() {

							if (view != null) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected void onResume() {
		
		// Runs on every return to this screen, so edits made in ChangeUserInfoUI or a login
		// elsewhere show up in the header.
		SetViewData();
		
		super.onResume();
	}

	@Override
	protected void MyInitData() {
		
		super.MyInitData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relative_head:
			
			// When ClickNetWorkState returns false, the tap is dropped and nothing opens.
			if (ClickNetWorkState(mContext)==false) {				
				break;
			}
			
			// Logged-out users go to the login screen; logged-in users go to the profile editor.
			if (!UserCenter.GetInstance().GetUserData().IsLoGin()) {
				Intent intent1 = new Intent(mContext, UserLogInUI.class);
				// 启动一个Activity
				startActivity(intent1);
			}else {
				Intent intent1 = new Intent(mContext, ChangeUserInfoUI.class);
				// 启动一个Activity
				startActivity(intent1);
			}
			break;
		case R.id.btn_mymessage:
			
			if (ClickNetWorkState(mContext)==false) {				
				break;
			}
			
			// The same gate as the header: login first, otherwise the user's comment list.
			if (!UserCenter.GetInstance().GetUserData().IsLoGin()) {				
				Intent intent1 = new Intent(mContext, UserLogInUI.class);
				// 启动一个Activity
				startActivity(intent1);
			}else {
				Intent intent6 = new Intent(mContext, MyCommentUI.class);
				// 启动一个Activity
				startActivity(intent6);
			}
			break;

		// No network check here. A logged-in user's id and name are passed as the "open_id" and
		// "nick" extras; otherwise the login screen opens.
		case R.id.btn_game_center:
			if (UserCenter.GetInstance().GetUserData().IsLoGin()) {
				Intent t = new Intent(mContext,YDQGame_HomeUI.class);
				t.putExtra("open_id", UserCenter.GetInstance().GetUserData().GetID());
				t.putExtra("nick", UserCenter.GetInstance().GetUserData().GetName());
				startActivity(t);
			}else{
				Intent tt = new Intent(mContext,UserLogInUI.class);	    		
	    		startActivity(tt);
			}
			break;
		// Settings, feedback, contact and about open directly, with no login or network check.
		case R.id.btn_setup:

			Intent intent5 = new Intent(mContext, SetUI.class);
			// 启动一个Activity
			startActivity(intent5);

			break;
		case R.id.btn_feedback:

			Intent intent3 = new Intent(mContext, FeedbackUI.class);
			// 启动一个Activity
			startActivity(intent3);

			break;
		case R.id.btn_contact_us:

			Intent intent2 = new Intent(mContext, ContactUsUI.class);
			// 启动一个Activity
			startActivity(intent2);

			break;
			case R.id.btn_about:

			Intent intent = new Intent(mContext, AboutUI.class);
			// 启动一个Activity
			startActivity(intent);

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; the outcome is left to
		// KPhoneTools.exitBy2Click.
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

}
