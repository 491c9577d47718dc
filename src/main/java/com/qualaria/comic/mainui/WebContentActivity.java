/*
 * Shows one chapter of a comic in a WebView, loading a URL built from the comic id and the
 * chapter's order index, which come from saved state or from the launching intent. A short tap on
 * the page slides the title bar and footer menu out of view or back in. A catalog list slides up
 * from the bottom, filled from the chapter list held by CataLogManage. The previous and next
 * buttons, the refresh button and catalog rows all reload the page through RefreshOrderIdx, which
 * keeps m_sOrderIdx, the title text and the stored next-chapter index in step. Animations are
 * finished by Handler runnables posted with the animation's duration; these reset the visibility
 * and the busy flags.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.mydialog.BasicsAnimation;
import com.qualaria.comiclib.ViewControl.CustomProgressDialog;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Http.BasicsAttribute;

import java.util.Date;
import java.util.HashMap;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KWebViewState;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;
import dordario.uitools.mainui.KBasicsAnimation;

public class WebContentActivity extends Activity implements View.OnClickListener {
	/**
	 * Helper that configures web_content and loads URLs into it.
	 */
	KWebViewState web = new KWebViewState();
	/**
	 * Placeholder values; onCreate always overwrites both from saved state or the intent.
	 */
	String m_sComicID = "104";
	String m_sOrderIdx = "25";
	/**
	 * Created while the activity is constructed on the main thread, so the posted runnables run
	 * there and may touch views.
	 */
	private Handler m_oHandler = new Handler();
	Context mContext = this;

	/**
	 * Fallback screen size, replaced in onCreate with the values from PhoneAttribute.
	 */
	int m_nScWidth = 720;
	int m_nScHeight = 1280;
	RelativeLayout m_rTitle = null;
	RelativeLayout m_rTitle2 = null;
	LinearLayout m_rFoot = null;
	/**
	 * Title and footer heights in dp; dip2px converts them to pixels before they are used as slide
	 * distances.
	 */
	private final int TITLEH = 47;
	private final int FOOTH = 47;
	/**
	 * Duration in ms of every slide and fade; the runnables that finish an animation are posted
	 * with this same delay.
	 */
	private final int ANIMATIONTIME = 300;
	ListView lv_catalog = null;
	ConCataLogAdpart m_oConCataLogAdpart = null;
	RelativeLayout m_rBgyin2 = null;
	private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.web_content);
			m_nScWidth = PhoneAttribute.GetInstance().GetScWidth(mContext);
			m_nScHeight = PhoneAttribute.GetInstance().GetScHigth(mContext);
			// Saved state wins over the intent, so a recreated activity keeps a chapter the user
			// reached by navigation instead of the one it was opened with.
			if (savedInstanceState != null) {
				m_sComicID = savedInstanceState.getString("m_sComicID");
				m_sOrderIdx = savedInstanceState.getString("m_sOrderIdx");
			} else {
				m_sComicID = getIntent().getStringExtra("comicid");
				m_sOrderIdx = getIntent().getStringExtra("orderidx");
			}
			// With comic 104 and order 25 this gives HTTPNAME followed by
			// comic.php?m=Mobile&a=appshowcomic&comic_id=104&order_idx=25.
			m_sURL = BasicsAttribute.HTTPNAME + "comic.php?m=Mobile&a=appshowcomic&comic_id="
					+ m_sComicID + "&order_idx=" + m_sOrderIdx;
			// Integer.valueOf throws on a null or non-numeric index; that exception lands in the
			// catch below.
			ChangeLastOrderIdx();
			Init();
		} catch (Exception e) {
			// Restart the app from its launch activity when setup fails
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			// CLEAR_TOP removes any activities above an existing instance of the launch activity.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written under the same keys that onCreate reads back.
		outState.putString("m_sComicID", m_sComicID);
		outState.putString("m_sOrderIdx", m_sOrderIdx);
		super.onSaveInstanceState(outState);
	}
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes later stop calls no-ops and makes the next start build a
			// fresh dialog.
			progressDialog = null;
		}
	}
	private void startProgressDialog() {
		if (progressDialog == null) {
			// A dialog is created only when none exists, so repeated starts reuse the one already
			// showing.
			progressDialog = CustomProgressDialog.createDialog(mContext, 0);
		}

		progressDialog.show();
	}
	private void Init() {
		// Order matters: InitTitleView finds web_content, which WebLoadState then uses, and
		// HideView/ShowView need m_rFoot from InitFootView.
		InitTitleView();
		InitFootView();
		InitCataLog();
		WebLoadState();
	}
	@SuppressLint("JavascriptInterface")
	private void WebLoadState() {
		web.setBrower(web_content);
		// The chrome client's progress callback is what dismisses the dialog started by
		// RefreshOrderIdx.
		web_content.setWebChromeClient(new WebViewChromeClient());
		web.loadUrl(m_sURL, web_content);
	}
	private void InitCataLog() {
		// The dim backdrop behind the catalog also closes it on tap; it starts hidden along with
		// the list.
		m_rBgyin2 = (RelativeLayout) findViewById(R.id.yin2);
		m_rBgyin2.setOnClickListener(this);
		m_rBgyin2.setVisibility(View.GONE);
		lv_catalog = (ListView) findViewById(R.id.lv_catalog);
		
		if (null == m_oConCataLogAdpart) {
			m_oConCataLogAdpart = new ConCataLogAdpart();
		}
		View catalogheadview = GetCataLogHeadView();
		// The header is added before setAdapter, because older ListView versions reject headers
		// added afterwards.
		lv_catalog.addHeaderView(catalogheadview);
		lv_catalog.setAdapter(m_oConCataLogAdpart);
		lv_catalog.setVisibility(View.GONE);
	}
	private View GetCataLogHeadView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.contentcatalog, null);
		TextView textView1 = (TextView) v.findViewById(R.id.textView1);
		// The header text spans the full width and a quarter of the screen height, 720 by 320 on a
		// 720x1280 screen; it and button1 both route to CataLogEvent.
		PhoneAttribute.GetInstance().SetViewWH(textView1, m_nScWidth, m_nScHeight / 4);
		RelativeLayout button1 = (RelativeLayout) v.findViewById(R.id.button1);
		textView1.setOnClickListener(this);
		button1.setOnClickListener(this);
		return v;
	}
	private WebView web_content = null;
	private void InitTitleView() {
		web_content = (WebView) findViewById(R.id.web_content);
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		m_rTitle = rl_title;
		tv_comicname = (TextView) findViewById(R.id.tv_comicname);
		tv_comicname.setOnClickListener(this);
		ImageView iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);
		// Overlay inside the title bar, shown only while the catalog is open; tapping it closes
		// the catalog.
		m_rTitle2 = (RelativeLayout) rl_title.findViewById(R.id.yin);
		m_rTitle2.setVisibility(View.GONE);
		m_rTitle2.setOnClickListener(this);
		SetTxt();
		web_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN :
						// The down position and time are kept for the tap test on ACTION_UP.
						mPosX = motionEvent.getX();
						mPosY = motionEvent.getY();
						curDate = new Date(System.currentTimeMillis());
						// Snapshot at touch-down of the list-moving flag; the tap test on release
						// reads the snapshot.
						lvmovingnow = lvmoving;
						break;
					case MotionEvent.ACTION_MOVE :

						break;
					case MotionEvent.ACTION_UP :
						float currentPosX = motionEvent.getX();
						float currentPosY = motionEvent.getY();
						Date endDate = new Date(System.currentTimeMillis());

						// Absolute distances moved; for example a down at x=100 and an up at x=103
						// gives 3, under SPACETIME, so with under 1300 ms between down and up it
						// counts as a tap.
						int detlax = (int) (mPosX - currentPosX);
						if (detlax < 0) {
							detlax = detlax * -1;
						}
						int detlay = (int) (mPosY - currentPosY);
						if (detlay < 0) {
							detlay = detlay * -1;
						}

						// A short tap without movement toggles the menus
						if (curDate != null && endDate.getTime()
								- curDate.getTime() < LONGTIME
								&& detlax < SPACETIME
								&& detlay < SPACETIME && lvmovingnow == false) {
							if (menuShowed) {
								// 隐藏菜单
								HideView();

							} else {
								// 显示菜单
								ShowView();
							}
						}
						break;
				}
				// Returning false leaves scrolling and zooming to the WebView itself.
				return false;
			}
		});
	}
	float mPosX, mPosY, mCurrentPosX, mCurrentPosY;
	Date curDate;
	private void SetTxt() {
		// If no OrderState exists for the index, the chapter name stays empty and only the number
		// is shown.
		OrderState data2 = CataLogManage.GetInstance().GetComicCataLogData().GetOrderState(m_sOrderIdx);
		String ordername = "";
		if (null != data2) {
			ordername = data2.GetName();
		}
		tv_comicname.setText(getResources().getString(R.string.article)
				+ m_sOrderIdx + getResources().getString(R.string.words)
				+ "  " + ordername);
	}
	/**
	 * 初始化底部menu
	 */
	LinearLayout m_rFoot2 = null;
	private void InitFootView() {
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		// m_rFoot is the normal footer that slides with the title; m_rFoot2 is the overlay footer
		// shown only while the catalog is open.
		m_rFoot = menu;
		// 上一话
		ImageView iv_last = (ImageView) menu.findViewById(R.id.iv_last);
		iv_last.setOnClickListener(this);
		// 下一话
		ImageView iv_next = (ImageView) menu.findViewById(R.id.iv_next);
		iv_next.setOnClickListener(this);
		// 目录
		ImageView iv_catalog = (ImageView) menu.findViewById(R.id.iv_catalog);
		iv_catalog.setOnClickListener(this);
		m_rFoot2 = (LinearLayout) findViewById(R.id.menu2);
		m_rFoot2.setVisibility(View.GONE);
		// 上一话
		ImageView iv_last2 = (ImageView) m_rFoot2.findViewById(R.id.iv_last2);
		iv_last2.setOnClickListener(this);
		// 下一话
		ImageView iv_next2 = (ImageView) m_rFoot2.findViewById(R.id.iv_next2);
		iv_next2.setOnClickListener(this);
		// 目录
		ImageView iv_catalog2 = (ImageView) m_rFoot2
				.findViewById(R.id.iv_catalog2);
		iv_catalog2.setOnClickListener(this);
		// 分享
		ImageView iv_share2 = (ImageView) m_rFoot2.findViewById(R.id.iv_share2);
		iv_share2.setOnClickListener(this);
		// 评论
		ImageView iv_comment2 = (ImageView) m_rFoot2
				.findViewById(R.id.iv_comment2);
		iv_comment2.setOnClickListener(this);
	}
	/**
	 * Starts true because the title and footer are visible when the layout loads.
	 */
	boolean menuShowed = true;
	boolean ismoving = false;
	/**
	 * Tap limits: LONGTIME is in milliseconds and SPACETIME in pixels of movement.
	 */
	private static final int LONGTIME = 1300;
	private static final int SPACETIME = 5;
	boolean IsImage = true;
	private void HideView() {
		menuShowed = false;
		ismoving = true;
		int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);
		// The title slides up by its own height and the footer down by its own; hidetitleview sets
		// both GONE once the slide ends.
		KBasicsAnimation.setTranslateReadyAnimation(m_rTitle, ANIMATIONTIME, 0,
				0.0F, 0.0F, 0.0F, -titleendpos, false);
		int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
		KBasicsAnimation.setTranslateReadyAnimation(m_rFoot, ANIMATIONTIME, 0,
				0.0F, 0.0F, 0.0F, footendpos, false);
		m_oHandler.postDelayed(hidetitleview, ANIMATIONTIME);
	}
	private void ShowView() {
		menuShowed = true;
		ismoving = true;
		// Posted before the animations start; showtitleview sets both bars VISIBLE and clears
		// ismoving once ANIMATIONTIME has passed.
		m_oHandler.postDelayed(showtitleview, ANIMATIONTIME);
		int titleendpos = KPhoneTools.GetInstance().dip2px(mContext, TITLEH);
		BasicsAnimation.setTranslateReadyAnimation(m_rTitle, ANIMATIONTIME, 0,
				0.0F, 0.0F, -titleendpos, 0.0F, false);
		int footendpos = KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
		BasicsAnimation.setTranslateReadyAnimation(m_rFoot, ANIMATIONTIME, 0,
				0.0F, 0.0F, footendpos, 0.0F, false);
	}
	Runnable hidetitleview = new Runnable() {
		@Override
		public void run() {
			m_rTitle.setVisibility(View.GONE);
			m_rFoot.setVisibility(View.GONE);
			ismoving = false;
		}
	};
	Runnable showtitleview = new Runnable() {
		@Override
		public void run() {
			m_rTitle.setVisibility(View.VISIBLE);
			m_rFoot.setVisibility(View.VISIBLE);
			ismoving = false;
		}
	};
	TextView tv_comicname = null;
	ImageView iv_refresh = null;
	private String m_sURL = "";
	private void RefreshOrderIdx(String orderidx) {
		// The index must be set first, since ChangeLastOrderIdx, the URL and SetTxt all read
		// m_sOrderIdx.
		m_sOrderIdx = orderidx;
		// The dialog stays up until WebViewChromeClient reports progress above 85.
		startProgressDialog();
		ChangeLastOrderIdx();
		m_sURL = BasicsAttribute.HTTPNAME + "comic.php?m=Mobile&a=appshowcomic&comic_id="
				+ m_sComicID + "&order_idx=" + m_sOrderIdx;
		// 刷新网页
		web.loadUrl(m_sURL, web_content);
		SetTxt();
	}
	private void ChangeLastOrderIdx() {
		// Stores index+1, capped at list size minus one; with 30 chapters, index 29 gives 30,
		// which is capped to 29, while index 5 gives 6.
		int orderidx = Integer.valueOf(m_sOrderIdx);
		orderidx = orderidx + 1;
		if (orderidx >= CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()) {
			orderidx = CataLogManage.GetInstance().GetComicCataLogData()
					.GetOrderList().size() - 1;
		}
		CataLogManage.GetInstance().GetComicCataLogData().GetComicData()
				.SetOtherInfo("next_comic_orderidx", String.valueOf(orderidx));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Going back and tapping the title both drop the list and adapter references and close
			// the activity.
			case R.id.iv_goback :
			case R.id.tv_comicname :
				try {
					if (null != lv_catalog) {
						lv_catalog = null;
					}
				} catch (Exception e) {
				}
				try {
					if (null != m_oConCataLogAdpart) {
						m_oConCataLogAdpart = null;
					}
				} catch (Exception e) {
				}
				finish();
				break;
			case R.id.iv_refresh :
				// 刷新
				if (KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
					BasicsAnimation.RotationAnimation(iv_refresh, 600, 0, 360);
					RefreshOrderIdx(m_sOrderIdx);
				} else {
					String isnetworktips = mContext
							.getString(R.string.isnetwork);
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
				}
				break;
			case R.id.iv_comment2 :
				break;
			case R.id.iv_share2 :
				// 分享
				break;
			case R.id.iv_last :
				// 上一话
				if (KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
					int orderidx = Integer.valueOf(m_sOrderIdx);
					orderidx = orderidx - 1;
					// Index 1 is the first chapter: from 1 the new value is 0, so a toast is shown
					// and nothing reloads.
					if (orderidx <= 0) {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,
								"当前是第一话");
						return;
					}
					RefreshOrderIdx(String.valueOf(orderidx));
				} else {
					String isnetworktips = mContext
							.getString(R.string.isnetwork);
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
				}
				break;
			case R.id.iv_next :
				// 下一话
				if (KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
					int orderidx = Integer.valueOf(m_sOrderIdx);
					orderidx = orderidx + 1;
					// The last valid index equals the list size: with 30 chapters, index 29 loads
					// 30, while index 30 would become 31 and stops here.
					if (orderidx > CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size()) {
						KPhoneTools.GetInstance().ShowToastCENTER(mContext,
								"当前是最后一话");
						return;
					}
					RefreshOrderIdx(String.valueOf(orderidx));
				} else {
					String isnetworktips = mContext
							.getString(R.string.isnetwork);
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
				}
				break;
			case R.id.iv_catalog :
			case R.id.iv_catalog2 :
			case R.id.button1 :
			case R.id.textView1 :
				// 目录
				CataLogEvent();
				break;
		}
	}
	Boolean lvmoving = false;
	Boolean lvmovingnow = false;
	int cout = 0;
	TextView comment_idx = null;
	/**
	 * List adapter for the catalog; its count is the size of the chapter list, and getItem and
	 * getItemId carry no data.
	 */
	public class ConCataLogAdpart extends BaseAdapter {
		class ViewHolder {
			ImageView iv_itemimg;
			RelativeLayout relativeLayout2;
			TextView textView1;
			TextView tv_itemnameandidx;
			TextView tv_itemuptime;
			ImageView iv_itemimgnew;
			RelativeLayout rl_bg;
			TextView iv_itemidx;
		}
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();
		@Override
		public int getCount() {
			int size = CataLogManage.GetInstance().GetComicCataLogData()
					.GetOrderList().size();
			return size;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			if (null == view) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_catalog, null);
			}
			ViewHolder viewholder = null;
			if (null != m_viewholderarr.get(view.getId())) {
				viewholder = m_viewholderarr.get(view.getId());
			} else {
				viewholder = new ViewHolder();
				viewholder.iv_itemimg = (ImageView) view
						.findViewById(R.id.iv_itemimg);
				viewholder.textView1 = (TextView) view
						.findViewById(R.id.textView1);
				viewholder.textView1.setBackgroundColor(getResources()
						.getColor(R.color.listworks_textcolor));
				viewholder.relativeLayout2 = (RelativeLayout) view
						.findViewById(R.id.relativeLayout2);
				viewholder.tv_itemnameandidx = (TextView) view
						.findViewById(R.id.tv_itemnameandidx);
				viewholder.tv_itemnameandidx.setTextColor(mContext
						.getResources().getColor(R.color.itembg));
				viewholder.tv_itemuptime = (TextView) view
						.findViewById(R.id.tv_itemuptime);
				viewholder.iv_itemimgnew = (ImageView) view
						.findViewById(R.id.iv_itemimgnew);
				// The view id doubles as the key of its holder
				view.setId(m_viewholderarr.size());
				viewholder.iv_itemidx = (TextView) view
						.findViewById(R.id.iv_itemidx);
				m_viewholderarr.put(view.getId(), viewholder);
				viewholder.rl_bg = (RelativeLayout) view
						.findViewById(R.id.rl_bg);
				viewholder.rl_bg.setBackgroundColor(mContext.getResources()
						.getColor(R.color.listworks_textcolor));

			}
			// Rows within the chapter list show full data; any other position gets numbers only.
			if (CataLogManage.GetInstance().GetComicCataLogData().GetOrderList().size() != 0
					&& pos <= CataLogManage.GetInstance()
							.GetComicCataLogData().GetOrderList().size() - 1) {
				OrderState datamodel = CataLogManage.GetInstance()
						.GetComicCataLogData().GetOrderList().get(pos);
				view.setTag(datamodel);
				// The badge counts down from the list size, so with 30 chapters position 0 shows
				// 30 and position 29 shows 1.
				viewholder.iv_itemidx.setText(String.valueOf(CataLogManage
						.GetInstance().GetComicCataLogData().GetOrderList()
						.size()
						- pos));
				// The label number is GetBestlast minus the position, so the list runs from newest
				// to oldest.
				viewholder.tv_itemnameandidx.setText(getResources().getString(
						R.string.article)
						+ String.valueOf(CataLogManage.GetInstance()
								.GetComicCataLogData().GetComicData()
								.GetBestlast()
								- pos)
						+ getResources().getString(R.string.words)
						+ datamodel.GetName());
				// Year, month and day are joined with no separators, then the update string is
				// appended.
				viewholder.tv_itemuptime.setText(String.valueOf(datamodel
						.GetYear())
						+ String.valueOf(datamodel.GetMonth())
						+ String.valueOf(datamodel.GetDay())
						+ getResources().getString(R.string.update));

				final View view1 = view;
				final ImgLoadEvent listener = new ImgLoadEvent() {
					@Override
					public void OnComplete(int code) {
						switch (code) {
							case 0 :
								break;
							case 1 :
								// When the loader reports code 1, the row's index text is cleared;
								// the holder is found again through the row's view id.
								final ViewHolder viewholder = m_viewholderarr.get(view1.getId());
								viewholder.iv_itemidx.setText("");
								break;
						}
					}
				};
				viewholder.iv_itemimg
						.setImageResource(R.drawable.catalogitemimg);
				// 31457280 bytes = 30 MB
				KImageTools.GetInstance(mContext).disPlayImage(
						datamodel.GetPicUrl(),
						viewholder.iv_itemimg,
						PhoneAttribute.GetInstance().GetListFile(),
						R.drawable.catalogitemimg,
						31457280, listener, 1);
				RelativeLayout tv_itemyin = (RelativeLayout) view
						.findViewById(R.id.tv_itemyin);
				// The current chapter is matched by string equality with the item's ID; only that
				// row shows the highlight overlay.
				if (m_sOrderIdx.equals(datamodel.GetID())) {
					tv_itemyin.setVisibility(View.VISIBLE);
				} else {
					tv_itemyin.setVisibility(View.GONE);
				}
			} else {
				viewholder.iv_itemidx.setText(String.valueOf(CataLogManage
						.GetInstance().GetComicCataLogData().GetComicData()
						.GetBestlast()
						- pos));
				viewholder.tv_itemnameandidx.setText(getResources().getString(
						R.string.article)
						+ String.valueOf(CataLogManage.GetInstance()
								.GetComicCataLogData().GetComicData()
								.GetBestlast()
								- pos)
						+ getResources().getString(R.string.words));
				viewholder.tv_itemuptime.setText("");
			}
			// Only the top row gets the new badge and a red update time.
			if (pos == 0) {
				viewholder.iv_itemimgnew.setVisibility(View.VISIBLE);
				viewholder.tv_itemuptime.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			} else {
				viewholder.iv_itemimgnew.setVisibility(View.GONE);
				viewholder.tv_itemuptime.setTextColor(mContext.getResources()
						.getColor(R.color.catalogitemimgtxtbg));
			}
			// This overwrites the OrderState tag set above; the click handler casts the tag back
			// to Integer.
			view.setTag(pos);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int pos = (Integer) v.getTag();
					// The catalog is closed first, then the chosen chapter loads by its ID.
					CataLogEvent();
					RefreshOrderIdx((CataLogManage.GetInstance()
							.GetComicCataLogData().GetOrderList().get(pos)
							.GetID()));
				}
			});
			return view;
		}

	}
	Boolean m_bCataLogshow = false;
	Boolean m_bCataLogmoving = false;
	private void CataLogEvent() {
		// 并肩下落动画
		if (m_bCataLogmoving == false) {
			m_bCataLogmoving = true;
			// Slide distance for the list: screen height minus the footer height in pixels.
			int tabuhscrheight = m_nScHeight
					- KPhoneTools.GetInstance().dip2px(mContext, FOOTH);
			if (m_bCataLogshow) {
				// Closing: the list slides down, the overlays fade out, and hidecatalogview hides
				// them and clears both flags after ANIMATIONTIME.
				BasicsAnimation.setTranslateReadyAnimation(lv_catalog, ANIMATIONTIME, 0, 0.0F, 0.0F, 0.0F, tabuhscrheight, false);
				BasicsAnimation.getAlphaAnimation(m_rFoot2, ANIMATIONTIME, 0, 1.0F, 0.0F);
				BasicsAnimation.getAlphaAnimation(m_rTitle2, ANIMATIONTIME, 0, 1.0F, 0.0F);
				BasicsAnimation.getAlphaAnimation(m_rBgyin2, ANIMATIONTIME, 0, 1.0F, 0.0F);
				m_oHandler.postDelayed(hidecatalogview, ANIMATIONTIME);
			} else {
				if (!menuShowed) {
					// Opening brings the title and footer back first if a tap had hidden them.
					ShowView();
				}
				lv_catalog.setVisibility(View.VISIBLE);
				m_bCataLogshow = true;
				m_rFoot2.setVisibility(View.VISIBLE);
				m_rTitle2.setVisibility(View.VISIBLE);
				m_rBgyin2.setVisibility(View.VISIBLE);
				BasicsAnimation.getAlphaAnimation(m_rBgyin2, ANIMATIONTIME, 0, 0.0F, 1.0F);
				BasicsAnimation.getAlphaAnimation(m_rTitle2, ANIMATIONTIME, 0, 0.0F, 1.0F);
				BasicsAnimation.getAlphaAnimation(m_rFoot2, ANIMATIONTIME, 0, 0.0F, 1.0F);
				BasicsAnimation.setTranslateReadyAnimation(lv_catalog,
						ANIMATIONTIME, 0, 0.0F,
						0.0F, tabuhscrheight, 0.0F, false);
				// Unlocks after three animation lengths, so a second toggle cannot start until 900
				// ms after opening.
				m_oHandler.postDelayed(showcatalogview, ANIMATIONTIME * 3);
			}
		}
	}
	Runnable hidecatalogview = new Runnable() {
		@Override
		public void run() {
			// The list reference may already be null if the activity was closed while this
			// runnable was pending.
			if (null != lv_catalog) {
				lv_catalog.setVisibility(View.GONE);
			}
			m_bCataLogshow = false;
			m_bCataLogmoving = false;
			m_rFoot2.setVisibility(View.GONE);
			m_rTitle2.setVisibility(View.GONE);
			m_rBgyin2.setVisibility(View.GONE);
		}
	};
	Runnable showcatalogview = new Runnable() {
		@Override
		public void run() {
			m_bCataLogmoving = false;
		}
	};
	String mPageName = "ContentActivity";

	Boolean m_bThreadStop = true;
	@SuppressLint("NewApi")
	private void MyCopy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Puts the text on the clipboard through the setText method of
		// android.content.ClipboardManager.
		cmb.setText(content);
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		// Same cleanup as the go-back button before finishing.
		try {
			if (null != lv_catalog) {
				lv_catalog = null;
			}
		} catch (Exception e) {
		}
		try {
			if (null != m_oConCataLogAdpart) {
				m_oConCataLogAdpart = null;
			}
		} catch (Exception e) {
		}
		finish();
	}

	private class WebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The dialog is dismissed once progress passes 85, without waiting for 100; later
			// calls do nothing because the dialog reference is already null.
			if (progress > 85) {
				stopProgressDialog();
			}

			super.onProgressChanged(view, progress);
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu key toggles the catalog; returning false keeps the options menu from opening.
		CataLogEvent();
		return false;
	}
}
