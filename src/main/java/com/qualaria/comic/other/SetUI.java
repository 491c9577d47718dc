/*
 * Settings screen built on MyUI's hooks. MyCreate sets portrait, full screen and the layout;
 * MyInit sets up the title bar; MyInitView finds the views and shows the version and cache size.
 * It also prepares two switches, continuous reading and only-wifi. Each switch is first set from
 * SetAgent's stored value with its thumb placed directly, without animation or toast. After that
 * it gets a listener that saves changes and animates the thumb. Taps on the thumb or its row call
 * toggle(), which fires that listener. onClick handles cache clearing, the update check, password
 * change and logout.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.R;
import com.qualaria.comic.service.DeleteCacherService;
import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comic.user.UserLogInUI;
import com.qualaria.comiclib.BusinessAgent.SetAgent;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class SetUI extends MyUI implements View.OnClickListener {

	private Context mContext = this;

	private Button btn_update_password = null;
	private Button btn_exit_login = null;
	private RelativeLayout relative_ckech_update = null;
	private RelativeLayout rl_quick_read = null;
	private RelativeLayout rl_only_wifi = null;
	private RelativeLayout relative_clear_caches = null;

	private ImageButton ib_quick_read = null;
	private ImageButton ib_only_wifi = null;
	private ToggleButton toggle_quick_read = null;
	private ToggleButton toggle_only_wifi = null;

	private TextView tv_check_verion = null;
	private TextView tv_cachesize = null;
	private Button btn_clear_caches = null;

	/**
	 * Cache size in whole megabytes from the last QueryCaCheshSize call.
	 */
	private int m_icacher_size = 0;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.system_set_ui);

		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
		InitTitle();
		super.MyInit();
	}

	@Override
	protected void MyInitView() {
		btn_update_password = (Button) findViewById(R.id.btn_update_password);
		btn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		relative_ckech_update = (RelativeLayout) findViewById(R.id.relative_ckech_update);
		rl_quick_read = (RelativeLayout) findViewById(R.id.rl_quick_read);
		rl_only_wifi = (RelativeLayout) findViewById(R.id.rl_only_wifi);

		btn_update_password.setOnClickListener(this);
		btn_exit_login.setOnClickListener(this);
		relative_ckech_update.setOnClickListener(this);
		// These two row listeners are replaced by the toggle-on-click listeners set in
		// setListenersPush and setToggleWifiListeners.
		rl_quick_read.setOnClickListener(this);
		rl_only_wifi.setOnClickListener(this);

		toggle_quick_read = (ToggleButton) findViewById(R.id.toggle_quick_read);

		toggle_only_wifi = (ToggleButton) findViewById(R.id.toggle_only_wifi);

		ib_only_wifi = (ImageButton) findViewById(R.id.ib_only_wifi);
		ib_quick_read = (ImageButton) findViewById(R.id.ib_quick_read);

		relative_clear_caches = (RelativeLayout) findViewById(R.id.relative_clear_caches);
		relative_clear_caches.setOnClickListener(this);

		tv_check_verion = (TextView) findViewById(R.id.tv_check_verion);
		tv_check_verion.setText(this.getResources()
				.getString(R.string.now_versions)
				+ KPhoneTools.GetInstance().GetVersionName(mContext));

		tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
		btn_clear_caches = (Button) findViewById(R.id.btn_clear_caches);
		btn_clear_caches.setOnClickListener(this);

		QueryCaCheshSize();

		// Each switch's state is applied before its listener is attached. setChecked would
		// otherwise fire the listener during setup, showing a toast and saving the value again.
		ToCheckPush();
		setListenersPush();
		ToWifiToggleListener();
		setToggleWifiListeners();

		super.MyInitView();
	}

	/**
	 * 查询缓存大小
	 */
	private void QueryCaCheshSize() {
		// The size is divided by 1024 twice and shown with an M suffix. The long result is cut to
		// an int, so 31,457,280 gives 30.
		m_icacher_size = (int) (PhoneAttribute.GetInstance().QueryListFileSize()
				/ 1024 / 1024);
		// Below 30 both the size text and the clear button are hidden. For example, 29.9 MB
		// truncates to 29 and is hidden.
		if (m_icacher_size < 30) {
			btn_clear_caches.setVisibility(View.GONE);
			tv_cachesize.setVisibility(View.GONE);
		} else {
			tv_cachesize.setText(m_icacher_size + "M");
			tv_cachesize.setVisibility(View.VISIBLE);
			btn_clear_caches.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 校验、设置 开头获取设置的信息
	 */
	private void ToCheckPush() {
		// Stays on if reading the stored setting throws.
		boolean ischeck = true;
		try {
			ischeck = SetAgent.GetInstance().GetSetData().isM_bIs_continue();
		} catch (Exception e) {}
		toggle_quick_read.setChecked(ischeck);
		// Mirrors the anchors QuickReadToggleListener sets with settingName true, so the thumb
		// starts where the listener would have put it.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ib_quick_read.getLayoutParams();
		if (ischeck) {
			lp.addRule(RelativeLayout.ALIGN_RIGHT ,-1);
			lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.toggle_quick_read);
			ib_quick_read.setLayoutParams(lp);
			ib_quick_read.setImageResource(R.drawable.progress_thumb_selector);
			toggle_quick_read.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		} else {
			lp.addRule(RelativeLayout.ALIGN_RIGHT ,R.id.toggle_quick_read);
			lp.addRule(RelativeLayout.ALIGN_LEFT ,-1);
			ib_quick_read.setLayoutParams(lp);
			ib_quick_read.setImageResource(R.drawable.progress_thumb_selector);
			toggle_quick_read.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * 连读监听
	 */
	private void setListenersPush() {
		// The listener gets settingName true, so unchecking anchors the thumb to the toggle's
		// right edge as in ToCheckPush.
		toggle_quick_read.setOnCheckedChangeListener(new QuickReadToggleListener(this, true, toggle_quick_read,ib_quick_read));
		// Both the thumb and the whole row flip the switch by calling toggle(), which goes through
		// the same listener as a direct tap.
		View.OnClickListener clickToToggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle_quick_read.toggle();
			}
		};
		ib_quick_read.setOnClickListener(clickToToggleListener);
		rl_quick_read.setOnClickListener(clickToToggleListener);
	}

	/***
	 * 校验、设置 开头获取设置的信息
	 */
	private void ToWifiToggleListener() {
		boolean ischeck = true;
		try {
			ischeck = SetAgent.GetInstance().GetSetData().getM_bIsWifi();
		} catch (Exception e) {}
		toggle_only_wifi.setChecked(ischeck);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ib_only_wifi.getLayoutParams();
		if (ischeck) {
			lp.addRule(RelativeLayout.ALIGN_RIGHT ,-1);
			lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.toggle_only_wifi);
			ib_only_wifi.setLayoutParams(lp);
			ib_only_wifi.setImageResource(R.drawable.progress_thumb_selector);
			toggle_only_wifi.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		} else {
			lp.addRule(RelativeLayout.ALIGN_RIGHT ,R.id.toggle_only_wifi);
			lp.addRule(RelativeLayout.ALIGN_LEFT ,-1);
			ib_only_wifi.setLayoutParams(lp);
			ib_only_wifi.setImageResource(R.drawable.progress_thumb_selector);
			toggle_only_wifi.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * 仅wifi网络模式监听
	 */
	private void setToggleWifiListeners() {
		// Same wiring as the quick-read switch, using OnlyWifiReadToggleListener and the only-wifi
		// views.
		toggle_only_wifi.setOnCheckedChangeListener(new OnlyWifiReadToggleListener(this, true, toggle_only_wifi,ib_only_wifi));
		View.OnClickListener clickToToggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle_only_wifi.toggle();
			}
		};
		ib_only_wifi.setOnClickListener(clickToToggleListener);
		rl_only_wifi.setOnClickListener(clickToToggleListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_clear_caches:
			// The size is queried again on click rather than read from m_icacher_size, so it
			// reflects the current cache.
			int m_cachelist_size = (int) (PhoneAttribute.GetInstance()
					.QueryListFileSize() / 1024 / 1024);
			// A lower cutoff (6 MB) than the 30 MB used to show the button. Under 6 MB, or when
			// BasicsAttribute.IsCacheing is false, only a toast is shown.
			if (m_cachelist_size < 6) {
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经很干净了");
			} else {
				if (!BasicsAttribute.IsCacheing) {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经很干净了");
				} else {
					// The completion toast is shown as the service is started, before deletion has
					// run. The extra deleteSet=true goes to DeleteCacherService.
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "清理已完成");
					Intent i = new Intent(this, DeleteCacherService.class);
					i.putExtra("deleteSet", true);
					startService(i);
					tv_cachesize.setVisibility(View.GONE);
				}

			}
			break;
		case R.id.relative_ckech_update:
			// Runs only when ClickNetWorkState passes. UpDateState.code "0" and any other value
			// besides "1" each show a toast; "1" opens the update dialog.
			if (ClickNetWorkState(mContext)) {
				if (UpDateState.code.equals("0")) {
					KPhoneTools.GetInstance().ShowToastCENTER(
							mContext,
							getResources()
									.getString(R.string.now_new_comic));
				} else if (UpDateState.code.equals("1")) {
					MyDiaLog.GetInstance().showUpdateAPK(mContext);
				} else {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经是最新版本了");
				}

			}
			break;
		case R.id.btn_update_password:
			// 有登陆
			if (UserCenter.GetInstance().GetUserData().IsLoGin()) {
				Intent intent2 = new Intent(mContext, ChangePasswordUI.class);
				startActivity(intent2);
			} else {
				// 没有登陆
				Intent intent3 = new Intent(mContext, UserLogInUI.class);
				startActivity(intent3);
			}

			break;
		case R.id.btn_exit_login:
			if (UserCenter.GetInstance().GetUserData().IsLoGin()) {
				// User data is cleared before the logout event is raised and the screen is closed.
				UserCenter.GetInstance().ClearUserData();

				EventManage.GetInstance().GetExitLogInCommentEvent();
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, "退出登录成功");
				finish();
			} else {
				// 未登陆
				KPhoneTools.GetInstance().ShowToastCENTER(mContext,
						"您还未登录,请先登录····");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化标题
	 */
	private void InitTitle() {
		// The back row closes this screen; the title text comes from R.string.setup.
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename
				.setText(mContext.getResources().getString(R.string.setup));
	}
}
