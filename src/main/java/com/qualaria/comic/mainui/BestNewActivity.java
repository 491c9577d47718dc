/*
 * Shows a grid of recently updated comics under sticky headers grouped by a week number, and pages
 * in more of them as the user scrolls. On init it first fills the grid from a cached response
 * text. It then asks PhoneAttribute for the network state, which either starts a KURLLoader
 * request or shows a no-network panel whose tip opens a settings screen. Each response is parsed
 * into the shared BestNewManage list, and the first one also replaces the cache, before the
 * adapter is created or refreshed. The flags m_bIsLoading, m_bIsFirstLoading and m_bIsLoadingOver
 * keep requests from overlapping and stop paging once the list reaches the total the parser
 * reported.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.BestNewManage;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.HashMap;

import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersGridView;
import com.qualaria.comiclib.stickygridheaders.StickyGridHeadersSimpleAdapter;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;
import dordario.tools.img.KImageTools;

public class BestNewActivity extends MyActivity implements View.OnClickListener {

	private Context mContext = this;

	/**
	 * Posts only the loading-header runnables; parsing and the refresh message go through the
	 * separate handler field further down.
	 */
	private Handler m_oLoadHandler = new Handler();
	private final int LOADINGDELYTIME = 0;

	private StickyGridHeadersGridView gv_bestnewlist;
	private BestNewAdpart ad_listadpart;
	RelativeLayout rl_listloading;

	/**
	 * Set from the return value of AnalyticalBestNewListCallBack; onScroll compares it with the
	 * current item count to decide whether more requests are needed.
	 */
	int m_nAllPageNum = 0;
	/**
	 * Item count right after the first network response; it picks the "first" request flag and is
	 * subtracted from the list size to build the paging offset.
	 */
	int m_nFirstPageNum = 0;
	/**
	 * True from the moment a request is built until a fault, a blocked network or the post-parse
	 * refresh; onScroll does nothing while it is set, so only one request runs at a time.
	 */
	Boolean m_bIsLoading = false;
	Boolean m_bIsLoadingOver = false;
	Boolean m_bIsFirstLoading = true;
	private RelativeLayout relative_nonet = null;
	private Button btn_load_data = null;
	private TextView tv_network_tips = null;
	/**
	 * Cached response read in InitDB; when it is empty there is nothing to show, so failures show
	 * the full no-network panel instead of a toast.
	 */
	private String oldmantxt = "";

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bestnew);
		gv_bestnewlist = (StickyGridHeadersGridView) findViewById(R.id.gv_bestnewlist);
		rl_listloading = (RelativeLayout) findViewById(R.id.rl_listloading);
		rl_listloading.setVisibility(View.GONE);

		relative_nonet = (RelativeLayout) findViewById(R.id.relative_nonet);
		btn_load_data = (Button) findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);
		btn_load_data.setOnClickListener(this);
		super.KCreate(savedInstanceState, 2, 1);
	}

	@Override
	public void KInit() {
		// The cache is parsed before the request starts, so stored content appears before any
		// network reply arrives.
		InitDB();
		InitData();
		super.KInit();
	}

	private void InitDB() {
		oldmantxt = KFileTools.GetInstance().ReadTxtForFile(
				PhoneAttribute.GetInstance().GetCacheFile(),
				PhoneAttribute.GetInstance().GetBestTxt());
		// A cached text is parsed into the shared list so the grid has content offline; the first
		// network response clears the list, so these items are replaced rather than duplicated.
		if (!oldmantxt.equals("")) {
			CBackHttpData.GetInstance().AnalyticalBestNewListCallBack(
					oldmantxt);
			if (ad_listadpart == null) {
				ad_listadpart = new BestNewAdpart();
				gv_bestnewlist.setAdapter(ad_listadpart);
			} else {
				ad_listadpart.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}

	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}

	String reqhttp = "";

	private void InitData() {
		KURLLoader urlliade = new KURLLoader();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(int p, int max) {
			}

			@Override
			public void onFault() {
				// A failed request clears the loading flag and shows the "load finished" header,
				// which hides itself after five seconds.
				StopLoading();
				m_bIsLoading = false;
				handler.postDelayed(ShowLoadIngOverR, 0);
				if (oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
				} else {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext,
							"网络不稳定");
				}
			}

			@Override
			public void onComplete(Object _o) {
				StopLoading();
				relative_nonet.setVisibility(View.GONE);
				SetGetData(_o);
			}

		});
		// Set before the request goes out so scroll events arriving meanwhile do not start a
		// second one.
		m_bIsLoading = true;
		m_oLoadHandler.postDelayed(ShowLoadIngR, 0);
		// "1" only while no network response has put items in the list, because m_nFirstPageNum
		// stays 0 until then.
		String first = m_nFirstPageNum == 0 ? "1" : "0";
		// The offset is "0" on the first load, otherwise list size minus the first-response count,
		// clamped at 0: with 20 first items and 35 now it sends "15"; with 18 items it sends "0".
		String pagenum = m_bIsFirstLoading ? "0" : String.valueOf(BestNewManage
				.GetInstance().GetBestNewData().GetComicSize()
				- m_nFirstPageNum < 1 ? 0 : BestNewManage.GetInstance()
				.GetBestNewData().GetComicSize()
				- m_nFirstPageNum);
		// Stored in a field because the network-state callbacks below load it later.
		reqhttp = ReqHttpData.GetInstance().ReqBestNewData(mContext, first,
				pagenum);

		// Wi-Fi and mobile data both start the request; the two blocking cases stop loading and
		// only show the panel when no cache is on screen.
		PhoneAttribute.HomeNetEventClick hnec = new PhoneAttribute.HomeNetEventClick() {

			@Override
			public void OnWifiState() {
				urlliade.load(reqhttp);
			}

			@Override
			public void NOBreak() {
				StopLoading();
				m_bIsLoading = false;
				if (oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
					String txt = mContext.getResources()
							.getString(R.string.no_network_setup).toString();
					tv_network_tips.setText(PhoneAttribute.GetInstance()
							.NetWorkTipsTxt(mContext, txt, 8, txt.length()));
					tv_network_tips.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Devices above API level 10 open the general settings screen, older
							// ones the wireless settings screen.
							if (Build.VERSION.SDK_INT > 10) {
								mContext.startActivity(new Intent(
										android.provider.Settings.ACTION_SETTINGS));
							} else {
								mContext.startActivity(new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							}
						}
					});
				}
			}

			@Override
			public void DataNetWork() {
				urlliade.load(reqhttp);
			}

			@Override
			public void OnlyWiFI() {
				StopLoading();
				m_bIsLoading = false;
				if (oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
					String txt = mContext.getResources().getString(
							R.string.only_wifi_setup).toString();
					tv_network_tips.setText(PhoneAttribute.GetInstance()
							.NetWorkTipsTxt(mContext, txt, 19, txt.length()));
					tv_network_tips.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// In the Wi-Fi-only case the tip opens the app's own settings activity
							// instead of the system one.
							Intent intent = new Intent(mContext, SetActivity.class);
							startActivity(intent);
						}
					});
				}
			}
		};
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, -1, hnec);
	}

	private void SetGetData(Object _o) {
		// Parsing runs on the main thread through the handler, so the list is never changed while
		// the grid reads it. The adapter is only touched after the message below is handled.
		final String httpcallback = _o.toString();
		Runnable t = new Runnable() {
			@Override
			public void run() {
				if (m_bIsFirstLoading) {
					BestNewManage.GetInstance().GetBestNewData().Clean();
					m_nAllPageNum = CBackHttpData.GetInstance()
							.AnalyticalBestNewListCallBack(httpcallback);
					m_nFirstPageNum = BestNewManage.GetInstance()
							.GetBestNewData().GetComicSize();
					// Only responses longer than 30 characters are written to the cache, so a very
					// short reply does not overwrite stored content.
					if (httpcallback.length() > 30) {

						KFileTools.GetInstance().SaveTxtForFile(
								PhoneAttribute.GetInstance().GetCacheFile(),
								PhoneAttribute.GetInstance().GetBestTxt(),
								httpcallback);
					}

					// From here on responses are appended to the list instead of replacing it.
					m_bIsFirstLoading = false;
				} else {
					m_nAllPageNum = CBackHttpData.GetInstance()
							.AnalyticalBestNewListCallBack(httpcallback);
				}
				// The empty message only triggers handleMessage, which refreshes the grid and then
				// clears m_bIsLoading.
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		handler.post(t);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			InitView();
			m_bIsLoading = false;
		};
	};

	/**
	 * The first call creates the adapter, which also registers the scroll listener; later calls
	 * just refresh it. The loading header hides 800 ms later.
	 */
	private void InitView() {
		if (ad_listadpart == null) {
			ad_listadpart = new BestNewAdpart();
			gv_bestnewlist.setAdapter(ad_listadpart);
		} else {
			ad_listadpart.notifyDataSetChanged();
		}
		m_oLoadHandler.postDelayed(HideLoadIngR, 800);
	}

	/** 隐藏加载头View */
	Runnable HideLoadIngR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null) {
				rl_listloading.setVisibility(View.GONE);
			}
		}
	};
	/** 显示加载头View */
	Runnable ShowLoadIngR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null) {
				TextView tv_textloading = (TextView) rl_listloading
						.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(
						R.string.adding));
				rl_listloading.setVisibility(View.VISIBLE);
			}
		}
	};
	/** 加载完毕 */
	Runnable ShowLoadIngOverR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null) {
				TextView tv_textloading = (TextView) rl_listloading
						.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(
						R.string.load_finished));
				rl_listloading.setVisibility(View.VISIBLE);
				m_oLoadHandler.postDelayed(HideLoadIngR, 5 * 1000);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The TextServer service is stopped before the double-press exit helper runs.
		stopService(new Intent(mContext, TextServer.class));
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	/**
	 * Listview子项的适配器
	 */
	public class BestNewAdpart extends BaseAdapter implements
			AbsListView.OnScrollListener, StickyGridHeadersSimpleAdapter {
		/**
		 * Holds one row's text and image views; a single instance is stored in each row view's tag
		 * and refilled on every bind.
		 */
		int m_nLastNum = 0;
		private int newW = 0;
		private int newH = 0;

		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();
		int m_nWeekNum = 0;
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolderHead> m_viewholderheadarr = new HashMap<Integer, ViewHolderHead>();

		public BestNewAdpart() {
			// Image cell is a third of the screen wide and 1.33 times as tall: on a 1080 px screen
			// (int)(360 * 1.33f) gives 360 by 478.
			newW = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3f);
			newH = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3f * 1.33f);
			m_nLastNum = BestNewManage.GetInstance().GetBestNewData()
					.GetComicSize();

			// The adapter listens to scrolling itself, so paging only starts once the first data
			// has built it.
			gv_bestnewlist.setOnScrollListener(this);
		}

		@Override
		public int getCount() {
			// Reads the shared list live, so notifyDataSetChanged after a parse picks up the new
			// size.
			return BestNewManage.GetInstance().GetBestNewData().GetComicSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void CleanData() {
			for (int i = 0; i < m_viewholderarr.size(); i++) {
				ViewHolder viewholder = m_viewholderarr.get(i);
				viewholder.iv_img = null;
				viewholder.tv_name = null;
				viewholder.tv_anthor = null;
				viewholder.tv_lastidx = null;
				viewholder.tv_desc = null;
			}
			m_viewholderarr.clear();
			m_viewholderarr = null;
		}

		class ViewHolder {
			TextView tv_lastidx;
			TextView tv_anthor;
			ImageView iv_line;
			SelectableRoundedImageView iv_img;
			TextView tv_name;
			TextView tv_titlename;
			TextView tv_desc;
			Button btn_more;
			String m_sComicID = "";
			String m_sComicName = "";
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_bestnewitem, null);
				view.setTag(new ViewHolder());
			}
			holder = (ViewHolder) view.getTag();

			ComicBasicsData data = BestNewManage.GetInstance()
					.GetBestNewData().GetComicDataForIdx(pos);

			holder.iv_img = (SelectableRoundedImageView) view
					.findViewById(R.id.iv_img);
			KImageTools
					.GetInstance(mContext)
					.disPlayImage(
							data.GetPicUrl_240_320(),
							holder.iv_img,
							PhoneAttribute.GetInstance().GetListFile(),
							R.drawable.listitembg,
							PhoneAttribute.GetInstance().GetCaCheSize(), null,
							1);
			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);

			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_name.setText(data.GetName());

			holder.tv_anthor = (TextView) view.findViewById(R.id.tv_anthor);
			holder.tv_anthor.setText(data.GetUserName());

			holder.tv_lastidx = (TextView) view.findViewById(R.id.tv_lastidx);
			// Finished comics show the "over" text; others show the up_to text, the latest number
			// and the words text joined.
			if (data.GetOverType()) {
				holder.tv_lastidx.setText(mContext.getResources().getString(
						R.string.over));
			} else {
				holder.tv_lastidx
						.setText(getResources().getString(R.string.up_to)
								+ String.valueOf(data.GetBestlast())
								+ getResources().getString(R.string.words));
			}

			holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			holder.tv_desc.setText(data.GetDesc());

			holder.m_sComicID = data.GetID();
			holder.m_sComicName = data.GetName();

			// The text column takes the screen width left beside the image, and each of the four
			// rows gets a quarter of the image height (720 by 119 on a 1080 px screen).
			int desplay_width = PhoneAttribute.GetInstance()
					.GetScWidth(mContext)
					- newW;
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_name, desplay_width, newH / 4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_anthor, desplay_width, newH / 4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_lastidx, desplay_width, newH / 4);
			PhoneAttribute.GetInstance().SetViewWH(holder.tv_desc, desplay_width, newH / 4);
			
			// The click reads the holder from the clicked view's tag, logs a stat event with the
			// comic name, and opens CataLogActivity with the comic id as "comicid".
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					StatService.onEvent(mContext, "click_comic_source", "最新页点击作品名："+holder.m_sComicName);
					Intent t = new Intent(mContext, CataLogActivity.class);
					t.putExtra("comicid", holder.m_sComicID);
					startActivity(t);
				}
			});

			return view;
		}

		public void CleanHeadData() {
			for (int i = 0; i < m_viewholderheadarr.size(); i++) {
				ViewHolderHead viewholderhead = m_viewholderheadarr.get(i);
				viewholderhead.iv_timeicon = null;
				viewholderhead.tv_weeknum = null;
				viewholderhead.tv_time = null;
			}
			m_viewholderheadarr.clear();
			m_viewholderheadarr = null;
		}

		class ViewHolderHead {
			ImageView iv_timeicon;
			TextView tv_weeknum;
			TextView tv_time;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			ViewHolderHead viewholderhead;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_bestnewhead, null);
			}
			if (m_viewholderheadarr.get(view.getId()) != null) {
				viewholderhead = m_viewholderheadarr.get(view.getId());
			} else {
				viewholderhead = new ViewHolderHead();
				viewholderhead.iv_timeicon = (ImageView) view
						.findViewById(R.id.iv_timeicon);
				viewholderhead.tv_weeknum = (TextView) view
						.findViewById(R.id.tv_weeknum);
				viewholderhead.tv_time = (TextView) view
						.findViewById(R.id.tv_time);

				view.setId((int) m_viewholderheadarr.size());
				m_viewholderheadarr.put(view.getId(), viewholderhead);
			}
			ComicBasicsData data = BestNewManage.GetInstance()
					.GetBestNewData().GetComicDataForIdx(position);
			// The "offset" entry is optional; without it the icon keeps whatever the reused view
			// last showed.
			if (data.GetOtherInfo("offset") != null) {
				SetTimeIcon(viewholderhead.iv_timeicon,
						data.GetOtherInfo("offset"));
			}

			SetWeekNum(viewholderhead.tv_weeknum, data);
			viewholderhead.tv_time.setText(data.GetOtherInfo("show_time"));

			view.setTag(data.GetID());
			return view;
		}

		int idxnum = 0;

		/**
		 * Offsets -1 to 6 map to the drawables t8, t1 to t7; other numbers leave the icon
		 * unchanged, and non-numeric text makes Integer.valueOf throw NumberFormatException.
		 */
		private void SetTimeIcon(ImageView iV, String idx) {
			int idxnum = Integer.valueOf(idx);
			switch (idxnum) {
			case -1:
				iV.setImageResource(R.drawable.t8);
				break;
			case 0:
				iV.setImageResource(R.drawable.t1);
				break;
			case 1:
				iV.setImageResource(R.drawable.t2);
				break;
			case 2:
				iV.setImageResource(R.drawable.t3);
				break;
			case 3:
				iV.setImageResource(R.drawable.t4);
				break;
			case 4:
				iV.setImageResource(R.drawable.t5);
				break;
			case 5:
				iV.setImageResource(R.drawable.t6);
				break;
			case 6:
				iV.setImageResource(R.drawable.t7);
				break;
			}
		}

		int comicsize = 0;

		/**
		 * Week number -1 shows the "earlier" text and 1 to 7 show Monday to Sunday; other values
		 * leave the text unchanged.
		 */
		private void SetWeekNum(TextView tV, ComicBasicsData data) {
			int weeknum = Integer.valueOf(data.GetOtherInfo("week_number"));
			switch (weeknum) {
			case -1:
				tV.setText(getResources().getString(R.string.earlier));
				break;
			case 1:
				tV.setText(getResources().getString(R.string.monday));
				break;
			case 2:
				tV.setText(getResources().getString(R.string.tuesday));
				break;
			case 3:
				tV.setText(getResources().getString(R.string.wednesday));
				break;
			case 4:
				tV.setText(getResources().getString(R.string.thursday));
				break;
			case 5:
				tV.setText(getResources().getString(R.string.friday));
				break;
			case 6:
				tV.setText(getResources().getString(R.string.saturday));
				break;
			case 7:
				tV.setText(getResources().getString(R.string.sunday));
				break;
			}
		}

		/**
		 * The week number doubles as the header id, so the grid groups items that share a week
		 * number under one header.
		 */
		@Override
		public long getHeaderId(int position) {
			return Integer.valueOf(BestNewManage.GetInstance()
					.GetBestNewData().GetComicDataForIdx(position)
					.GetOtherInfo("week_number"));
		}

		private final int LOAD_STATE_IDLE = 0;
		private final int LOAD_STATE_LOADING = 1;
		private int loadState = LOAD_STATE_IDLE;

		public void loadMore() {
			if (loadState == LOAD_STATE_IDLE) {
				loadState = LOAD_STATE_LOADING;
				loadMore();
			}
		}

		/**
		 * Fires when the last visible item comes within five of the list end: with 30 items, first
		 * visible 18 and 7 visible, 25 reaches 25 and a request starts if more remain.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (m_bIsLoading) {
				return;
			}
			if ((firstVisibleItem + visibleItemCount) >= (BestNewManage
					.GetInstance().GetBestNewData().GetComicSize() - 5)) {
				if (BestNewManage.GetInstance().GetBestNewData().GetComicSize() < m_nAllPageNum
						&& !m_bIsLoadingOver) {
					InitData();
				} else if (!m_bIsLoadingOver) {
					// Set once, so the "load finished" header is posted a single time however
					// often the end is reached.
					m_bIsLoadingOver = true;
					m_oLoadHandler.post(ShowLoadIngOverR);
				}
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	/**
	 * The retry button checks the network again; Wi-Fi or mobile data restarts loading and the
	 * request, while no network leaves the panel as it is.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_load_data:
			PhoneAttribute.NetEventClick netEventClick = new PhoneAttribute.NetEventClick() {

				@Override
				public void OnWifiState() {
					StartLoading();
					InitData();
				}

				@Override
				public void NOBreak() {
				}

				@Override
				public void DataNetWork() {
					StartLoading();
					InitData();
				}
			};

			PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1,
					netEventClick);

			break;
		}
	}
}
