/*
 * Splash activity that shows a full-screen portrait layout and prepares the "ComicQ" file folder,
 * the SQLite database and DeleteOldFileService. After 2.5 seconds it opens HomeUI and finishes. If
 * the timer fires while the activity is paused, a flag holds the open back and onResume posts it
 * again.
 */
package com.qualaria.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.service.DeleteOldFileService;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;

import dordario.tools.file.KFileTools;

public class ReadyUI extends Activity {
	ImageView iv_sound;
	TextView tv_apppic;
	ImageView learnpic;
	TextView tv_version;
	RelativeLayout rl_ready;
	private Context mContext = ReadyUI.this;
	private Handler m_oHandler = new Handler();
	private boolean m_bPaused = false;
	private boolean m_bPendingOpen = false;
	String VerSionName = "";
	Boolean isopen = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read_ui);
		try {
			PhoneAttribute.GetInstance();
			// When this activity is not the root of its task and was started from the launcher as
			// MAIN, it finishes at once, so the task already running is kept as it is.
			if (!isTaskRoot()) {
				Intent localIntent = getIntent();
				String action = localIntent.getAction();
				if (localIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
					if (action != null && action.equals(Intent.ACTION_MAIN)) {
						finish();
						return;
					}
				}
			}
		} catch (Exception e) {
		}
		// opennext checks m_bPaused, so HomeUI is never started while the splash is in the
		// background.
		m_oHandler.postDelayed(opennext, 2500);
		Init();
	}
	public void Init() {
		KFileTools.GetInstance().CreateFile(mContext,
				PhoneAttribute.GetInstance().GetFileList(), "ComicQ");
		MySQLManage.GetInstance().InitMySqlite(getApplicationContext());

		Intent t = new Intent(mContext, DeleteOldFileService.class);
		mContext.startService(t);

	}

	Runnable opennext2 = new Runnable() {
		@Override
		public void run() {
			Intent t = new Intent(mContext, HomeUI.class);
			startActivity(t);
			finish();
		}
	};
	Runnable opennext = new Runnable() {
		@Override
		public void run() {
			// While the splash is paused, HomeUI opens when it resumes.
			if (m_bPaused) {
				// onResume clears this flag and posts opennext again.
				m_bPendingOpen = true;
				return;
			}
			Intent t = new Intent(mContext, HomeUI.class);
			startActivity(t);
			finish();
		}
	};
	/**
	 * Back is ignored, so the splash cannot be closed before HomeUI opens.
	 */
	@Override
	public void onBackPressed() {
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		m_bPaused = false;
		if (m_bPendingOpen) {
			m_bPendingOpen = false;
			m_oHandler.post(opennext);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		m_bPaused = true;
	}
}
