/*
 * Shows a list of activities under a header for one recommended activity, both filled from the
 * ActivitiesManage singleton. KInit first fills the screen from a cached text file, then requests
 * fresh data when IsBreakNetWork returns true. A successful response is parsed into
 * ActivitiesManage, cached, and then KGetDataCallBack loads the header image and refreshes the
 * list. Once that image loads, a blurred copy is shown over it, and list scrolling sets that
 * copy's alpha through an EventManage callback registered in SetHomeBG. Every click handler writes
 * the chosen activity into the shared sub-manage data before it starts the detail screen that
 * reads it.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.activities.ActivitiesOtherViewpageActivity;
import com.qualaria.comic.activities.ActivitiesViewpageActivity;
import com.qualaria.comic.data.ActivitiesListState;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.HomeHeadBgAlphaEvent;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.ActivitiesManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.MyListView;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.util.HashMap;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.basicphone.KHttp;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;

import org.json.JSONException;

public class ActivityPageActivity extends MyActivity {
	/**
	 * Height-to-width ratio of the two top header images; for a 1080 px wide screen both become
	 * 1080 x 723 (1080 * 0.67 = 723.6, truncated).
	 */
	private static final float PROPORTION = 0.67f;
	/**
	 * Ratio passed with the computed width to SetImgWH for each list item's picture.
	 */
	private static final float OTHERPROPORTION = 2.6f;
	private ActivityPageAdapter activityPageAdapter = null;
	private MyListView lv_activity = null;
	private ImageView iv_activeheadimg = null;
	private ImageView iv_activeheadimg2 = null;
	private ImageView iv_activitytoumingimg = null;
	private TextView tv_headactivename = null;
	private TextView tv_headactiveinfo = null;
	private TextView tv_winnertime = null;
	private LinearLayout line_winnerinfo = null;
	private ImageView iv_winnertimelogo = null;
	private TextView tv_winners = null;

	private LinearLayout line_more = null;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mainpageactivity);
		lv_activity = (MyListView) findViewById(R.id.lv_activity);
		iv_activeheadimg = (ImageView) findViewById(R.id.iv_activeheadimg);

		iv_activeheadimg2 = (ImageView) findViewById(R.id.iv_activeheadimg2);
		// Both header images get the same size, so the blurred copy set on iv_activeheadimg2 lines
		// up exactly over the sharp image.
		PhoneAttribute.GetInstance().SetViewWH(iv_activeheadimg,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) * PROPORTION));
		PhoneAttribute.GetInstance().SetViewWH(iv_activeheadimg2,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) * PROPORTION));
		super.KCreate(savedInstanceState, 3, 1);
	}

	@Override
	public void KInit() {
		// Cache first, network second: the list shows stored data at once, and the request then
		// replaces it.
		InitDB();
		InitData();
		InitClick();

		super.KInit();
	}

	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}

	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}

	/**
	 * Scroll distance in pixels over which the header background alpha goes from 0 to 100; set
	 * here and again in InitHeadView with the same formula.
	 */
	int headh = 0;

	private void InitClick() {
		// With width 1080 and 77 dp = 231 px, headh2 = 231 and headh = 720 - 231 = 489.
		headh2 = KPhoneTools.GetInstance().dip2px(mContext, 77);
		headh = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 1.5f) - headh2;
		lv_activity.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				if (Headview == null)
					return;
				// fade the blurred header background in as the header scrolls up
				Headview.getLocationInWindow(location);
				int i = location[0];
				int y = location[1];
				// newy is how far the header's top edge has moved from headh2. Because of
				// Math.abs, movement in either direction raises the alpha, and the result is
				// clamped at headh, so pos stays in 0..100.
				int newy = headh2 - y;
				// Example with headh2 = 231 and headh = 489: y = 231 gives pos 0; y = 0 gives
				// 231/489 = 0.47, so pos 47; y = -300 gives 531, clamped to 489, so pos 100.
				float offset = (Math.abs(newy) > headh ? headh : Math.abs(newy)) / (float) headh;
				int pos = (int) (100 * offset);

				// This reaches the HeadBgAlpha listener registered in SetHomeBG; before that
				// registration, nothing shown here reacts.
				EventManage.GetInstance().GetActivitesHeadBgAlphaEvent(pos);
			}
		});
	}

	Context mContext = this;
	String mPageName = "ActivityPageActivity";
	/**
	 * Reused on every onScroll call as the output of getLocationInWindow, so scrolling does not
	 * allocate a new array.
	 */
	int[] location = new int[2];

	@SuppressLint("NewApi")
	private void SetHomeBG() {
		// View.setAlpha exists only from API 11, hence the SDK_INT > 10 guards. The blurred copy
		// starts fully transparent.
		if (android.os.Build.VERSION.SDK_INT > 10)
			iv_activeheadimg2.setAlpha(0f);
		EventManage.GetInstance().SetActivitesHeadBgAlphaEvent(new HomeHeadBgAlphaEvent() {

			@Override
			public void OnReFreshAlpha(int pos) {

				// Maps the 0..100 scroll position to an alpha of 0.0..1.0.
				float pp = (float) pos / 100f;
				if (android.os.Build.VERSION.SDK_INT > 10)
					iv_activeheadimg2.setAlpha(pp);
			}
		});
		// Copies the header drawable into a bitmap, blurs it on a worker thread, and posts the
		// result back through bghandler, because setImageBitmap must run on the UI thread.
		bc = KBitmap.drawableToBitmap(iv_activeheadimg.getDrawable());
		new Thread() {
			public void run() {
				KBitmap.doBlur(bc, 50, true);
				bghandler.post(SetHomeBGR);
			}
		}.start();
	}

	Bitmap bc = null;

	/**
	 * Created during construction on the thread that builds the activity, so runnables posted from
	 * the blur thread run on that thread.
	 */
	Handler bghandler = new Handler();
	Runnable SetHomeBGR = new Runnable() {

		@Override
		public void run() {
			iv_activeheadimg2.setImageBitmap(bc);
		}
	};

	private void InitDB() {
		// An empty string means there is no cache. In that case the list stays empty until the
		// network response arrives.
		String oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
				PhoneAttribute.GetInstance().GetActiveTxt());
		if (!oldmantxt.equals("")) {
			// A parse failure is only logged. The adapter is still built from whatever
			// ActivitiesManage holds.
			try {
				ActivitiesManage.GetInstance().SetData(oldmantxt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EventManage.GetInstance().GetMainInfomationLoadComicEvent();
			InitAdapter();
		}
	}

	/**
	 * On the first call this builds the header and the adapter and returns. Later calls refresh
	 * the list and rebuild the header contents in place. Any exception while building shows a
	 * centered toast instead of the list.
	 */
	private void InitAdapter() {
		try {
			if (Headview == null)
				ActiveHeadView();
			if (activityPageAdapter == null) {
				activityPageAdapter = new ActivityPageAdapter();
				lv_activity.setAdapter(activityPageAdapter);
				return;
			}
		} catch (Exception e) {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, "\u6dfb\u52a0\u9519\u8bef");
			return;
		}
		try {
			activityPageAdapter.notifyDataSetChanged();
			// The header shows the data the list was refreshed with.
			HeadViewData();
			// The old winner rows are removed first; otherwise WinnerinfoView would append a
			// second set of rows.
			line_winnerinfo.removeAllViews();
			WinnerinfoView(line_winnerinfo);
		} catch (Exception e) {
		}
	}

	private void InitData() {
		// The request is only sent when IsBreakNetWork returns true; otherwise the cached data
		// from InitDB stays on screen.
		if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext))
			return;
		String reqhttp = ReqHttpData.GetInstance().RequestActiveData(mContext);
		KInitData(reqhttp, 1);
	}

	@Override
	public void KSetGetData(String httpcallback) {
		// Responses equal to KHttp.IOERR or KHttp.SEVERERR are dropped without a message; the
		// cached data stays.
		if (!httpcallback.equals(KHttp.IOERR) && !httpcallback.equals(KHttp.SEVERERR)) {
			try {
				ActivitiesManage.GetInstance().SetData(httpcallback);
			} catch (JSONException e) {
				e.printStackTrace();
				// SetData may have replaced the list before it failed.
				if (activityPageAdapter != null)
					activityPageAdapter.notifyDataSetChanged();
				return;
			}
			// Only responses longer than 30 characters are written to the cache file, so very
			// short bodies never replace a stored list.
			if (httpcallback.length() > 30)
				KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
						PhoneAttribute.GetInstance().GetActiveTxt(), httpcallback);
			// super is reached only after a successful parse.
			super.KSetGetData(httpcallback);
		}
	}

	@Override
	public void KGetDataCallBack() {
		super.KGetDataCallBack();

		// The blur is started only after the header image finishes loading, so SetHomeBG copies
		// the downloaded picture and not the placeholder.
		ImgLoadEvent listener = new ImgLoadEvent() {

			@Override
			public void OnComplete(int state) {
				if (android.os.Build.VERSION.SDK_INT > 10) {
					SetHomeBG();
				}
			}
		};

		KImageTools.GetInstance(mContext)
				.disPlayImage(ActivitiesManage.GetInstance().GetRecommendData().GetActivePicUrl1(),
						iv_activeheadimg, PhoneAttribute.GetInstance().GetListFile(), R.drawable.actbg,
						PhoneAttribute.GetInstance().GetCaCheSize(), listener, 1);
		InitAdapter();
		EventManage.GetInstance().GetMainInfomationLoadComicEvent();
	}

	/**
	 * Every getView call reads its row straight from ActivitiesManage, so notifyDataSetChanged is
	 * enough to show new data.
	 */
	public class ActivityPageAdapter extends BaseAdapter {
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();

		@Override
		public int getCount() {
			return ActivitiesManage.GetInstance().ListSize();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder {
			ImageView iv_activeheadimg;
			TextView tv_headactivename;
			LinearLayout line_view;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ActivitiesListState activityliststate = ActivitiesManage.GetInstance().GetListForItem(position);
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_activelist, null);
				holder = new ViewHolder();
			} else {
				view = convertView;
				if (m_viewholderarr.get(view.getId()) != null)
					holder = m_viewholderarr.get(view.getId());
				else {
					holder = new ViewHolder();
					m_viewholderarr.put(view.getId(), holder);
				}
			}

			// Padding is in raw pixels (8, 8, 8, 4), not dp.
			view.setPadding(8, 8, 8, 4);

			// Child views are looked up again on every call, including recycled ones, so a
			// holder's fields always point at the current row.
			holder.iv_activeheadimg = (ImageView) view.findViewById(R.id.iv_activeheadimg);

			KImageTools.GetInstance(mContext).disPlayImage(activityliststate.GetPicUrl(), holder.iv_activeheadimg,
					PhoneAttribute.GetInstance().GetListFile(), R.drawable.actbg,
					PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);

			holder.tv_headactivename = (TextView) view.findViewById(R.id.tv_headactivename);
			holder.tv_headactivename.setText(activityliststate.GetName());

			// Example: width 1080 at 3x density gives 1080 - 96 + 16 = 1000 px.
			int w = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext)
					- KPhoneTools.GetInstance().dip2px(mContext, 32) + 16);

			PhoneAttribute.GetInstance().SetImgWH(holder.iv_activeheadimg, w, OTHERPROPORTION);
			ImageView iv_recommendlogo = (ImageView) view.findViewById(R.id.iv_recommendlogo);
			// Only the first row shows the recommend logo. Both branches are needed because a
			// recycled row may still have the other state.
			if (position != 0) {
				iv_recommendlogo.setVisibility(View.GONE);
			} else {
				iv_recommendlogo.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
						String isnetworktips = mContext.getString(R.string.isnetwork);
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
						return;
					}
					Intent intent = null;
					// Activities of type "2" open ActivitiesOtherViewpageActivity; every other
					// type opens ActivitiesViewpageActivity.
					if (activityliststate.GetType().equals("2")) {
						intent = new Intent(mContext, ActivitiesOtherViewpageActivity.class);
					} else {
						intent = new Intent(mContext, ActivitiesViewpageActivity.class);
					}
					// The detail screen gets its selection through this shared data, not through
					// intent extras, so these setters must run before startActivity.
					ActivitiesManage.GetInstance().GetActivitiesSubManageData().SetViewPageSelector("0");
					ActivitiesManage.GetInstance().GetActivitiesSubManageData()
							.SetActiveID(activityliststate.GetID());
					ActivitiesManage.GetInstance().GetActivitiesSubManageData()
							.SetActiveType(activityliststate.GetType());
					ActivitiesManage.GetInstance().GetActivitiesSubManageData()
							.SetActiveDescUrl(activityliststate.GetDescUrl());
					ActivitiesManage.GetInstance().GetActivitiesSubManageData()
							.SetActiveName(activityliststate.GetName());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * Opens the recommended activity from the header image, always in ActivitiesViewpageActivity
	 * with page selector "0".
	 */
	private View.OnClickListener OnActivityHeadImg = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
				String isnetworktips = mContext.getString(R.string.isnetwork);
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
				return;
			}
			Intent intent = new Intent(mContext, ActivitiesViewpageActivity.class);
			ActivitiesManage.GetInstance().GetActivitiesSubManageData().SetViewPageSelector("0");
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveID(ActivitiesManage.GetInstance().GetRecommendData().GetID());
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveType(ActivitiesManage.GetInstance().GetRecommendData().GetActiveType());
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveDescUrl(ActivitiesManage.GetInstance().GetRecommendData().GetActiveDescUrl());
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveName(ActivitiesManage.GetInstance().GetRecommendData().GetActiveName());
			startActivity(intent);
		}
	};
	View Headview = null;

	/**
	 * Same as OnActivityHeadImg but with page selector "2". Both the "more" row and its button use
	 * it.
	 */
	private View.OnClickListener OnClickMoreWinner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
				String isnetworktips = mContext.getString(R.string.isnetwork);
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, isnetworktips);
				return;
			}
			Intent intent = new Intent(mContext, ActivitiesViewpageActivity.class);
			ActivitiesManage.GetInstance().GetActivitiesSubManageData().SetViewPageSelector("2");
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveID(ActivitiesManage.GetInstance().GetRecommendData().GetID());
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveType(ActivitiesManage.GetInstance().GetRecommendData().GetActiveType());
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveDescUrl(ActivitiesManage.GetInstance().GetRecommendData().GetActiveDescUrl());
			ActivitiesManage.GetInstance().GetActivitiesSubManageData()
					.SetActiveName(ActivitiesManage.GetInstance().GetRecommendData().GetActiveName());
			startActivity(intent);
		}
	};
	Button m_btnRefreshwifi;
	RelativeLayout nowifi;
	RelativeLayout showloding;

	/**
	 * Takes the old header out of the list before ActiveHeadView adds a new one, so the list never
	 * carries two headers.
	 */
	private void RemoveHeadView() {
		if (Headview != null) {
			lv_activity.removeHeaderView(Headview);
			lv_activity.removeAllViews();
		}
	}

	private void ActiveHeadView() {

		RemoveHeadView();
		// All header field references (name, info, winner time and rows) are rebound to the new
		// view inside InitHeadView.
		Headview = LayoutInflater.from(mContext).inflate(R.layout.activity_mainpageactivityhead, null);
		InitHeadView(Headview);

		lv_activity.addHeaderView(Headview);
	}

	int headh2 = 0;

	private void InitHeadView(View view) {

		iv_activitytoumingimg = (ImageView) view.findViewById(R.id.iv_activeheadimg);
		ImageView iv_headimgyin = (ImageView) view.findViewById(R.id.iv_headimgyin);
		// For width 1080: the shadow strip is 1080 / 1.5 / 6 = 120 px high, and the clickable
		// header image is 1080 / 2.2 = 490 px high.
		PhoneAttribute.GetInstance().SetViewWH(iv_headimgyin,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 1.5f / 6));
		PhoneAttribute.GetInstance().SetViewWH(iv_activitytoumingimg,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 2.2f));
		// Same values InitClick computes; repeated here so the scroll math matches the header that
		// was just built.
		headh = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 1.5f)
				- KPhoneTools.GetInstance().dip2px(mContext, 77);
		headh2 = KPhoneTools.GetInstance().dip2px(mContext, 77);
		iv_activitytoumingimg.setOnClickListener(OnActivityHeadImg);
		tv_headactivename = (TextView) view.findViewById(R.id.tv_headactivename);
		tv_headactiveinfo = (TextView) view.findViewById(R.id.tv_headactiveinfo);

		tv_winnertime = (TextView) view.findViewById(R.id.tv_winnertime);
		Button btn_morewinner = (Button) view.findViewById(R.id.btn_morewinner);
		line_more = (LinearLayout) view.findViewById(R.id.line_more);
		line_more.setOnClickListener(OnClickMoreWinner);

		btn_morewinner.setOnClickListener(OnClickMoreWinner);
		line_winnerinfo = (LinearLayout) view.findViewById(R.id.line_winnerinfo);
		HeadViewData();
		WinnerinfoView(line_winnerinfo);
	}

	private void HeadViewData() {

		// Reads the first round of the recommended activity's list (index 0) for the end time and
		// round number; the number is placed between two fixed text pieces.
		tv_headactivename.setText(ActivitiesManage.GetInstance().GetRecommendData().GetActiveName());
		tv_headactiveinfo.setText(ActivitiesManage.GetInstance().GetRecommendData().GetActiveInfo());

		tv_winnertime.setText(ActivitiesManage.GetInstance().GetRecommendData().GetListForItem(0).GetActiveRoundEndTime() + "第"
				+ ActivitiesManage.GetInstance().GetRecommendData().GetListForItem(0).GetRoundNumber() + "期");
	}

	/**
	 * Fills whatever views iv_winnertimelogo and tv_winners point to at call time, using winner
	 * entry `type` of round 0. The label reads "type name :  winner name".
	 */
	private void WinnerinfoViewData(int type) {

		KImageTools.GetInstance(mContext).disPlayImage(ActivitiesManage.GetInstance().GetRecommendData()
				.GetListForItem(0).GetListForItem(type).GetWinnerTypeIcon(), iv_winnertimelogo,
				PhoneAttribute.GetInstance().GetListFile(), R.drawable.renqiwinner,
				PhoneAttribute.GetInstance().GetCaCheSize(), null, -1);

		tv_winners.setText(ActivitiesManage.GetInstance().GetRecommendData().GetListForItem(0).GetListForItem(type)
				.GetWinnerTypeName()
				+ " :  " + ActivitiesManage.GetInstance().GetRecommendData().GetListForItem(0).GetListForItem(type)
						.GetName());

	}

	/**
	 * Each pass inflates a row and points the shared fields at its views before calling
	 * WinnerinfoViewData. That order is required, or the data would land in the previous row.
	 */
	private void WinnerinfoView(LinearLayout line) {
		int arrsize = ActivitiesManage.GetInstance().GetRecommendData().GetListForItem(0).ListSize();
		for (int i = 0; i < arrsize; i++) {
			View winnerview = LayoutInflater.from(mContext).inflate(R.layout.activity_mainpageactivityheadwinnerinfo,
					null);
			iv_winnertimelogo = (ImageView) winnerview.findViewById(R.id.iv_winnertimelogo);
			tv_winners = (TextView) winnerview.findViewById(R.id.tv_winners);
			WinnerinfoViewData(i);
			line.addView(winnerview);
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the TextServer service before handing the back press to exitBy2Click.
		Intent intent = new Intent(mContext, TextServer.class);
		stopService(intent);
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}
}
