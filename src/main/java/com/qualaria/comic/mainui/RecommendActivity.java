/*
 * Builds the home recommendation screen: a header image, an activity strip and several horizontal
 * comic lists. On start it shows any cached home-page response at once, then checks the network
 * and, on Wi-Fi or mobile data, requests fresh data and asks for a version check. SetGetData
 * parses the response text into MainManage's recommend store on a background thread, under one
 * static lock, and then posts to the handler. The handler asks EventManage for the main load
 * event. The list items registered by SetView and SetViewAct read the parsed data when those
 * events fire, so the views only need to be built once. When there is no cache and no usable
 * network, a tappable panel offers settings or a retry.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.activities.ActivitiesOtherViewpageActivity;
import com.qualaria.comic.data.ComicBasicManageData;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.data.NewInfoMantionData;
import com.qualaria.comic.downcomic.TextServer;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.MainInfomationLoadComicEvent;
import com.qualaria.comic.event.MainLoadComicEvent;
import com.qualaria.comic.event.UpDataVersionReqEvent;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.MainManage;
import com.qualaria.comic.manage.NewInfoMantionManager;
import com.qualaria.comic.manage.UpVersionManage;
import com.qualaria.comic.mydialog.MyDiaLog;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.share.ShareActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.ui.MyScrollView;
import com.qualaria.comiclib.Tools.NetUtils;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.file.KFileTools;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;

public class RecommendActivity extends MyActivity implements View.OnClickListener {
	// Item width as a fraction of screen width, and image height/width ratio
	private final float m_nRECOMMENDITEMIMGW = 0.4f;
	private final float m_nRECOMMENDITEMIMGHPP = 1.33f;
	/**
	 * Number of comic cells that SetView inflates in each horizontal list; click handlers and load
	 * callbacks look up parsed data by indexes 0 to 6.
	 */
	private final int LOADDATANUM = 7;
	RelativeLayout newlist, userlist, poplist, recommendlist;
	LinearLayout recommendll, newll, userll, popll;
	RelativeLayout showloding, nowifi;
	Button m_btnRefreshwifi;
	String versionName = "";
	String versionCode = "";
	public final int UPDATEAPK = 1;
	private RelativeLayout relative_nonet = null;
	private Button btn_load_data = null;
	private TextView tv_network_tips = null;
	/**
	 * Raw home-page text read from the cache file, or empty when none was found. The network
	 * callbacks check it to choose between the full no-network panel (no cache) and a short toast
	 * (cached content is already on screen).
	 */
	private String oldmantxt = "";
	/**
	 * Static, so the clear, init, parse and cache sequence in SetGetData never interleaves, even
	 * when the cached parse and the network parse run at the same time.
	 */
	private static final Object m_oDataLock = new Object();
	/**
	 * Created while the activity object is built, so it is bound to that thread's looper; the
	 * parse thread posts an empty message here so that the load event is requested off the worker
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EventManage.GetInstance().GetMainLoadComicEvent();
		}
	};
	private Context mContext;
	View recommendheadView = null;
	MyScrollView sc_recommend = null;
	int headh = 0;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		// mContext is set first because ViewInit and everything after it size views and read
		// resources through it.
		mContext = this;
		setContentView(R.layout.activity_mainrecommend);
		ViewInit();
		super.KCreate(savedInstanceState, 1, 1);
	}

	public void ViewInit() {
		// The header height is 1.38 × screen width, halved, minus 77dp. For a 1080px screen, newh
		// is 1490.4, headh is 745, and the image height is (int)(1490 − 745.2) = 744 minus the
		// pixel value of 77dp.
		float newh = 1.38f * PhoneAttribute.GetInstance().GetScWidth(mContext);
		headh = (int) (newh - newh / 2);
		sc_recommend = (MyScrollView) findViewById(R.id.sc_recommend);
		ImageView head = (ImageView) findViewById(R.id.head);
		PhoneAttribute.GetInstance().SetViewWH(
				head,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) ((int) newh - newh / 2)
						- KPhoneTools.GetInstance().dip2px(mContext, 77));
		InitView();
	}

	@Override
	public void KInit() {
		// Type 0 gets a toast that depends on GetIsWiFi and type 2 gets a "no network" toast; any
		// other type shows no toast.
		int type = NetUtils.getConnectedType(mContext);
		if (type == 0) {
			if (PhoneAttribute.GetInstance().GetIsWiFi()) {
				KPhoneTools.GetInstance().ShowToast(
						mContext,
						mContext.getResources().getString(
								R.string.now_network_state),
						1, 1, 0, 0);
			}else{
				KPhoneTools.GetInstance().ShowToast(
						mContext,
						mContext.getResources().getString(
								R.string.now_data_network_state),
						1, 1, 0, 0);
			}
		} else if (type == 2) {
			KPhoneTools.GetInstance().ShowToast(
					mContext,
					mContext.getResources()
							.getString(R.string.now_no_network),
					1, 1, 0, 0);
		}
		// The order matters: InitViewNoNet must bind relative_nonet and tv_network_tips before the
		// network callbacks in InitData use them. InitDB must fill oldmantxt first, because those
		// callbacks decide what to show from it.
		CheckUpDate();
		InitViewNoNet();
		InitDB();
		InitData();
		super.KInit();
	}

	private void InitViewNoNet() {
		relative_nonet = (RelativeLayout) findViewById(R.id.relative_nonet);
		relative_nonet.setOnClickListener(this);
		btn_load_data = (Button) findViewById(R.id.btn_load_data);
		tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);
		btn_load_data.setOnClickListener(this);
	}

	private void InitDB() {
		// When the cache file yields text, it is parsed at once so the lists show old content
		// while the fresh request is in flight.
		oldmantxt = KFileTools.GetInstance().ReadTxtForFile(
				PhoneAttribute.GetInstance().GetCacheFile(),PhoneAttribute.GetInstance().GetMainTxt());
		if (!oldmantxt.equals("")) {
			SetGetData(oldmantxt);
		}
	}

	public void CheckUpDate() {
		// 有新版本，升级替代掉原来的app
		EventManage.GetInstance().SetUpDataVersionReqEvent(
				new UpDataVersionReqEvent() {

					@Override
					public void OnReqComplete() {
						if (UpVersionManage.GetInstance()
								.CheckVersionUpData()) {
							MyDiaLog.GetInstance().ShowUpLoadAppDiaLog(
									mContext);
						}
					}

				});
		// Request the version check when a network connection is usable
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, -1,
				new PhoneAttribute.HomeNetEventClick() {

					@Override
					public void OnWifiState() {
						UpVersionManage.GetInstance().ReqVersionUpdata(
								mContext);
					}

					@Override
					public void NOBreak() {

					}

					@Override
					public void DataNetWork() {
						UpVersionManage.GetInstance().ReqVersionUpdata(
								mContext);
					}

					@Override
					public void OnlyWiFI() {

					}
				});
	}

	private void InitData() {
		// A new loader is made on each call, so the retry button in onClick gets fresh listeners
		// that report to the same views.
		KURLLoader urlliade = new KURLLoader();
		urlliade
				.setOnHttpResultListener(new KURLLoader.OnHttpResultListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(int current, int total) {

					}

					// 加载异常
					@Override
					public void onFault() {
						// On failure with no cache, the no-network panel is shown; with a cache,
						// only a toast appears and the cached lists stay visible.
						StopLoading();
						if (oldmantxt.equals("")) {
							relative_nonet.setVisibility(View.VISIBLE);
						} else {
							KPhoneTools.GetInstance().ShowToastCENTER(
									mContext, "网络不稳定");
						}
					}

					@Override
					public void onComplete(Object obj) {
						StopLoading();
						String httpcallback = obj.toString();
						// A successful response hides the panel, even if an earlier failure or
						// retry had shown it, and then re-parses everything with the new text.
						relative_nonet.setVisibility(View.GONE);
						SetGetData(httpcallback);
					}
				});
		// The request URL is built once here and shared by the Wi-Fi and mobile-data branches
		// below.
		final String reqhttp = ReqHttpData.GetInstance().ReqMainData(mContext);
		PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, -1,
				new PhoneAttribute.HomeNetEventClick() {

					@Override
					public void OnWifiState() {
						// Along with the data load, RegisterAppShare runs on its own thread so it
						// does not block the UI thread.
						urlliade.load(reqhttp);

						new Thread() {
							public void run() {
								ReqHttpData.GetInstance().RegisterAppShare(
										mContext);
							}
						}.start();
					}

					@Override
					public void NOBreak() {
						// With no network and no cache, the tip text is passed to NetWorkTipsTxt
						// with offsets 8 and the text length. Tapping the tip opens the system
						// settings screen.
						StopLoading();
						if (oldmantxt.equals("")) {
							relative_nonet.setVisibility(View.VISIBLE);
							String txt = mContext
									.getResources()
									.getString(R.string.no_network_setup)
									.toString();
							tv_network_tips
									.setText(PhoneAttribute.GetInstance()
											.NetWorkTipsTxt(mContext, txt, 8,
													txt.length()));
							tv_network_tips
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// On SDK levels above 10 the general settings screen
											// opens; on older ones the wireless settings screen
											// opens.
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
						new Thread() {
							public void run() {
								ReqHttpData.GetInstance().RegisterAppShare(
										mContext);
							}
						}.start();
					}

					@Override
					public void OnlyWiFI() {
						// Same as the no-network case, except the offset is 19 and tapping the tip
						// opens the app's own SetActivity.
						StopLoading();
						if (oldmantxt.equals("")) {
							relative_nonet.setVisibility(View.VISIBLE);
							String txt = mContext
									.getResources()
									.getString(R.string.only_wifi_setup)
									.toString();
							tv_network_tips
									.setText(PhoneAttribute.GetInstance()
											.NetWorkTipsTxt(mContext, txt, 19,
													txt.length()));
							tv_network_tips
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext,
													SetActivity.class);
											startActivity(intent);
										}
									});
						}
					}
				});

	}

	/**
	 * Parsing runs on a worker thread. The store is cleaned and re-initialised before each parse,
	 * so a second call replaces the data rather than adding to it.
	 */
	private void SetGetData(final String httpcallback) {
		new Thread() {
			public void run() {
				synchronized (m_oDataLock) {
				MainManage.GetInstance().GetRecommendManage().Clean();
				MainManage.GetInstance().GetRecommendManage().InitManage();
				CBackHttpData.GetInstance().AnalyticalMainDataCallBack(
						httpcallback);
				// The text is written back to the cache only when it is longer than 30 characters
				// and IsBreakNetWork returns true, so a very short response never replaces the
				// cached one.
				if (httpcallback.length() > 30
						&& KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
					KFileTools.GetInstance().SaveTxtForFile(
							PhoneAttribute.GetInstance().GetCacheFile()
							,PhoneAttribute.GetInstance().GetMainTxt(),
							httpcallback);
				}
				// The message is sent inside the lock, so the load event is requested only after
				// this parse has fully finished.
				Message msg = new Message();
				handler.sendMessage(msg);
				}
				super.run();
			};
		}.start();
	}

	public void InitView() {
		RelativeLayout recommnedshare = (RelativeLayout) findViewById(R.id.recommnedshare);
		recommnedshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The share page opens only on Wi-Fi or mobile data; with no network the tap does
				// nothing. The extra "type" is the string "1".
				PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1,
						new PhoneAttribute.NetEventClick() {

							@Override
							public void OnWifiState() {
								StatService.onEvent(mContext, "click_share",
										"推荐页底部分享按钮");
								Intent t = new Intent(mContext,
										ShareActivity.class);
								t.putExtra("type", String.valueOf(1));
								startActivity(t);
							}

							@Override
							public void NOBreak() {

							}

							@Override
							public void DataNetWork() {
								StatService.onEvent(mContext, "click_share",
										"推荐页底部分享按钮");
								Intent t = new Intent(mContext,
										ShareActivity.class);
								t.putExtra("type", String.valueOf(1));
								startActivity(t);
							}
						});
			}
		});
		ImageView iv_mainshare = (ImageView) recommnedshare
				.findViewById(R.id.iv_mainshare);
		PhoneAttribute.GetInstance().SetImgWH(iv_mainshare,
				PhoneAttribute.GetInstance().GetScWidth(mContext), 3.12f);
		GetRecommendView();
	}

	/**
	 * Maps the list type used by SetView (0 recommend, 1 new, 2 guess-you-like, 3 popular) to a
	 * stats label; any other value keeps the recommend label. For example, idx 3 with comic "X"
	 * sends the popular label followed by "点击作品名：X".
	 */
	public void CheckClickComic(int idx, String comicn) {
		String soursename = "推荐类";
		switch (idx) {
		case 0:
			soursename = "推荐类";
			break;
		case 1:
			soursename = "最新类";
			break;
		case 2:
			soursename = "猜你喜欢类";
			break;
		case 3:
			soursename = "人气类";
			break;
		}
		StatService.onEvent(
				mContext,
				"click_comic_source",
				new StringBuilder(String.valueOf(soursename)).append("点击作品名：")
						.append(comicn).toString());
	}

	private void GetRecommendView() {
		// Item width is screen width / 5 * 2 in integer math; for 1080px that is 432.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				PhoneAttribute.GetInstance().GetScWidth(mContext) / 5 * 2,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Image size: for a 1080px screen where 8dp is 24px, width = 432 − 24 = 408 and height =
		// (int)(408 × 1.33) = 542.
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) * m_nRECOMMENDITEMIMGW)
						- KPhoneTools.GetInstance().dip2px(mContext, 8),
				(int) ((PhoneAttribute.GetInstance().GetScWidth(mContext) * m_nRECOMMENDITEMIMGW - KPhoneTools
						.GetInstance().dip2px(mContext, 8)) * m_nRECOMMENDITEMIMGHPP));
		// A 20×1 spacer placed before each list's first item.
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(20, 1);
		// SetView reads this list by position: 0 is the item layout, 1 is the image layout and 2
		// is the spacer. The add order below must stay as it is.
		ArrayList<RelativeLayout.LayoutParams> m_zParams = new ArrayList<RelativeLayout.LayoutParams>();
		m_zParams.add(param);
		m_zParams.add(param2);
		m_zParams.add(param3);
		recommendlist = (RelativeLayout) findViewById(R.id.recommendlist);
		// The recommend list uses listtype 0, and its header keeps the logo and title from the
		// layout.
		SetView(recommendlist, 0, "recommendlist", m_zParams, 0);
		newlist = (RelativeLayout) findViewById(R.id.newlist);
		ImageView logo = (ImageView) newlist
				.findViewById(R.id.iv_recommendlogo);
		logo.setBackgroundResource(R.drawable.bestnewicon);
		TextView bestnewname = (TextView) newlist
				.findViewById(R.id.tv_recommendheadcomicname);
		bestnewname.setText(getResources().getString(R.string.new_works));
		SetView(newlist, 1, "newlist", m_zParams, 1);
		ImageView iv_more = (ImageView) newlist.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both "more" buttons open ListActivity with listtype "2"; only the tagname
				// changes ("new" here, "hot" for the popular list).
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("titlename",
						getResources().getString(R.string.new_works));
				intent.putExtra("listtype", "2");
				intent.putExtra("tagname", "new");
				startActivity(intent);
			}
		});
		// userlist first points at the activity strip and is reassigned further down; after this
		// method it refers to the guess-you-like list.
		userlist = (RelativeLayout) findViewById(R.id.actionlist);
		SetViewAct(userlist);
		poplist = (RelativeLayout) findViewById(R.id.poplist);
		ImageView logo2 = (ImageView) poplist
				.findViewById(R.id.iv_recommendlogo);
		logo2.setBackgroundResource(R.drawable.hotpopicon);
		TextView hotpopname = (TextView) poplist
				.findViewById(R.id.tv_recommendheadcomicname);
		hotpopname.setText(getResources().getString(R.string.popularity_works));
		SetView(poplist, 1, "poplist", m_zParams, 3);
		ImageView iv_more2 = (ImageView) poplist.findViewById(R.id.iv_more);
		iv_more2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("titlename",
						getResources().getString(R.string.popularity_works));
				intent.putExtra("listtype", "2");
				intent.putExtra("tagname", "hot");
				startActivity(intent);
			}
		});
		userlist = (RelativeLayout) findViewById(R.id.userlist);
		TextView userlikename = (TextView) userlist
				.findViewById(R.id.tv_recommendheadcomicname);
		ImageView logo3 = (ImageView) userlist
				.findViewById(R.id.iv_recommendlogo);
		logo3.setBackgroundResource(R.drawable.likeicon);
		userlikename.setText(getResources().getString(R.string.vip_works));
		// The guess-you-like list has no "more" page, so its arrow is hidden.
		SetView(userlist, 1, "userlist", m_zParams, 2);
		ImageView iv_more3 = (ImageView) userlist.findViewById(R.id.iv_more);
		iv_more3.setVisibility(View.GONE);
	}

	private void SetViewAct(View view) {
		LinearLayout basell = (LinearLayout) view.findViewById(R.id.ll_main);
		// Builds three activity cells. Each cell's tag holds its index, which the click handler
		// reads back to find the matching NewInfoMantionData.
		for (int i = 0; i < 3; i++) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.avtivity_mainrecommendlistitem2, null);
			final SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) v.findViewById(R.id.iv_itemimg);
			final SelectableRoundedImageView iv_itemimg2 = (SelectableRoundedImageView) v.findViewById(R.id.iv_itemimg2);
			// Both images are screen width / 3 * 2 wide (integer math) and that width divided by
			// 2.62 tall; the second image is 5dp narrower. For 1080px: 720 wide and (int)(720 /
			// 2.62) = 274 tall.
			PhoneAttribute.GetInstance().SetViewWH(iv_itemimg2,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 3 * 2 - KPhoneTools.GetInstance().dip2px(mContext, 5),
					(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3.0f * 2 / 2.62f));
			PhoneAttribute.GetInstance().SetViewWH(iv_itemimg,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 3 * 2,
					(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 3.0f * 2 / 2.62f));
			 v.setTag(i);
			basell.addView(v);
			final int infidx = i; 
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = (Integer)arg0.getTag(); 
					final NewInfoMantionData data = NewInfoMantionManager.GetInstance().GetDataForPos(pos);
					// With no network the tap only shows a toast. With data, type "2" opens the
					// phone's web view, "1" opens WebUI with the name and URL, and any other type
					// opens ActivitiesOtherViewpageActivity, which also gets the id.
					if (!KPhoneTools.GetInstance().IsBreakNetWork(mContext)) {
						String isnetworktips = mContext
								.getString(R.string.isnetwork);
						KPhoneTools.GetInstance().ShowToastCENTER(
								mContext, isnetworktips);
						return;
					} else if (data != null) {
						StatService.onEvent(mContext,"click_home_activies","活动名称："+data.GetName());
						if (data.GetType().equals("2")) {
							KPhoneTools.GetInstance().OpenPhoneWebView(
									RecommendActivity.this,
									data.GetDescUrl());
						} else if (data.GetType().equals("1")) {
							Intent t = new Intent(RecommendActivity.this,
									WebUI.class);
							t.putExtra("titlename", data.GetName());
							t.putExtra("URL", data.GetDescUrl());
							startActivity(t);
						}  else {
							Intent t = new Intent(RecommendActivity.this,
									ActivitiesOtherViewpageActivity.class);
							t.putExtra("id", data.GetID());
							t.putExtra("titlename", data.GetName());
							t.putExtra("URL", data.GetDescUrl());
							startActivity(t);
						}

					}
				}
			});
			// A listener is registered for each cell. When the information data loads, it shows
			// the picture for position infidx, or the actbg placeholder if that entry is missing.
			// Errors from the image loader are printed and ignored.
			EventManage.GetInstance().SetMainInfomationLoadComicEvent(
					new MainInfomationLoadComicEvent() {
						@Override
						public void OnLoadComplete() {
							NewInfoMantionData data = NewInfoMantionManager
									.GetInstance().GetDataForPos(infidx);
							if (data != null) {
								try {
									KImageTools
											.GetInstance(mContext)
											.disPlayImage(
													data.GetPicUrl(),iv_itemimg ,
													PhoneAttribute.GetInstance().GetListFile(),
													R.drawable.actbg,
													PhoneAttribute.GetInstance().GetCaCheSize(),null
													, 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
			});
		}

	}

	/**
	 * Adds the spacer and then LOADDATANUM cells to the view's ll_main row, each showing the
	 * "adding" text until data arrives. The listtype chooses which parsed list the clicks and load
	 * callbacks read.
	 */
	public void SetView(View view, int showtype, String viewname,
			final ArrayList<RelativeLayout.LayoutParams> Params, final int listtype) {
		LinearLayout basell = (LinearLayout) view.findViewById(R.id.ll_main);
		View v1 = new View(mContext);
		v1.setLayoutParams(Params.get(2));
		basell.addView(v1);
		for (int i = 0; i < LOADDATANUM; i++) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.avtivity_mainrecommendlistitem, null);
			final TextView recommendheadcomicname = (TextView) v.findViewById(R.id.tv_recommendheadcomicname);
			final TextView tv_recommendheadcomicinfo = (TextView) v.findViewById(R.id.tv_recommendheadcomicinfo);
			final TextView tv_recommendbestorderidx = (TextView) v.findViewById(R.id.tv_recommendbestorderidx);
			final SelectableRoundedImageView picimg2 = (SelectableRoundedImageView) v.findViewById(R.id.iv_itemimg2);
			final SelectableRoundedImageView picimg = (SelectableRoundedImageView) v.findViewById(R.id.iv_itemimg);
			// The cover is sized from a third of the screen width with the 0.75 ratio; the second
			// image takes the precomputed layout from Params index 1.
			PhoneAttribute.GetInstance().SetImgWH(picimg,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 3, 0.75f);
			recommendheadcomicname.setText(getResources().getString(R.string.adding));
			picimg2.setLayoutParams(Params.get(1));
			v.setLayoutParams(Params.get(0));
			basell.addView(v);
			final int comicidx = i;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The data is looked up again on each click, so the tap always uses the most
					// recently parsed list. Nothing happens when that list or index is missing.
					ComicBasicManageData data = MainManage.GetInstance()
							.GetRecommendManage().GetRecommendData(
									MainManage.GetInstance()
											.GetRecommendManage()
											.GetRecommendTypeName(listtype));
					if (data != null) {
						ComicBasicsData comicdata = data
								.GetComicDataForIdx(comicidx);
						if (comicdata != null) {
							String comicn = comicdata.GetName();
							CheckClickComic(listtype, comicn);
							Intent t = new Intent(mContext, CataLogActivity.class);
							t.putExtra("comicid", comicdata.GetID());
							startActivity(t);
						}
					}
				}
			});
			// Each cell registers its own load listener. Because data is fetched when the event
			// fires, every re-parse from SetGetData refreshes the same views in place.
			EventManage.GetInstance().SetMainLoadComicEvent(
					new MainLoadComicEvent() {
						@Override
						public void OnLoadComplete() {
							ComicBasicManageData data = MainManage
									.GetInstance()
									.GetRecommendManage()
									.GetRecommendData(
											MainManage
													.GetInstance()
													.GetRecommendManage()
													.GetRecommendTypeName(
															listtype));
							if (data != null) {
								ComicBasicsData comicdata = data
										.GetComicDataForIdx(comicidx);
								if (comicdata != null) {
									recommendheadcomicname
											.setText(comicdata.GetName());
									tv_recommendheadcomicinfo
											.setText(comicdata
													.GetDesc());
									// Finished series show the "over" text; others show up_to +
									// GetBestlast + words.
									if (comicdata
											.GetOverType()) {
										tv_recommendbestorderidx
												.setText(mContext.getResources()
														.getString(R.string.over));
									} else {
										tv_recommendbestorderidx
										.setText(new StringBuilder(
												getResources()
														.getString(R.string.up_to))
												.append(String
														.valueOf(comicdata
																.GetBestlast())).append(
												getResources().getString(R.string.words)).toString());
									}

									ImgLoadEvent listener = new ImgLoadEvent() {

										@Override
										public void OnComplete(int state) {
										}
									};

									// The 240×320 cover is loaded into the list cache folder, with
									// listitembg shown until the image is ready; the completion
									// listener does nothing.
									KImageTools
											.GetInstance(mContext)
											.disPlayImage(
													comicdata.GetPicUrl_240_320(),
													picimg,
													PhoneAttribute
															.GetInstance()
															.GetListFile(),
													R.drawable.listitembg,
													PhoneAttribute
															.GetInstance()
															.GetCaCheSize(), listener, 1);
								}

							}
						}
					});
		}
	}

	@Override
	public void KDestroy() {
		// The main load listeners are cleared before the base teardown, so that load events do not
		// go to this screen's views after it is gone.
		EventManage.GetInstance().CleanMainLoadComicEvent();
		super.KDestroy();
	}

	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}

	@Override
	protected void KResume() {
		super.MyResume(mContext);
	}

	@Override
	public void onBackPressed() {
		// TextServer is stopped on every back press, before the two-tap exit check runs.
		stopService(new Intent(mContext, TextServer.class));
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	@Override
	public void onClick(View v) {
		// relative_nonet also sends clicks here but matches no case, so a tap on the panel itself
		// does nothing; only the load button retries.
		switch (v.getId()) {
		case R.id.btn_load_data:
			PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1,
					new PhoneAttribute.NetEventClick() {

						// A retry shows the loading state and calls InitData again, which sends a
						// fresh request and reuses the same views.
						@Override
						public void OnWifiState() {
							StartLoading();
							InitData();
						}

						@Override
						public void NOBreak() {
							// Without a network the panel stays visible and no request is made.
							relative_nonet.setVisibility(View.VISIBLE);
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
