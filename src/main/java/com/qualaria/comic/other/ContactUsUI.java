/*
 * Presents a portrait, full-screen contact page with two group rows that copy their text and two
 * rows that open external links. A copy row puts its visible message text on the clipboard and
 * confirms with a copy_board toast; it needs no network. The relative_qq row opens the address in
 * PhoneAttribute's WeiXin field, and the relative_weibo row opens WeiBo. Each link opens as an
 * ACTION_VIEW intent, and only after ClickNetWorkState allows it.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 联系我们
 * 
 * 
 */
public class ContactUsUI extends MyUI implements OnClickListener {
	private Context mContext = this;
	private RelativeLayout relative_qm_usergroup = null;
	private TextView tv_qm_usergroup_msg = null;

	private RelativeLayout relative_qm_fansgroup = null;
	private TextView tv_qm_fansgroup_msg = null;

	private RelativeLayout relative_weibo = null;
	private RelativeLayout relative_qq = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is installed before the base MyCreate, so the later lookups in MyInit and
		// MyInitView find these views.
		setContentView(R.layout.contactus_ui);

		super.MyCreate(savedInstanceState);
	}

	@Override
	protected void MyInit() {
		InitTitle();
		super.MyInit();
	}

	/**
	 * The back row closes the activity, and the shared title view is set to contact_us.
	 */
	private void InitTitle() {
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);

		relative_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setText(mContext.getResources().getString(
				R.string.contact_us));
	}

	@Override
	protected void MyInitView() {

		relative_qm_usergroup = (RelativeLayout) findViewById(R.id.relative_qm_usergroup);
		tv_qm_usergroup_msg = (TextView) findViewById(R.id.tv_qm_usergroup_msg);

		relative_qm_fansgroup = (RelativeLayout) findViewById(R.id.relative_qm_fansgroup);
		tv_qm_fansgroup_msg = (TextView) findViewById(R.id.tv_qm_fansgroup_msg);

		relative_weibo = (RelativeLayout) findViewById(R.id.relative_weibo);
		relative_qq = (RelativeLayout) findViewById(R.id.relative_qq);

		relative_qm_usergroup.setOnClickListener(this);
		relative_qm_fansgroup.setOnClickListener(this);
		relative_weibo.setOnClickListener(this);
		relative_qq.setOnClickListener(this);

		super.MyInitView();
	}


	/* 复制文本 */
	private void MyCopy(String copy, Context context) {
		// 获取剪切板管理器
		ClipboardManager myClipboard;
		// This is the text-only android.text.ClipboardManager, so setText replaces the clipboard
		// contents with this plain string; the context argument supplies the system service.
		myClipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		myClipboard.setText(copy);

	}

	@Override
	protected void MyInitData() {

		super.MyInitData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.relative_qq:
			if (ClickNetWorkState(mContext)) {

				// This row opens the WeiXin address from PhoneAttribute, and ACTION_VIEW lets the
				// system choose whichever app handles that URI.
				Intent weixin = new Intent();
				weixin.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri
						.parse(PhoneAttribute.GetInstance().WeiXin);
				weixin.setData(content_url);
				startActivity(weixin);
			}
			break;

		case R.id.relative_weibo:

			if (ClickNetWorkState(mContext)) {

				Intent weibo = new Intent();
				weibo.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(PhoneAttribute.GetInstance().WeiBo);
				weibo.setData(content_url);
				startActivity(weibo);
			}
			break;

		case R.id.relative_qm_usergroup:
			// The copied text is whatever the message view currently shows, so changing that text
			// in the layout changes what users copy.
			MyCopy(tv_qm_usergroup_msg.getText().toString(), mContext);
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.copy_board));
			break;

		case R.id.relative_qm_fansgroup:

			MyCopy(tv_qm_fansgroup_msg.getText().toString(), mContext);
			KPhoneTools.GetInstance().ShowToastCENTER(mContext,
					getResources().getString(R.string.copy_board));

			break;
		}

	}
}
