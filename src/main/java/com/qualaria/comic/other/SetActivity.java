/*
 * Builds a settings screen: two switch rows (auto-play and Wi-Fi), plus rows for clearing the
 * cache, resetting the new-user guide, checking for updates, changing the password and logging
 * out. KCreate sets the layout, and KInit calls InitView, which looks up every view and attaches
 * every handler. Each switch starts from a value stored in PhoneAttribute, and the thumb position
 * and image are drawn to match it. Most click handlers first record a StatService event and then
 * act through the PhoneAttribute, KPhoneTools, UpVersionManage and UserCenter singletons. Cache
 * clearing shows the showloding overlay, and clearcache hides it later on m_oHandler.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.manage.UpVersionManage;
import com.qualaria.comic.mydialog.MyDiaLog;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.uitools.ToggleListener;
import com.qualaria.comic.uitools.WiFiToggleListener;
import com.qualaria.comic.user.ChangePasswordActivity;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserLoginActivity;

import dordario.tools.basicphone.KPhoneTools;

public class SetActivity extends MyActivity
{
	TextView tv_cachesize;
	/**
	 * showloding is the overlay that the cache-clear click makes visible and that clearcache sets
	 * back to GONE.
	 */
	RelativeLayout relative_back,showloding;
	Button btn_remove;
	
	private TextView tv_titlename=null;
	/**
	 * Created while the activity is being constructed, so it posts to that thread's looper, which
	 * is where clearcache runs.
	 */
	private Handler m_oHandler = new Handler();
	
	boolean isopenmuissc=true;
	
	private ToggleButton toggle_switch, toggle_AutoPlay;
	RelativeLayout relative_network,relative_changepassword,relative_exitlogin,rl_AutoPlay;
	
	private RelativeLayout relative_checkupdate=null;
	
	
	private ImageButton toggleButton_switch,toggleButton_AutoPlay;
	@Override
	public void KCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.KCreate so that the findViewById calls in InitView
		// resolve against activity_set.
		setContentView(R.layout.activity_set);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit()
	{
		InitView();
		super.KInit();
	}
	
	@Override
	protected void KPause()
	{
		super.MyPause(mContext);
	}

	@Override
	protected void KResume()
	{
		super.MyResume(mContext);
	}

	/**
	 * This field initializer runs at construction, so every click handler and clearcache can use
	 * mContext as this activity.
	 */
	Context mContext= this;
	String mPageName = "SetActivity";
	private TextView tv_version_name = null;
	/**
	 * 设置监听器
	 */
	private void setListeners()
	{
		// The listener is attached only after InitAutoRead has called setChecked, so loading the
		// saved state does not reach ToggleListener.
		toggle_AutoPlay.setOnCheckedChangeListener(new ToggleListener(this, true,toggle_AutoPlay,toggleButton_AutoPlay));

		// The thumb image and the whole row share one click listener that flips the hidden
		// ToggleButton. The flip fires the checked-change listener, so ToggleListener sees each
		// change whichever control was tapped.
		View.OnClickListener clickToToggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				toggle_AutoPlay.toggle();
			}
		};

		toggleButton_AutoPlay.setOnClickListener(clickToToggleListener);
		rl_AutoPlay.setOnClickListener(clickToToggleListener);
	}
	
	// 以下为WiFi开关的相关封装设置方式
	private void SetListenerWiFi()
	{
		// This mirrors setListeners for the Wi-Fi row: the thumb and relative_network both flip
		// toggle_switch, and WiFiToggleListener handles the resulting change.
		toggle_switch.setOnCheckedChangeListener(new WiFiToggleListener(this, true,toggle_switch, toggleButton_switch));

		View.OnClickListener clickToToggleListenerWiFi = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				toggle_switch.toggle();
			}
		};
		toggleButton_switch.setOnClickListener(clickToToggleListenerWiFi);
		relative_network.setOnClickListener(clickToToggleListenerWiFi);
	}

	private void InitAutoRead()
	{
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		// Shows the current_version string followed directly by the version name from KPhoneTools.
		tv_version_name.setText(getResources().getString(R.string.current_version)
				+ KPhoneTools.GetInstance().GetVersionName(mContext).toString());

		toggle_AutoPlay = (ToggleButton) findViewById(R.id.toggle_AutoPlay);
		toggleButton_AutoPlay = (ImageButton) findViewById(R.id.toggleButton_AutoPlay);
		rl_AutoPlay = (RelativeLayout) findViewById(R.id.rl_AutoPlay);

		// The stored speed-read flag decides the starting state of the auto-play switch.
		boolean ischeck = PhoneAttribute.GetInstance().GetSpeedRead();
		toggle_AutoPlay.setChecked(ischeck);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleButton_AutoPlay.getLayoutParams();

		// The checked state anchors the thumb's left edge to the toggle, shows the on thumb and
		// moves the toggle text to the right. The unchecked branch swaps which alignment rule gets
		// the toggle id and which gets -1, shows the off thumb and moves the text left.
		if (ischeck)
		{
			params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_AutoPlay);
			toggleButton_AutoPlay.setLayoutParams(params);
			toggleButton_AutoPlay.setImageResource(R.drawable.progress_thumb_selector);
			toggle_AutoPlay.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else
		{
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_AutoPlay);
			params.addRule(RelativeLayout.ALIGN_LEFT, -1);
			toggleButton_AutoPlay.setLayoutParams(params);
			toggleButton_AutoPlay.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle_AutoPlay.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		// Runs last so the listeners only react to changes made by the user.
		setListeners();
	}

	private void InitWiFi()
	{
		toggle_switch = (ToggleButton) findViewById(R.id.toggle_switch);
		toggleButton_switch = (ImageButton) findViewById(R.id.toggleButton_switch);
		relative_network = (RelativeLayout) findViewById(R.id.relative_network);

		// The Wi-Fi switch starts from the stored GetIsWiFi flag and is laid out with the same two
		// branches as the auto-play switch.
		boolean ischeck = PhoneAttribute.GetInstance().GetIsWiFi();
		toggle_switch.setChecked(ischeck);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleButton_switch.getLayoutParams();

		if (ischeck)
		{
			params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_switch);
			toggleButton_switch.setLayoutParams(params);
			toggleButton_switch.setImageResource(R.drawable.progress_thumb_selector);
			toggle_switch.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else
		{
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_switch);
			params.addRule(RelativeLayout.ALIGN_LEFT, -1);
			toggleButton_switch.setLayoutParams(params);
			toggleButton_switch.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle_switch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		SetListenerWiFi();
	}

	private void InitView()
	{
		// Both switch rows are set up before the remaining rows.
		InitAutoRead();
		InitWiFi();
		
		tv_titlename = (TextView)findViewById(R.id.tv_titlename);
		tv_titlename.setText(getResources().getString(R.string.sheup).toString());
		
		
		relative_back = (RelativeLayout)findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		
		showloding  = (RelativeLayout)findViewById(R.id.showloding);
		
		tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
		// The cache-size label starts empty and is emptied again after each clear.
		tv_cachesize.setText("");

		btn_remove = (Button) findViewById(R.id.btn_remove);
		btn_remove.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				StatService.onEvent(mContext, "click_setting_clean", "清理缓存");
				
				// Files are deleted first. The overlay then stays up for about 2000 ms plus the
				// 200 ms sleep inside clearcache before the toast appears.
				PhoneAttribute.GetInstance().DelListFile();
				
				showloding.setVisibility(View.VISIBLE);
				// Every tap posts another clearcache, so tapping twice gives two toasts and two
				// hides of the overlay.
				m_oHandler.postDelayed(clearcache, 2000);
				tv_cachesize.setText("");
			}
		});

		// 重设引导教程
		RelativeLayout relative_resetreadlearn = (RelativeLayout) findViewById(R.id.relative_resetreadlearn);
		relative_resetreadlearn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				StatService.onEvent(mContext, "click_setting_resetnewlearn", "设置重设引导教程");
				
				// Sets the new-user guide state to 1 and confirms the change with a toast.
				PhoneAttribute.GetInstance().SetNewUserLearnState(1);
				KPhoneTools.GetInstance().ShowToastCENTER(mContext,
						getResources().getString(R.string.reset_newuser_learn));
			}
		});

		// 检查更新
		relative_checkupdate = (RelativeLayout) findViewById(R.id.relative_checkupdate);
		relative_checkupdate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				StatService.onEvent(mContext, "click_setting_checkupdata", "设置检查更新");

				// A true result opens the upgrade dialog, and false shows the no-update toast.
				if (UpVersionManage.GetInstance().CheckVersionUpData())
				{
					MyDiaLog.GetInstance().ShowUpLoadAppDiaLog(mContext);
				} else
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext,
							getResources().getString(R.string.noupdataversion));
				}
			}
		});

		// 更改密码
		relative_changepassword = (RelativeLayout) findViewById(R.id.relative_changepassword);
		relative_changepassword.setOnClickListener(new View.OnClickListener()
		{// 只有登录状态才可以更改密码
					public void onClick(View arg0)
					{
						StatService.onEvent(mContext, "click_setting_changepasswad", "设置更改密码");
						
						// When the network check fails, a toast is shown and nothing else happens.
						if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext))// 判断网络是否连通
						{
							KPhoneTools.GetInstance().ShowToastCENTER(mContext,
									mContext.getString(R.string.isnetwork));
							return;
						} else
						{
							// When GetTarget is false, only the target names "qq" and "weixin"
							// produce a toast. Any other name leaves the tap with no visible
							// effect.
							if (!UserCenter.GetInstance(mContext).GetUserData().GetTarget())// 判断账户类型
							{
								// 进一步判断是否为qq或微信账户登录
								if (UserCenter.GetInstance(mContext).GetUserData().GetTargetName().equals("qq"))
								{
									KPhoneTools.GetInstance().ShowToastCENTER(
											mContext,
											mContext.getResources().getString(R.string.no_change_qq_pwd));
								}

								if (UserCenter.GetInstance(mContext).GetUserData().GetTargetName()
										.equals("weixin"))
								{
									KPhoneTools.GetInstance().ShowToastCENTER(
											mContext,
											mContext.getResources().getString(R.string.no_change_weixin_pwd));
								}
							} else
							{
								// For accounts where GetTarget is true, a logged-out user is sent
								// to UserLoginActivity and a logged-in user to
								// ChangePasswordActivity.
								if (!UserCenter.GetInstance(mContext).GetUserData().IsLoGin())// 判断登录状态
								{
									KPhoneTools.GetInstance().ShowToastCENTER(mContext,
											mContext.getString(R.string.notlogin));
									Intent intent = new Intent(mContext, UserLoginActivity.class);
									startActivity(intent);
								} else
								{
									Intent intent = new Intent(mContext, ChangePasswordActivity.class);
									startActivity(intent);
								}
							}
						}
					}
				});

		// 退出登录
		relative_exitlogin = (RelativeLayout) findViewById(R.id.relative_exitlogin);
		relative_exitlogin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				StatService.onEvent(mContext, "click_setting_closeuserinfo", "设置退出登入");
				
				 // A logged-out user is sent to the login screen. Otherwise the user data is
				 // cleared and this screen closes.
				 if (!UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getString(R.string.notlogin));
					Intent intent = new Intent(mContext, UserLoginActivity.class);
					startActivity(intent);
				} else
				{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext,
							getResources().getString(R.string.already_login));
					UserCenter.GetInstance(mContext).ClearUserData();

					finish();
				}

			}
		});

	}
	
	
	Runnable clearcache = new Runnable()
	{
		public void run()
		{
			try
			{
				// The 200 ms sleep blocks the thread of m_oHandler. If the sleep is interrupted,
				// the toast is skipped and the overlay stays visible.
				Thread.sleep(200);
				KPhoneTools.GetInstance().ShowToastCENTER(mContext,
						mContext.getString(R.string.clear_ok));
				showloding.setVisibility(View.GONE);

			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	};
}
