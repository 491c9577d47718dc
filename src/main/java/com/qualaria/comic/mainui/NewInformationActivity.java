/*
 * Shows a scrolling list of activity entries. It first fills the list from a cached response text,
 * then from a network request whose first reply replaces the cached list and, when long enough, is
 * saved back to the cache. KCreate binds the views, and KInit parses any cache into the shared
 * NewInfoMantionManager list before starting InitData, which checks the network state before
 * loading. A reply is parsed through handler, which then creates or refreshes the adapter. The
 * adapter reads every row straight from the manager. Scrolling near the end may call InitData
 * again.
 */
package com.qualaria.comic.mainui;


import com.qualaria.comic.other.WebUI;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.activities.ActivitiesOtherViewpageActivity;
import com.qualaria.comic.data.NewInfoMantionData;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.NewInfoMantionManager;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;
import dordario.tools.img.KImageTools;

public class NewInformationActivity extends MyActivity implements View.OnClickListener {
	Context mContext = this;

	/**
	 * Footer panel for the loading and end messages; the three Runnables below do nothing while it
	 * is null.
	 */
	RelativeLayout rl_listloading;
	ListView lv_list = null;
	NewInfomationAdpart m_oAdpart = null;

	/**
	 * Entry count taken at the start of each InitData call, before the new reply is parsed;
	 * onScroll compares it with the visible range and with m_nAllPageNum.
	 */
	int AllNum = 0;
	/**
	 * Upper bound for paging: onScroll requests more only while AllNum is below this value.
	 */
	int m_nAllPageNum = 0;

	/**
	 * Set when a request starts and cleared in handleMessage after a reply is parsed; while set,
	 * onScroll starts no further request.
	 */
	Boolean m_bIsLoading = false;
	/**
	 * Lets onScroll post the end notice only once.
	 */
	Boolean m_bIsLoadingOver = false;

	private Handler m_oLoadHandler = new Handler();
	private final int LOADINGDELYTIME = 0;

