/*
 * Displays one comic's catalog: a header with cover, name, author, score and description above a
 * list of chapters, plus read, subscribe, download and share buttons. KCreate takes the comic ID,
 * and KInit wires the buttons and calls InitData. InitData fetches the catalog over HTTP, or runs
 * MySQLManage-style local queries when offline or when the request fails. Either way
 * InitDataComplete then runs through mHandler and reads everything back from the CataLogManage
 * singleton. That singleton is the shared state read by the header, the adapter and every click
 * handler. Once the list exists, scrolling turns the header's window position into a 0–100 value,
 * and EventManage passes it back here to fade in a blurred copy of the cover.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.downcomic.DownLoadComicActivity;
import com.qualaria.comic.downcomic.MySQLManage;
import com.qualaria.comic.event.CataLogHeadBgAlphaEvent;
import com.qualaria.comic.event.CataLogLoadDataEvent;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.SubEvent;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.MyComicSQLManage;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.mydialog.MyDiaLog;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.share.ShareActivity;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.MyListView;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.uitools.PhoneAttribute.HomeNetEventClick;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserLoginActivity;
import com.tencent.beacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;

import dordario.tools.basicphone.KBitmap;
import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.basicphone.KURLLoader;
import dordario.tools.basicphone.KURLLoader.OnHttpResultListener;
import dordario.tools.img.ImgLoadEvent;
import dordario.tools.img.KImageTools;

public class CataLogActivity extends MyActivity implements OnClickListener {
	MyListView m_oListView = null;
	View m_vCataLogHeadView = null;
	CataLogAdpart m_oCataLogAdpart = null;
	Context mContext = this;
	int m_nScWidth = 720;
	/**
	 * Placeholder only; KCreate always overwrites it from the saved state or the launching intent.
	 */
	String m_sComicID = "1";

	// 头部布局需要处理的控件
	ImageView iv_catalogbg = null;
	ImageView iv_catalogbg2 = null;
	ImageView iv_sub = null;
	TextView tv_read = null;
	/**
	 * Height in pixels of the header image box, set by GetCataLogHeadView; it is the scroll
	 * distance over which the blurred cover goes from transparent to opaque.
	 */
	int headh = 0;
	int[] location = new int[2];// 必须要长度为2的数组
	RelativeLayout rl_headimg = null;
	/**
	 * 80dp converted to pixels, set by GetCataLogHeadView; the scroll formula treats a header
	 * window y equal to this value as the resting position, giving alpha 0.
	 */
	int headh2=0;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_miancatalog);
		m_bIsReady = true;
		
		// On recreation the ID comes back from the key written in onSaveInstanceState, not from
		// the intent.
		if (savedInstanceState != null) {
			m_sComicID = savedInstanceState.getString("comicid");
			super.KCreate(savedInstanceState, 3,
					1);
		} else {
			// getStringExtra returns null when the launching intent has no "comicid" extra, and
			// that null is then passed on to every query and request.
			m_sComicID = this.getIntent().getStringExtra("comicid");
			super.KCreate(savedInstanceState, 3, 1);
		}
		MyComicSQLManage.GetInstance(mContext);
		
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("comicid", m_sComicID);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void KPause() {
		super.MyPause(mContext);
	}

	@Override
	protected void KResume() {
		// Both checks are needed because resume can happen before KInit has found tv_read or
		// before any catalog data exists.
		if (tv_read != null && CataLogManage.GetInstance().GetComicCataLogData()
				.GetComicData() != null) {
			int lastorderii = CataLogManage.GetInstance().GetComicCataLogData()
					.GetComicData().GetLastOrderIdx();
			// Chapter indexes below 2 show the start label; otherwise the label is suffixed with
			// the title looked up for that index, e.g. index 5 gives continue_read plus
			// GetTitleForIdx("5").
			if (lastorderii < 2) {
				tv_read.setText(getResources().getString(R.string.start_read));
			} else {
				tv_read.setText(getResources().getString(R.string.continue_read)
						+ CataLogManage.GetInstance().GetComicCataLogData()
								.GetTitleForIdx(
										String.valueOf(CataLogManage
												.GetInstance()
												.GetComicCataLogData()
												.GetComicData()
												.GetLastOrderIdx())));
			}
		}
		super.MyResume(mContext);
	}

	@Override
	public void KDestroy() {
		super.KDestroy();
	}
	public Bitmap drawableToBitmap(Drawable drawable) {

		// The bitmap matches the drawable's intrinsic size, which must be positive for
		// createBitmap to succeed; non-opaque drawables get ARGB_8888 to keep alpha, opaque ones
		// the smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),

		drawable.getIntrinsicHeight(),

		drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

		: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

		drawable.getIntrinsicHeight());

		drawable.draw(canvas);

		return bitmap;

	} 

	/**
	 * Built when the activity object is constructed, so it is bound to the main looper; worker
	 * threads use it to get results back onto the UI thread.
	 */
	Handler mHandler = new Handler();
	Boolean m_bIsReady=false;
	@Override
	public void KInit() {
		// Reads the comic name from whatever CataLogManage already holds, before InitData below
		// calls Clean on it.
		StatService.onEvent(mContext,"click_catalog_comic",CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName()); 

		// The no-network panel views must be found before InitData, because the empty-result path
		// in InitDataComplete shows and fills them.
		relative_nonet = (RelativeLayout) findViewById(R.id.relative_nonet);
		btn_load_data = (Button) findViewById(R.id.btn_load_data);
		btn_load_data.setOnClickListener(this);
		tv_network_tips = (TextView) findViewById(R.id.tv_network_tips);

		// 加载数据
		InitData();
		// 事件初始化
		
		ImageView iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(mContext,"click_share","目录页头部分享按钮"); 
				
				if (PhoneAttribute.GetInstance().IsNetWorkNOBreak(mContext) == false) {
					MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
				} else {
					Intent t = new Intent(mContext, ShareActivity.class);
					t.putExtra("type", String.valueOf(2));
					startActivity(t);
				}
			}
		});
		// Assigned after InitData has started; InitDataComplete only touches tv_read through
		// mHandler.post, so it runs after this method has finished.
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network is checked only when this chapter is not already stored locally, so
				// downloaded chapters open offline.
				if (!MySQLManage
						.QueryComicConData(
								m_sComicID,
								String.valueOf(CataLogManage.GetInstance()
										.GetComicCataLogData().GetComicData()
										.GetLastOrderIdx()))) {
					// State 0 and state 2 each show their own dialog and stop; any other state
					// falls through and opens the reader.
					if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(
							mContext) == 0) {
						MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
						return;
					} else if (PhoneAttribute.GetInstance()
							.GetNetWorkNOBreakState(mContext) == 2) {
						MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
						return;
					}
				}

				// 腾讯统计
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("type_2", "2");
				UserAction.onUserAction("open_concomic_sourse", true, -1, -1,
						map2, true);
				
				//百度统计
				StatService.onEvent(mContext,"open_concomic_sourse","目录页续读按钮进入内容页"); 
				
				// Opens the reader at the last chapter index, the same index whose title the label
				// shows.
				Intent t = new Intent(mContext, ContentActivity.class);
				t.putExtra("comicid", CataLogManage.GetInstance()
						.GetComicCataLogData().GetComicData().GetID());
				t.putExtra(
						"orderidx",
						String.valueOf(CataLogManage.GetInstance()
								.GetComicCataLogData().GetComicData()
								.GetLastOrderIdx()));
				startActivity(t);
			}
		});
		iv_sub = (ImageView) findViewById(R.id.iv_sub);
		// The icon starts from the current subscription state; later changes arrive through the
		// SubEvent registered below.
		if (CurSubManage.GetInstance().IsSubComicForID(
				CataLogManage.GetInstance().GetComicCataLogData()
						.GetComicData().GetID())) {
			iv_sub.setImageResource(R.drawable.channelsub);
		} else {
			iv_sub.setImageResource(R.drawable.sub_icon);
		}
		iv_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network state is checked, then IsNetWorkNOBreak, then login, and only a
				// logged-in user reaches the add/remove toggle.
				if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext) == 0) {
					MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
				} else if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(
						mContext) == 2) {
					MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
				} else {
					StatService.onEvent(mContext,"sub_comic","目录页收藏作品: "+ CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetName());  
					if (PhoneAttribute.GetInstance().IsNetWorkNOBreak(mContext) == false) {
						MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
					}else{
						if (!UserCenter.GetInstance(mContext).GetUserData().IsLoGin()) {
							Intent t = new Intent(mContext, UserLoginActivity.class);
							startActivity(t);
						} else {
							// Toggles membership in CurSubManage; the icon and toast are not
							// changed here but in OnReFreshSubState when the manager reports back.
							if (CurSubManage.GetInstance().IsSubComicForID(
									CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID())) {
								CurSubManage.GetInstance().DelComicForList(
										CataLogManage.GetInstance().GetComicCataLogData().GetComicData());
							} else {
								CurSubManage.GetInstance()
								.AddList(CataLogManage.GetInstance().GetComicCataLogData().GetComicData());
							}
						}
					}
				}
			}
		});
		ImageView iv_down = (ImageView) findViewById(R.id.iv_down);
		// Hidden on API 10 and below; the click listener is still attached but cannot be tapped
		// while the view is GONE.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			iv_down.setVisibility(View.GONE);
		}
		iv_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext) == 0) {
					MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
				} else if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(
						mContext) == 2) {
					MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
				} else {
					//腾讯统计
					UserAction.onUserAction("click_downcomicbtn", true, -1, -1, null, true);
					StatService.onEvent(mContext,"click_downcomicbtn","目录页离线下载入口"); 
					Intent t = new Intent(mContext, DownLoadComicActivity.class);
					startActivity(t);
				}
			}
		});
		// 目录页底部的分享文字按钮
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setText(mContext.getResources().getString(R.string.share_works));
		tv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(mContext,"click_share","目录页底部分享按钮"); 
				if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext) == 0) {
					MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(mContext);
				} else if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(
						mContext) == 2) {
					MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
				}else{
					Intent t = new Intent(mContext, ShareActivity.class);
					t.putExtra("type", String.valueOf(2));
					startActivity(t);
				}
			}
		});

		// Registered through EventManage: state 1 means subscribed, anything else unsubscribed;
		// each case updates the icon, shows a toast and reports +1 or -1 on a new thread.
		EventManage.GetInstance().SetSubEvent(new SubEvent() {

			@Override
			public void OnReFreshSubState(int state) {
				if (state == 1) {
					iv_sub.setImageResource(R.drawable.channelsub);
					KPhoneTools.GetInstance().ShowToastCENTER(
							mContext,
							getResources().getString(
									R.string.collection_ok));

					// 发送过去喜欢的漫画
					new Thread() {
						public void run() {
							ReqHttpData.GetInstance().RequestClickSubData(
									mContext, 1);
						};
					}.start();

				} else {
					iv_sub.setImageResource(R.drawable.sub_icon);
					KPhoneTools.GetInstance().ShowToastCENTER(
							mContext,
							getResources().getString(
									R.string.cancel_collection));

					// 发送过去不喜欢的漫画
					new Thread() {
						public void run() {
							ReqHttpData.GetInstance().RequestClickSubData(
									mContext, -1);
						};
					}.start();
				}
			}
		});

		// 设置头部背景图
		iv_catalogbg = (ImageView) findViewById(R.id.iv_catalogbg);
		iv_catalogbg.setVisibility(View.VISIBLE);
		// Both background views get the screen width and an aspect factor of 1.38, so for a 720px
		// width the height is about 521px; they overlap exactly, which the fade relies on.
		PhoneAttribute.GetInstance().SetImgWH(iv_catalogbg,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				1.38F);

		iv_catalogbg2 = (ImageView) findViewById(R.id.iv_catalogbg2);
		PhoneAttribute.GetInstance().SetImgWH(iv_catalogbg2,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				1.38F);

		m_oListView = (MyListView) findViewById(R.id.lv_cataloglist);
		super.KInit();
	}

	/**
	 * Posted once the header cover has loaded. On API 11+ it copies that cover into a bitmap,
	 * blurs it and places it in iv_catalogbg2 at alpha 0, so scrolling can fade it in.
	 */
	Runnable SetBGR = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			// 模糊化图片
			if (android.os.Build.VERSION.SDK_INT > 10) {

				// Takes whatever drawable iv_catalogbg holds after the load callback, which may
				// still be the catalogbg placeholder.
				Bitmap bc = drawableToBitmap(iv_catalogbg.getDrawable());
				if (bc != null) {
					KBitmap.doBlur(bc, 50, true);
					if (bc != null && iv_catalogbg2 != null) {
						// Alpha starts at 0 so the blurred layer is hidden until the scroll
						// handler raises it.
						iv_catalogbg2.setImageBitmap(bc);
						// 并将模糊化后的图片设置为透明
						iv_catalogbg2.setAlpha((float) 0);
					}
				}
			}
			// Runs on every path, including API 10 and below, so the loading indicator is always
			// dismissed once the cover has loaded.
			StopLoading();
		}
	};

	// 初始化事件处理
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void InitEvent() {
		// Needs rl_headimg, headh and headh2, which GetCataLogHeadView sets. Both InitDataComplete
		// and KGetDataCallBack build the header before calling this, and each call installs fresh
		// listeners.
		EventManage.GetInstance().SetCataLogHeadBgAlphaEvent(
				new CataLogHeadBgAlphaEvent() {
					@Override
					public void OnReFreshAlpha(int pos) {
						// pos runs 0–100 from the scroll handler, mapping to alpha 0.0–1.0.
						float pp=pos/100.0f;
						// View.setAlpha(float) exists only from API 11, hence the version gate and
						// the TargetApi annotation.
						if (android.os.Build.VERSION.SDK_INT > 10) {
							 if(iv_catalogbg2 != null) {
								  iv_catalogbg2.setAlpha(pp);
							  }
						}
					}
				});
		m_oListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,
					int arg3) {
				m_oListView.setBackgroundResource(mContext.getResources().getColor(
						R.color.touming));
				rl_headimg.getLocationInWindow(location); // 获取在窗口内的坐标
				// Window y of the header image box; it shrinks and goes negative as the header
				// scrolls up.
				int y = location[1];
				int jj=headh2 - y;
				// The distance from rest is clamped to headh and normalised. Example with
				// headh=361 and headh2=160: y=160 gives 0; y=-40 gives 200/361≈0.55; y≤-201 gives
				// 1.0.
				float offset =  (Math.abs(jj) > headh ? headh : Math
						.abs(jj)) / (float) headh;

				// Scaled to an int 0–100; the 0.55 case above becomes 55, i.e. alpha 0.55.
				int pos = (int) (100f * offset);
				// The value goes out through EventManage and comes back into the OnReFreshAlpha
				// handler registered above.
				EventManage.GetInstance().GetCataLogHeadBgAlphaEvent(pos);
			}
		});
		EventManage.GetInstance().SetCataLogLoadDataEvent(
				new CataLogLoadDataEvent() {
					@Override
					public void OnComplete() {
						// 如果没有数据
						try {
							// Any exception is swallowed, for example when this fires before
							// m_oCataLogAdpart has been assigned.
							m_oCataLogAdpart.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				});
	}

	private void InitData() {
		
		// 清除无用数据
		CataLogManage.GetInstance().Clean();

		// Offline, both queries run straight away with no HTTP attempt.
		if (PhoneAttribute.GetInstance().IsNetWorkNOBreak(mContext) == false) {
			new Thread() {
				@Override
				public void run() {
					// The queries run off the UI thread; InitDataComplete then reads their results
					// from CataLogManage.
					MyComicSQLManage.GetInstance(mContext)
							.QueryCatalogComicData(m_sComicID);

					MyComicSQLManage.GetInstance(mContext)
							.QueryCatalogComicOrderData(m_sComicID);

					// Results are handed back to the UI thread, because InitDataComplete changes
					// views.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							InitDataComplete();
						}
					});
				}
			}.start();

		} else {
			// Online path: one KURLLoader request whose three outcomes are handled below.
			KURLLoader loader = new KURLLoader();
			loader.setOnHttpResultListener(new OnHttpResultListener() {
				@Override
				public void onStart() {
					 
				}

				@Override
				public void onProgress(int inewReadLength, int iallReadLength) {
				}

				@Override
				public void onFault() {
					// On failure the loader is stopped and the offline path is reused, so the list
					// can still show stored data.
					StopLoading();
					new Thread() {
						@Override
						public void run() {
							MyComicSQLManage.GetInstance(mContext)
									.QueryCatalogComicData(m_sComicID);

							MyComicSQLManage.GetInstance(mContext)
									.QueryCatalogComicOrderData(m_sComicID);

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									InitDataComplete();
								}
							});
						}
					}.start();
				}

				@Override
				public void onComplete(Object jsonobj) {
					
					relative_nonet.setVisibility(View.GONE);
					
					// The response is parsed as a string into CataLogManage before
					// InitDataComplete is posted to read it.
					String t = jsonobj.toString();
					CBackHttpData.GetInstance().AnalyticalCataLogDataCallBack(t);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							InitDataComplete();
						}
					});
				}
			});

			MyComicSQLManage.GetInstance(mContext);
			// The request URL is built from the comic ID by ReqHttpData.
			String reqhttp = ReqHttpData.GetInstance().ReqCataLogData(mContext,
					m_sComicID);
			loader.load(reqhttp);
		}

	}

	@Override
	public void KSetGetData(String httpcallback) {
		super.KSetGetData(httpcallback);
	}

	@Override
	public void KGetDataCallBack() {
		// Same steps as InitDataComplete minus the empty-list check: it notifies the adapter,
		// refreshes the read label, loads the cover, builds the header once, sets a new adapter
		// and calls InitEvent.
		EventManage.GetInstance().GetCataLogLoadDataEvent();

		int lastorderii = CataLogManage.GetInstance().GetComicCataLogData()
				.GetComicData().GetLastOrderIdx();
		if (lastorderii < 2) {
			tv_read.setText(getResources().getString(R.string.start_read));
		} else {
			tv_read.setText(getResources().getString(R.string.continue_read)
					+ CataLogManage.GetInstance().GetComicCataLogData()
							.GetTitleForIdx(
									String.valueOf(CataLogManage.GetInstance()
											.GetComicCataLogData()
											.GetComicData().GetLastOrderIdx())));
		}

		// State 1 means the cover loaded, so the blur is posted; any other state only dismisses
		// loading.
		ImgLoadEvent listener = new ImgLoadEvent() {
			@Override
			public void OnComplete(int state) {
				if (state == 1) {
					mHandler.post(SetBGR);
				} else {
					StopLoading();
				}

			}
		};
		KImageTools
				.GetInstance(mContext)
				.disPlayImage(
						CataLogManage.GetInstance().GetComicCataLogData()
								.GetComicData().GetPicUrl_720_520(),
						iv_catalogbg,

						PhoneAttribute.GetInstance().GetCataLogFile(),
						R.drawable.catalogbg,	
		
						PhoneAttribute.GetInstance().GetCatalogCaCheSize(),
						listener, 1);

		// The header is added only once, because addHeaderView on every reload would stack
		// duplicate headers.
		if (m_vCataLogHeadView == null) {
			m_vCataLogHeadView = GetCataLogHeadView();
			m_oListView.addHeaderView(m_vCataLogHeadView, null, true);
			m_oListView.setHeaderDividersEnabled(false);
		}
		// A fresh adapter each time, so the list reflects the current CataLogManage order list.
		m_oCataLogAdpart = new CataLogAdpart();
		m_oListView.setAdapter(m_oCataLogAdpart);

		InitEvent();
	}

	private RelativeLayout relative_nonet = null;
	private Button btn_load_data = null;
	private TextView tv_network_tips = null;

	/**
	 * Runs on the UI thread after either load path; it updates the read label, loads the header
	 * cover, then shows the list or the no-data panel depending on whether the order list is
	 * empty.
	 */
	public void InitDataComplete() {
		EventManage.GetInstance().GetCataLogLoadDataEvent();

		int lastorderii = CataLogManage.GetInstance().GetComicCataLogData()
				.GetComicData().GetLastOrderIdx();
		if (lastorderii < 2) {
			tv_read.setText(getResources().getString(R.string.start_read));
		} else {
			tv_read.setText(getResources().getString(R.string.continue_read)
					+ CataLogManage.GetInstance().GetComicCataLogData()
							.GetTitleForIdx(
									String.valueOf(CataLogManage.GetInstance()
											.GetComicCataLogData()
											.GetComicData().GetLastOrderIdx())));
		}
		// Same cover callback as in KGetDataCallBack: blur on success, otherwise stop loading.
		ImgLoadEvent listener = new ImgLoadEvent() {
			@Override
			public void OnComplete(int state) {
				if (state == 1) {
					mHandler.post(SetBGR);
				} else {
					StopLoading();
				}

			}
		};
		KImageTools
				.GetInstance(mContext)
				.disPlayImage(
						CataLogManage.GetInstance().GetComicCataLogData()
								.GetComicData().GetPicUrl_720_520(),
						iv_catalogbg,

						PhoneAttribute.GetInstance().GetCataLogFile(),
						R.drawable.catalogbg,	
		
						PhoneAttribute.GetInstance().GetCatalogCaCheSize(),
						listener, 1);

		// With no chapters, neither the header nor the adapter is built; the panel with a retry
		// button and network hint is shown instead.
		if (CataLogManage.GetInstance().GetComicCataLogData().GetOrderList()
				.size() < 1) {
			StopLoading();
			
			relative_nonet.setVisibility(View.VISIBLE);
			// State 0 gets the only_wifi_setup text, and tapping it opens the app's SetActivity.
			if (PhoneAttribute.GetInstance().GetNetWorkNOBreakState(mContext) == 0) {
				String txt = mContext.getResources()
						.getString(R.string.only_wifi_setup).toString();
				tv_network_tips.setText(PhoneAttribute.GetInstance()
						.NetWorkTipsTxt(mContext, txt, 19,
								txt.length()));
				tv_network_tips.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								SetActivity.class);
						startActivity(intent);
					}
				});
			} else {
				String txt = mContext.getResources()
						.getString(R.string.no_network_setup).toString();
				tv_network_tips.setText(PhoneAttribute.GetInstance()
						.NetWorkTipsTxt(mContext, txt, 8,
								txt.length()));
				tv_network_tips
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On API 11+ this opens the general system settings, below that
								// the wireless settings screen.
								if (android.os.Build.VERSION.SDK_INT > 10) {
									// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
									mContext.startActivity(new Intent(
											android.provider.Settings.ACTION_SETTINGS));
								} else {
									mContext.startActivity(new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS));
								}
							}
						});
			}
			
			
		} else {
			// Same guard as in KGetDataCallBack: the header view is created and attached to the
			// list once per activity.
			if (m_vCataLogHeadView == null) {
				m_vCataLogHeadView = GetCataLogHeadView();
				m_oListView.addHeaderView(m_vCataLogHeadView, null, true);
				m_oListView.setHeaderDividersEnabled(false);
			}
			m_oCataLogAdpart = new CataLogAdpart();
			m_oListView.setAdapter(m_oCataLogAdpart);
			relative_nonet.setVisibility(View.GONE);
			InitEvent();
		}
	}

	/**
	 * Inflates the list header from the current comic data, sizes its image boxes from the screen
	 * width, and sets headh and headh2 for the scroll fade.
	 */
	private View GetCataLogHeadView() {
		ComicBasicsData data = CataLogManage.GetInstance()
				.GetComicCataLogData().GetComicData();

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_cataloghead, null);

		rl_headimg = (RelativeLayout) view.findViewById(R.id.rl_headimg);
		ImageView iv_headimg = (ImageView) rl_headimg
				.findViewById(R.id.iv_headimg);
		TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		tv_hot.setText(mContext.getResources().getString(R.string.principle_hot)+data.GetComicScore());

		// Box height = width/1.38 − 80dp; for width 720 at density 2 that is 521.7 − 160, so
		// 361px.
		PhoneAttribute.GetInstance().SetViewWH(
				rl_headimg,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 1.38F-KPhoneTools.GetInstance().dip2px(mContext,80)));
		// The inner image is a fifth of the full cover height; for width 720 that is about 104px.
		PhoneAttribute.GetInstance().SetViewWH(
				iv_headimg,
				PhoneAttribute.GetInstance().GetScWidth(mContext),
				(int) (PhoneAttribute.GetInstance().GetScWidth(mContext) / 1.38F / 5));
		// Same formula as the rl_headimg height, so the fade reaches full opacity once the box has
		// scrolled its own height past the resting position.
		headh = (int) (PhoneAttribute.GetInstance().GetScWidth(mContext)/1.38F-KPhoneTools.GetInstance().dip2px(mContext,80));
		headh2 = KPhoneTools.GetInstance().dip2px(mContext,80);

		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(data.GetName());

		TextView tv_anthor = (TextView) view.findViewById(R.id.tv_anthor);
		tv_anthor.setText(data.GetUserName());

		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		// The description view is null-checked, as the layout may lack it.
		if (tv_desc != null) {
			tv_desc.setText(data.GetDesc());
		}
		return view;
	}

	/**
	 * Builds rows from CataLogManage's order list and keeps its own ViewHolder cache keyed by view
	 * IDs it assigns.
	 */
	public class CataLogAdpart extends BaseAdapter {
		/**
		 * Keys are the IDs given to row views in getView: 0, 1, 2… in creation order.
		 */
		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();

		@Override
		public int getCount() {
			// Reads the size live from CataLogManage, so notifyDataSetChanged picks up reloaded
			// data.
			return CataLogManage.GetInstance().GetComicCataLogData()
					.GetOrderList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Drops all view references and the map itself; afterwards m_viewholderarr is null, so
		 * getView must not run again on this adapter.
		 */
		public void CleanData() {
			// Looping get(i) over 0..size-1 reaches every holder only because the keys are
			// assigned sequentially from 0.
			for (int i = 0; i < m_viewholderarr.size(); i++) {
				ViewHolder viewholder = m_viewholderarr.get(i);

				viewholder.iv_itemimg = null;
				viewholder.textView1 = null;
				viewholder.iv_itemidx = null;
				viewholder.tv_itemnameandidx = null;
				viewholder.relativeLayout2 = null;
				viewholder.tv_itemuptime = null;
				viewholder.iv_itemimgnew = null;
			}
			m_viewholderarr.clear();
			m_viewholderarr = null;
		}

		class ViewHolder {
			public ImageView iv_itemimg;
			public TextView textView1;
			public TextView iv_itemidx;
			public TextView tv_itemnameandidx;
			public RelativeLayout relativeLayout2;
			public TextView tv_itemuptime;
			public ImageView iv_itemimgnew;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {

			ViewHolder viewholder = null;
			View view = convertView;

			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_catalog, null);
			}

			// A recycled row keeps the ID assigned below and finds its holder; a freshly inflated
			// row carries its layout ID, which is not among the keys 0..size-1, so it gets a new
			// holder.
			if (m_viewholderarr.get(view.getId()) != null) {
				viewholder = m_viewholderarr.get(view.getId());
			} else {
				// After the lookups, the view's ID is overwritten with the map size, e.g. the
				// first three rows get 0, 1, 2.
				viewholder = new ViewHolder();
				viewholder.iv_itemimg = (ImageView) view
						.findViewById(R.id.iv_itemimg);

				viewholder.textView1 = (TextView) view
						.findViewById(R.id.textView1);

				viewholder.relativeLayout2 = (RelativeLayout) view
						.findViewById(R.id.relativeLayout2);

				viewholder.tv_itemnameandidx = (TextView) view
						.findViewById(R.id.tv_itemnameandidx);

				viewholder.tv_itemuptime = (TextView) view
						.findViewById(R.id.tv_itemuptime);

				viewholder.iv_itemimgnew = (ImageView) view
						.findViewById(R.id.iv_itemimgnew);

				// 以视图id作为缓存的ViewHolder的键
				view.setId(m_viewholderarr.size());

				viewholder.iv_itemidx = (TextView) view.findViewById(R.id.iv_itemidx);
				m_viewholderarr.put(view.getId(), viewholder);
			}
			// A separate final reference, because view is reassigned above and so cannot be
			// captured by the listener below.
			View theview = view;
			// Builds a full row only when pos is a valid index into the order list.
			if (CataLogManage.GetInstance().GetComicCataLogData().GetOrderList()
					.size() != 0
					&& pos <= CataLogManage.GetInstance().GetComicCataLogData()
							.GetOrderList().size() - 1) {
				OrderState orderstate = (OrderState) CataLogManage.GetInstance()
						.GetComicCataLogData().GetOrderList().get(pos);
				// The OrderState is stored on the view so the click handler reads the chapter for
				// whichever position the recycled row shows now.
				view.setTag(orderstate);

				viewholder.iv_itemidx.setText(orderstate.GetID());
				viewholder.tv_itemnameandidx.setText(orderstate.GetTitle()
						+ "   " + orderstate.GetName());

				// Year, month and day are joined with no separators, followed by the update
				// suffix.
				viewholder.tv_itemuptime.setText(String.valueOf(orderstate.GetYear())
						+ orderstate.GetMonth() + orderstate.GetDay()
						+ getResources().getString(R.string.update));

				// On a successful cover load, the chapter number text is cleared so it does not
				// sit over the image; the holder is looked up again by the row's current ID.
				ImgLoadEvent listener = new ImgLoadEvent() {
					@Override
					public void OnComplete(int state) {
						if (state == 1) {
							ViewHolder viewholder = m_viewholderarr
									.get(theview.getId());
							viewholder.iv_itemidx.setText("");
						}
					}
				};
				
				// Reset to the placeholder first so a recycled row never shows the previous
				// chapter's cover while the new one loads.
				viewholder.iv_itemimg.setImageResource(R.drawable.catalogitemimg);

				KImageTools
						.GetInstance(mContext)
						.disPlayImage(

								orderstate.GetPicUrl(),
								viewholder.iv_itemimg,
								
								PhoneAttribute.GetInstance().GetListFile(),
								R.drawable.catalogitemimg,
								PhoneAttribute.GetInstance().GetCaCheSize(),
								listener, 1);
			} else {
				
				viewholder.iv_itemidx.setText(((OrderState) CataLogManage.GetInstance()
						.GetComicCataLogData().GetOrderList().get(pos)).GetID());
				
				viewholder.tv_itemnameandidx
						.setText(getResources().getString(R.string.article)
								+ String.valueOf(CataLogManage.GetInstance()
										.GetComicCataLogData()
										.GetComicData().GetBestlast()
										- pos) + getResources().getString(R.string.words));
				viewholder.tv_itemuptime.setText("");
			}

			// Only the first row gets the "new" badge and a red date; every other row hides the
			// badge and uses the normal colour.
			if (pos == 0) {
				viewholder.iv_itemimgnew.setVisibility(View.VISIBLE);
				viewholder.tv_itemuptime.setTextColor(mContext.getResources().getColor(
						R.color.red));
			} else {
				viewholder.iv_itemimgnew.setVisibility(View.GONE);
				viewholder.tv_itemuptime.setTextColor(mContext.getResources().getColor(
						R.color.listinfo_textcolor));
			}

			// A new listener is set on every bind; it opens the chapter stored in the row's tag.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					OrderState orderstate = (OrderState) arg0.getTag();
					MySQLManage.CheckmyHelper(mContext);
					// As with the read button, the network is checked only when the chapter is not
					// already stored locally.
					if (!MySQLManage.QueryComicConData(m_sComicID,
							orderstate.GetID())) {
						if (PhoneAttribute.GetInstance()
								.GetNetWorkNOBreakState(mContext) == 0) {
							MyDiaLog.GetInstance().ShowNetWorkStateDiaLog(
									mContext);
							return;
						} else if (PhoneAttribute.GetInstance()
								.GetNetWorkNOBreakState(mContext) == 2) {
							MyDiaLog.GetInstance().ShowNoIsNetDiaLog(mContext);
							return;
						}
					}
					
					Intent t = null;
					
					// 3.0以上用原生阅读页，以下用webview打开阅读页面
					if (android.os.Build.VERSION.SDK_INT > 10) {
						// Checked only on this branch; the WebContentActivity branch uses
						// orderstate directly.
						if(orderstate == null) {
							return;
						}
						
						// 腾讯统计
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put("type_1", "1");
						
						UserAction.onUserAction("open_concomic_sourse", true, -1, -1, map2, true);
						
						//百度统计
						StatService.onEvent(mContext,"open_concomic_sourse","话列表进入内容页"); 
						
						// API 11+ opens the native ContentActivity with comic ID and chapter ID.
						t = new Intent(mContext, ContentActivity.class);
						t.putExtra(
								"comicid",
								CataLogManage.GetInstance()
										.GetComicCataLogData().GetComicData()
										.GetID());
						t.putExtra("orderidx", orderstate.GetID());
						 
					} else {
						// API 10 and below opens WebContentActivity, which also gets the chapter
						// name as "title".
						t = new Intent(mContext, WebContentActivity.class);
						t.putExtra(
								"comicid",
								CataLogManage.GetInstance()
										.GetComicCataLogData().GetComicData()
										.GetID());
						t.putExtra("orderidx", orderstate.GetID());
						t.putExtra(
								"title",
								orderstate.GetName());
					}
					
					startActivity(t);
					 
					
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_load_data:
			// On wifi or mobile data the panel is hidden and the whole load restarts through
			// InitData; with no network or a wifi-only setting, a toast is shown instead.
			PhoneAttribute.GetInstance().GetHomeNetWorkState(mContext, 1,
					new HomeNetEventClick() {
				@Override
				public void OnWifiState() {
					relative_nonet.setVisibility(View.GONE);
					StartLoading();
					InitData();
				}
				@Override
				public void NOBreak() {
					KPhoneTools.GetInstance().ShowToastCENTER(
							mContext,
							mContext.getString(R.string.isnetwork));
				}
				@Override
				public void DataNetWork() {
					relative_nonet
					.setVisibility(View.GONE);
					StartLoading();
					InitData();
				}

				@Override
				public void OnlyWiFI() {
					KPhoneTools.GetInstance().ShowToastCENTER(mContext,mContext.getString(R.string.only_wifi));
				}
			});
			break;
		default:
			break;
		}
	}

}
