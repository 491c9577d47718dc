/*
 * Shows a portrait, full-screen about page with the app's version and four tappable rows, all
 * routed through one click handler. The base MyUI hooks drive setup: MyCreate installs the layout,
 * then the title and the views are bound in MyInit and MyInitView. The rating row opens the store
 * listing for this package. The about and statement rows open WebUI with a URL and a title, and
 * the update row reads the code held in UpDateState. Every row except rating first calls
 * ClickNetWorkState and does nothing when it returns false.
 */
package com.qualaria.comic.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class AboutUI extends MyUI implements OnClickListener {
	private Context mContext = this;
	private TextView tv_titlename = null;

	private TextView tv_version = null;
	private TextView tv_toscore = null;
	private TextView tv_appabout = null;
	private RelativeLayout relative_check_update = null;
	private TextView tv_version_name = null;
	private TextView tv_statement = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is set before the base MyCreate runs; every findViewById in the later hooks
		// reads from this about_ui view tree.
		setContentView(R.layout.about_ui);

		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {

		InitTitle();

		super.MyInit();
	}

	private void InitTitle() {
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);

		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		// This local shadows the field and writes the about_app title, while MyInitView writes the
		// same view with the about string, so whichever hook runs last decides the title shown.
		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(
				R.string.about_app));
	}

	@Override
	protected void MyInitView() {

		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(R.string.about));

		tv_version = (TextView) findViewById(R.id.tv_version);

		// The text is the current_version string followed directly by the version name, with no
		// separator added; tv_version_name below gets the identical string.
		tv_version.setText(getResources().getString(R.string.current_version)
				+ KPhoneTools.GetInstance().GetVersionName(mContext)
						.toString());
		tv_toscore = (TextView) findViewById(R.id.tv_toscore);
		tv_toscore.setOnClickListener(this);

		tv_appabout = (TextView) findViewById(R.id.tv_appabout);
		tv_appabout.setOnClickListener(this);

		relative_check_update = (RelativeLayout) findViewById(R.id.relative_check_update);
		relative_check_update.setOnClickListener(this);

		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_version_name.setText(getResources().getString(
				R.string.current_version)
				+ KPhoneTools.GetInstance().GetVersionName(mContext)
						.toString());

		tv_statement = (TextView) findViewById(R.id.tv_statement);
		tv_statement.setOnClickListener(this);
		super.MyInitView();
	}

	@Override
	protected void MyInitData() {

		super.MyInitData();
	}

	/**
	 * 跳到应用商店
	 * 
	 */
	private void ToScore() {
		// 应用商店的地址
		String marketUrl = "market://details?id=" + getPackageName();
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(marketUrl));
		// The market: link is built from this package's name. If no app can handle it,
		// ActivityNotFoundException is caught and nothing opens, but the result below is still
		// set.
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
		}
		Intent intent1 = new Intent();
		// The result is set to OK with result=back whether or not the store actually opened.
		intent1.putExtra("result", "back");
		setResult(RESULT_OK, intent1);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_toscore:
			ToScore();

			break;

		case R.id.tv_appabout: {

			if (ClickNetWorkState(mContext)) {
				Intent intent = new Intent(mContext, WebUI.class);

				// WebUI receives the page address under the URL key and its header text under
				// titlename; the statement row uses the same two keys.
				intent.putExtra("URL", PhoneAttribute.AboutUrl);
				intent.putExtra("titlename", mContext.getResources().getString(
						R.string.about));
				mContext.startActivity(intent);
			}
		}

			break;

		case R.id.relative_check_update:

			if (ClickNetWorkState(mContext)) {
			
				// A code of "0" means no update and shows the now_new_comic toast, and "1" opens
				// the update dialog; any other value leaves the tap with no visible effect.
				if (UpDateState.code.equals("0")) {
					KPhoneTools.GetInstance()
							.ShowToastCENTER(mContext,getResources().getString(R.string.now_new_comic));
				} else if (UpDateState.code.equals("1")) {
					MyDiaLog.GetInstance().showUpdateAPK(mContext);
				}
			}
			break;

		case R.id.tv_statement:
			if (ClickNetWorkState(mContext)) {
				Intent intent=new Intent(mContext,WebUI.class);
				
				intent.putExtra("titlename",getResources().getString(R.string.statement));
				intent.putExtra("URL",PhoneAttribute.UserLoginAgreementUrl);
				startActivity(intent);
				
			}
			break;
		}
	}
}