	/**
	 * True until the first successful reply, which clears the list (dropping cached entries) and
	 * is the only reply written to the cache file.
	 */
	Boolean m_bIsFirstLoading = true;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		// Must precede ViewInit, which looks up views in this layout.
		setContentView(R.layout.activity_information);
		ViewInit();
		super.KCreate(savedInstanceState, 2, 1);
	}

	private RelativeLayout relative_nonet = null; //没网提示文字布局。

	private Button btn_load_data = null;
	private TextView tv_network_tips = null;

	private void ViewInit() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		relative_nonet = (RelativeLayout) findViewById(R.id.relative_nonet);
		btn_load_data = (Button) findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);
		btn_load_data.setOnClickListener(this);
	}

	@Override
	public void KInit() {
		// The cache goes first so the list has content while the request is pending, and so
		// InitData can tell from oldmantxt whether a failure should show the no-network panel.
		InitDB();
		InitData();
		super.KInit();
	}

	/**
	 * Cached response text; empty means nothing was shown from the cache, so network failures show
	 * relative_nonet instead of only firing the event.
	 */
	private String oldmantxt = "";

	private void InitDB() {
		oldmantxt = KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
				PhoneAttribute.GetInstance().GetActiveTxt());
		if (!oldmantxt.equals("")) {
			CBackHttpData.GetInstance().AnalyticalReqInformationCallBack(oldmantxt);
			InitAdpart();
		}
	}

	private void InitData() {

		// A new loader is made on every call, including each paging call and each retry.
		KURLLoader urlliade = new KURLLoader();

		AllNum = NewInfoMantionManager.GetInstance().ListSize();
		urlliade.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int current, int total) {

			}

			@Override
			public void onFault() {
				StopLoading();
				// Shows the finished text, which ShowLoadIngOverR hides again five seconds later.
				handler.postDelayed(ShowLoadIngOverR, 0);

				if (oldmantxt.equals("")) {
					relative_nonet.setVisibility(View.VISIBLE);
				} else {
					EventManage.GetInstance().GetMainInfomationLoadComicEvent();
				}
			}

			@Override
			public void onComplete(Object obj) {
				StopLoading();
				relative_nonet.setVisibility(View.GONE);
				SetGetData(obj);
			}
		});
		// Set before the network check so a scroll during the request cannot start a second one.
		m_bIsLoading = true;
		m_oLoadHandler.postDelayed(ShowLoadIngR, LOADINGDELYTIME);

		final String reqhttp = ReqHttpData.GetInstance().RequestActiveData(mContext);

		// Wifi and mobile data both load; the other two states stop loading and, with no cache,
		// show a tip that opens a settings screen when clicked.
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, -1,
				new PhoneAttribute.HomeNetEventClick() {
					@Override
					public void OnWifiState() {
						urlliade.load(reqhttp);
					}

					@Override
					public void NOBreak() {
						StopLoading();

						if (oldmantxt.equals("")) {
							relative_nonet.setVisibility(View.VISIBLE);
							String txt = mContext.getResources().getString(R.string.no_network_setup).toString();
							tv_network_tips.setText(PhoneAttribute.GetInstance()
									.NetWorkTipsTxt(mContext, txt, 8, txt.length()));
							tv_network_tips.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// API level 11 and above opens the general settings screen;
									// older versions open the wireless settings screen.
									if (Build.VERSION.SDK_INT > 10) {
										mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
									} else {
										mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									}
								}
							});
						} else {
							EventManage.GetInstance().GetMainInfomationLoadComicEvent();
						}
					}

					@Override
					public void DataNetWork() {
						urlliade.load(reqhttp);
					}

					@Override
					public void OnlyWiFI() {
						StopLoading();

						if (oldmantxt.equals("")) {
							relative_nonet.setVisibility(View.VISIBLE);
							final String txt = mContext.getResources().getString(R.string.only_wifi_setup).toString();
							tv_network_tips.setText(PhoneAttribute.GetInstance()
									.NetWorkTipsTxt(mContext, txt, 19, txt.length()));
							tv_network_tips.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// This tip opens the app's own SetActivity rather than system
									// settings.
									Intent intent = new Intent(mContext, SetActivity.class);
									startActivity(intent);
								}
							});
						} else {
							EventManage.GetInstance().GetMainInfomationLoadComicEvent();
						}
					}
				});
	}

	private void SetGetData(Object obj) {
		final String httpcallback = obj.toString();
		// Parsing runs on the main thread, where the adapter reads the list. The message below
		// hands control to handler, which touches the adapter.
		handler.post(new Runnable() {
			public void run() {
				// The first reply clears the list before parsing, so cached entries are replaced
				// rather than duplicated; later replies are parsed into the existing list.
				if (m_bIsFirstLoading) {
					NewInfoMantionManager.GetInstance().Clear();
					CBackHttpData.GetInstance().AnalyticalReqInformationCallBack(httpcallback);

					// A reply of 30 characters or fewer is parsed but never overwrites the cache;
					// one of 31 is saved.
					if (httpcallback.length() > 30) {
						KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetCacheFile(),
								PhoneAttribute.GetInstance().GetActiveTxt(), httpcallback);
					}
					m_bIsFirstLoading = false;
				} else {
					CBackHttpData.GetInstance().AnalyticalReqInformationCallBack(httpcallback);
				}

				// The empty message is queued behind this runnable, so handleMessage runs only
				// after parsing ends.
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Any message, whatever its content, ends loading, fires the main-information event and
	 * refreshes the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			m_bIsLoading = false;
			EventManage.GetInstance().GetMainInfomationLoadComicEvent();
			InitAdpart();
		}
	};

	/**
	 * The first call creates the adapter, whose constructor installs the scroll listener; later
	 * calls only notify, since getCount and getView read the manager directly.
	 */
	private void InitAdpart() {
		if (m_oAdpart == null) {
			m_oAdpart = new NewInfomationAdpart();
			lv_list.setAdapter(m_oAdpart);
		} else {
			m_oAdpart.notifyDataSetChanged();
		}
	}

	public class NewInfomationAdpart extends BaseAdapter implements AbsListView.OnScrollListener {

		/**
		 * Row image width is the screen width minus 24dp, e.g. 1080px minus 72px gives 1008.
		 */
		private int newW = (int) ((float) PhoneAttribute.GetInstance().GetScWidth(mContext) -
				KPhoneTools.GetInstance().dip2px(mContext, 24));
		/**
		 * Height is 40% of width: 1008 × 0.4 = 403.2, cast down to 403.
		 */
		private int newH = (int) ((float) newW * 0.400f);

		public NewInfomationAdpart() {
			lv_list.setOnScrollListener(this);
		}

		public int getCount() {
			return NewInfoMantionManager.GetInstance().ListSize();

		}

		/**
		 * getView reads data by position from the manager instead of through getItem.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activelist, null);
				holder = new ViewHolder();
				// The holder is stored as the row's tag, which the click listener reads back.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_activeheadimg);
			holder.tv_headactivename = (TextView) convertView.findViewById(R.id.tv_headactivename);
			holder.line_view = (LinearLayout) convertView.findViewById(R.id.line_view);

			holder.data = NewInfoMantionManager.GetInstance().GetDataForPos(pos);

			KImageTools.GetInstance(mContext).disPlayImage(holder.data.GetPicUrl(), holder.iv_img,
					PhoneAttribute.GetInstance().GetListFile(), R.drawable.actbg,
					PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);

			holder.tv_headactivename.setText(holder.data.GetName());

			PhoneAttribute.GetInstance().SetViewWH(holder.iv_img, newW, newH);

			// Only the first row gets 16dp of top padding; other rows reset it to zero because
			// rows are reused.
			if (pos == 0) {
				holder.line_view.setPadding(0, KPhoneTools.GetInstance().dip2px(mContext, 16), 0, 0);
			} else {
				holder.line_view.setPadding(0, 0, 0, 0);
			}

			holder.id = String.valueOf(pos);
			// The listener reads the holder from the clicked view's tag, so a reused row opens the
			// entry it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ViewHolder holder = (ViewHolder) arg0.getTag();
					int postion = Integer.valueOf(holder.id);

					// Type "2" opens DescUrl through KPhoneTools, "1" opens it in WebUI titled by
					// the name, and any other value opens ActivitiesOtherViewpageActivity, which
					// also gets the id.
					if (holder.data.GetType().equals("2")) {
						KPhoneTools.GetInstance().OpenPhoneWebView(NewInformationActivity.this, holder.data.GetDescUrl());
					} else if (holder.data.GetType().equals("1")) {
						Intent t = new Intent(NewInformationActivity.this, WebUI.class);
						t.putExtra("titlename", holder.data.GetName());
						t.putExtra("URL", holder.data.GetDescUrl());

						startActivity(t);
					} else {
						Intent t = new Intent(NewInformationActivity.this, ActivitiesOtherViewpageActivity.class);
						t.putExtra("id", holder.data.GetID());
						t.putExtra("titlename", holder.data.GetName());
						t.putExtra("URL", holder.data.GetDescUrl());
						startActivity(t);
					}

				}
			});

			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Fires when the visible range reaches AllNum - 1: with AllNum 10, first 5 and 4
			// visible, 5 + 4 = 9 ≥ 9.
			if (!m_bIsLoading && (firstVisibleItem + visibleItemCount >= AllNum - 1)) {
				if (AllNum < m_nAllPageNum) {
					InitData();
				} else {
					if (!m_bIsLoadingOver) {
						m_bIsLoadingOver = true;
						m_oLoadHandler.post(ShowLoadIngOverR);
					}
				}
			}
		}

	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_headactivename;
		LinearLayout line_view;
		String id = "";
		NewInfoMantionData data;
	}

	@Override
	public void onBackPressed() {
		// Stops the TextServer service before passing the back press to exitBy2Click.
		Intent oTextService = new Intent(mContext, TextServer.class);
		stopService(oTextService);
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	Runnable HideLoadIngR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null) {
				rl_listloading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Shows the footer with the "adding" text while a request is pending.
	 */
	Runnable ShowLoadIngR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null) {
				TextView tv_textloading = (TextView) rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.adding));
				rl_listloading.setVisibility(View.VISIBLE);
			}
		}
	};

	Runnable ShowLoadIngOverR = new Runnable() {
		@Override
		public void run() {
			if (rl_listloading != null) {
				TextView tv_textloading = (TextView) rl_listloading.findViewById(R.id.tv_textloading);
				tv_textloading.setText(getResources().getString(R.string.load_finished));
				rl_listloading.setVisibility(View.VISIBLE);

				m_oLoadHandler.postDelayed(HideLoadIngR, 5000);
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		// Retry checks the network again; wifi or data restarts loading, and no network leaves the
		// panel as it is.
		switch (arg0.getId()) {
			case R.id.btn_load_data:
				PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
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
				});
				break;
		}
	}
}
