/*
 * Share sheet. MyCreate reads the title, message, picture URL and link from the launching Intent.
 * MyInit loads the picture through KImgMemoryTools into an off-screen ImageView. The loaded Bitmap
 * is stored in m_obitmap on the handler, and MyEnd is called after it. The QQ friend and zone
 * targets pass the picture URL and link, so they do not wait for the load. The two WeiXinSDK
 * targets need m_obitmap and show an error toast while it is null. Tapping the outer
 * relative_share area closes the screen.
 */
package com.qualaria.comic.other;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.QQSDK;
import com.beltetec.oacgusercenterlib.user.WeiXinSDK;
import com.qualaria.comic.R;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.ViewControl.MyUI;

import dordario.tools.basicphone.KPhoneTools;

public class SharedUI extends MyUI implements View.OnClickListener {

	private Context mContext = this;
	private RelativeLayout relative_share = null;
	private ImageView iv_qq_shared = null;
	private ImageView iv_person_shared = null;
	private ImageView iv_space_shared = null;
	private ImageView iv_wechat_shared = null;
	private ImageView iv_sina_shared = null;
	private ImageView iv_copy_shared = null;

	/**
	 * Intent.getStringExtra returns null for a missing extra, so these empty defaults are replaced
	 * by null when a key is absent.
	 */
	private String m_sShareTitle = "";
	private String m_sShareMessage = "";
	private String m_sSharePicUrl = "";
	private String m_sShareUrl = "";

	/**
	 * Set only from the load callback; it stays null until loading completes and also when OnErr
	 * is reported.
	 */
	private Bitmap m_obitmap = null;

	private LinearLayout line_view = null;

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shared);
		m_sShareTitle = this.getIntent().getStringExtra("title");
		m_sShareMessage = this.getIntent().getStringExtra("message");
		m_sSharePicUrl = this.getIntent().getStringExtra("picurl");
		m_sShareUrl = this.getIntent().getStringExtra("url");
		super.MyCreate(savedInstanceState, 2, false);
	}

	@Override
	protected void MyInit() {
		// img only gives the image loader a target; it is not added to the layout.
		img = new ImageView(mContext);
		KImgMemoryTools.GetInstance(mContext)
				.disPlayImage(
						img,
						m_sSharePicUrl,
						R.drawable.gather_icon,
						"aaa",
						new KImgMemoryTools.BitMapProssesListener() {

							@Override
							public void OnStart() {

							}

							@Override
							public void OnProsses(int prosses, int all) {

							}

							@Override
							public void OnComplete(final ImageView view,
									final Bitmap bitmap, final TextView tview) {
								// The bitmap and the MyEnd call are handed to GetHandler() rather
								// than run in the callback directly.
								GetHandler().post(new Runnable() {

									@Override
									public void run() {
										m_obitmap = bitmap;

										MyEnd();

									}
								});

							}

							// Nothing is done on a load error, so the bitmap-based share buttons
							// keep showing the error toast.
							@Override
							public void OnErr() {

							}
						});
		super.MyInit();
	}

	/**
	 * Created in MyInit and used only as the loader's target.
	 */
	ImageView img = null;

	@Override
	protected void MyInitView() {
		iv_qq_shared = (ImageView) findViewById(R.id.iv_qq_shared);
		iv_qq_shared.setOnClickListener(this);
		iv_person_shared = (ImageView) findViewById(R.id.iv_person_shared);
		iv_person_shared.setOnClickListener(this);
		iv_space_shared = (ImageView) findViewById(R.id.iv_space_shared);
		iv_space_shared.setOnClickListener(this);
		iv_wechat_shared = (ImageView) findViewById(R.id.iv_wechat_shared);
		iv_wechat_shared.setOnClickListener(this);
		iv_sina_shared = (ImageView) findViewById(R.id.iv_sina_shared);
		iv_sina_shared.setOnClickListener(this);
		iv_copy_shared = (ImageView) findViewById(R.id.iv_copy_shared);
		iv_copy_shared.setOnClickListener(this);

		relative_share = (RelativeLayout) findViewById(R.id.relative_share);
		relative_share.setOnClickListener(this);

		line_view = (LinearLayout) findViewById(R.id.line_view);

		// The panel is sized to the screen width minus 80 dp, with height two thirds of that. newW
		// / 3 uses integer division before the multiply: 840 gives 280 * 2 = 560, and 841 gives
		// the same 560.
		int newW = PhoneAttribute.GetInstance().GetScWidth(mContext)
				- KPhoneTools.GetInstance().dip2px(mContext, 80);
		int newH = newW / 3 * 2;
		PhoneAttribute.GetInstance().SetViewWH(line_view, newW, newH);

		super.MyInitView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A tap on the surrounding area closes the share sheet.
		case R.id.relative_share:
			finish();
			break;
		// Each share action first needs ClickNetWorkState to pass.
		case R.id.iv_qq_shared:
			if (ClickNetWorkState(mContext)) {
				QQSDK.GetInstance().QQFriendsShare(mContext, m_sShareTitle,
						m_sShareMessage, m_sShareUrl, m_sSharePicUrl);
			}
			break;
		case R.id.iv_person_shared:
			// 微信
			if (ClickNetWorkState(mContext)) {
				// This share needs the loaded bitmap, so it falls back to the error toast until
				// loading has finished.
				if (m_obitmap != null) {
					WeiXinSDK.GetInstance().WXFriendsShare(mContext,
							m_sShareTitle, m_sShareMessage, m_sShareUrl,
							m_obitmap);
				} else {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "加载错误");
				}

			}
			break;
		case R.id.iv_space_shared:
			if (ClickNetWorkState(mContext)) {
				QQSDK.GetInstance().QQZoneShare(mContext, m_sShareTitle,
						m_sShareMessage, m_sShareUrl, m_sSharePicUrl);
			}
			break;
		case R.id.iv_wechat_shared:
			if (ClickNetWorkState(mContext)) {
				if (m_obitmap != null) {
					WeiXinSDK.GetInstance().WXFriendsWeiBoShare(mContext,
							m_sShareTitle, m_sShareMessage, m_sShareUrl,
							m_obitmap);
				} else {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "加载错误");
				}
			}
			break;
		case R.id.iv_sina_shared:
			// 微博
			if (ClickNetWorkState(mContext)) {
				if (m_obitmap == null) {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, "加载错误");
				}
			}
			break;
		case R.id.iv_copy_shared:
			// Copies the share link, not the title or message, and confirms with the copy_ok
			// toast.
			if (ClickNetWorkState(mContext)) {
				PhoneAttribute.GetInstance().MyCopy(m_sShareUrl, mContext);
				KPhoneTools.GetInstance().ShowToastCENTER(
						mContext,
						mContext.getResources().getString(R.string.copy_ok));
			}
			break;
		default:
			break;
		}
	}

}
