/*
 * Builds the recommendation home screen. Creating it starts worker threads that load settings and
 * local comic data, start pending downloads and, after a delay, check for an app update; then the
 * recommend agent is asked for HTTP data. Once data is in, MyInitDataComplete loads header images,
 * fills three grids, inflates topic rows and sets up an auto-scrolling banner with dot indicators.
 * Grid, topic, banner and weekly-image clicks open other screens only when ClickNetWorkState
 * passes. Without network at entry, a cached JSON file is parsed instead, or a failure panel with
 * a reload button is shown.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.QQSDK;
import com.qualaria.comic.R;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.BusinessAgent.SetAgent;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.AppInfo;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.OnItemClickEvent;
import com.qualaria.comiclib.Event.ViewPageListener;
import com.qualaria.comiclib.ExclusiveAgent.CheckUpdateApkExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.RecommendExclusiveAgent;
import com.qualaria.comiclib.Interface.NetWorkEvent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Tools.KImgMemoryTools;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.ViewHolder;
import com.qualaria.comiclib.carouselimg.AutoScrollViewPager;
import com.qualaria.comiclib.carouselimg.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import dordario.tools.basicphone.KPhoneTools;
import dordario.tools.file.KFileTools;

public class RecommendUI extends MyFragment implements View.OnClickListener,
		NetWorkEvent, QQSDK.QQLoginListener {

	/**
	 * Supplies the grid lists, topic and banner data and header image URLs, and reports finished
	 * loads through the OnUINotice it is given.
	 */
	RecommendExclusiveAgent m_oRecommendExclusiveAgent = null;
	private ImageView iv_hot = null;
	private ImageView iv_editor = null;
	private ImageView iv_like = null;
	private ImageView iv_weekupdata = null;
	private RelativeLayout relative_weekupdata = null;
	private LinearLayout viewGroup = null;
	private RelativeLayout relative_nonet = null;
	private TextView tv_network_tips = null;
	private Button btn_load_data = null;
	/**
	 * Each grid gets its own adapter; the indexes 0, 1 and 2 given to them pick the hot, editor
	 * and like lists in GetComicData.
	 */
	GridView recommend_hot, recommend_editor, recommend_like;
	private CheckUpdateApkExclusiveAgent m_oCheckUpdateApkExclusiveAgent = null;
	/**
	 * Created when the fragment object is built and used only by the update-check callback to post
	 * myInitDataCompleteR back to that thread.
	 */
	private Handler m_oHandler = new Handler();
	private ImageView iv_background = null;
	MyScrollView sc_homesc;
	HorizontalScrollView hcv_list;
	AutoScrollViewPager m_oAutoScrollViewPager;

	/**
	 * One dot per banner image, rebuilt by ViewPageOffSet and indexed by the pager position modulo
	 * the image count.
	 */
	private ImageView[] imageViews;
	/**
	 * Banner image URLs; its size is the divisor that maps the looping pager's large positions
	 * back to real indexes.
	 */
	ArrayList<Object> m_zImageUrlArr = new ArrayList<Object>();
	/**
	 * Topic rows currently in ll_main, kept so the next InitGridView can remove them before adding
	 * fresh ones.
	 */
	private List<View> m_zTopicViews = new ArrayList<View>();

	@Override
	public void MyCreate(Bundle savedInstanceState) {
		// Portrait is requested before the base class sets itself up.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.MyCreate(savedInstanceState, 2, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and stored first, so GetFragmentView already returns it when the
		// init steps look up views.
		SetFragmentView(R.layout.recommend_ui, inflater, container);
		MyInit();
		return GetFragmentView();
	}

	@Override
	public void MyInit() {
		// Both agents must exist before the threads below start, because the update thread and
		// MyInitData call into them.
		m_oRecommendExclusiveAgent = new RecommendExclusiveAgent(getActivity());
		m_oCheckUpdateApkExclusiveAgent = new CheckUpdateApkExclusiveAgent(
				getActivity());
		// The download singleton is obtained here on the calling thread before the worker thread
		// in InitLogIn calls StartDownLoad on it.
		DownFactoryAgent.GetInstance();
		InitLogIn();
		CheckUpdateVersion();
		super.MyInit();
	}

	/**
	 * On a new thread it waits 4000 ms, then sets the notice listener before calling GetHttpData,
	 * so the result notice has a receiver; the listener posts myInitDataCompleteR through
	 * m_oHandler so the dialog code runs on the handler's thread.
	 */
	private void CheckUpdateVersion() {
		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				m_oCheckUpdateApkExclusiveAgent.SetOnUINotice(new OnUINotice() {
					@Override
					public void GetUINotice() {
						m_oHandler.post(myInitDataCompleteR);
					}
				});
				m_oCheckUpdateApkExclusiveAgent.GetHttpData();
			};
		}.start();
	}

	/**
	 * 加载设置与本地数据并开始下载
	 */
	private void InitLogIn() {
		// All steps run in this order on one worker thread, so StartDownLoad is reached only after
		// the settings and both database queries have returned.
		new Thread() {
			public void run() {
				SetAgent.GetInstance().QueSetData();

				MySQLManage.GetInstance()
						.QueryCatalogComicData(getActivity());

				MySQLManage.GetInstance().QueryDownLoadComicData();

				DownFactoryAgent.GetInstance().StartDownLoad();
			};
		}.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Adds one 30 by 30 pixel dot per banner URL to viewGroup, the first white as the selected
	 * page and the rest black; it relies on InitGridView having emptied viewGroup first.
	 */
	private void ViewPageOffSet() {
		// 将点点加入到ViewGroup中
		// 将圆点图片添加到ImageView数组中
		imageViews = new ImageView[m_zImageUrlArr.size()];
		for (int i = 0; i < m_zImageUrlArr.size(); i++) {
			imageViews[i] = new ImageView(getActivity());
			imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(30, 30));
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.white);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.black);
			}
			viewGroup.addView(imageViews[i]);
		}
	}

	/**
	 * Fills the three grids, replaces the topic rows and rebuilds the banner from the agent's
	 * current data, so it can run again after a reload without duplicating rows or dots.
	 */
	public void InitGridView() {
		recommend_hot.setAdapter(new RecommendAdpart(getActivity(),
				m_oRecommendExclusiveAgent.GetHotList(),
				R.layout.recommend_list_item, 0));
		recommend_editor.setAdapter(new RecommendAdpart(getActivity(),
				m_oRecommendExclusiveAgent.GetEditorList(),
				R.layout.recommend_list_item, 1));
		recommend_like.setAdapter(new RecommendAdpart(getActivity(),
				m_oRecommendExclusiveAgent.GetLikeList(),
				R.layout.recommend_list_item, 2));

		LinearLayout ll_main = (LinearLayout) GetFragmentView().findViewById(
				R.id.ll_main);
		// Rows from an earlier call are removed by reference, leaving the rest of ll_main
		// untouched.
		for (View old : m_zTopicViews) {
			ll_main.removeView(old);
		}
		m_zTopicViews.clear();
		for (int i = 0; i < m_oRecommendExclusiveAgent.GetToPicList().size(); i++) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.recommend_topic_item, null);
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) v
					.findViewById(R.id.iv_itemimg);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(m_oRecommendExclusiveAgent.GetToPicData(i)
					.GetName());
			// Topic images are 0.38 of the screen width, for example 1080 px gives 410 px, with
			// 2.2F handed to SetImgWH.
			PhoneAttribute.GetInstance().SetImgWH(
					iv_itemimg,
					(int) (PhoneAttribute.GetInstance().GetScWidth(
							getActivity()) * 0.38f), 2.2F);
			KImgMemoryTools.GetInstance(getActivity()).disPlayImage(
					iv_itemimg,
					m_oRecommendExclusiveAgent.GetToPicData(i).GetPicUrl(),
					R.drawable.gather_icon, PhoneAttribute.GetInstance().GetListFile(),
					new KImgMemoryTools.BitMapProssesListener() {

						@Override
						public void OnStart() {
						}

						@Override
						public void OnProsses(int prosses, int all) {
						}

						@Override
						public void OnComplete(final ImageView view,
								final Bitmap bitmap, TextView tview) {
							// The bitmap is set through GetHandler rather than directly in the
							// loader callback, and a null view is skipped.
							GetHandler().post(new Runnable() {

								@Override
								public void run() {
									if (view != null)
										view.setImageBitmap(bitmap);
								}
							});
						}

						@Override
						public void OnErr() {
						}
					});
			// The tag carries the topic index for the click handlers.
			v.setTag(i);
			// Every topic but the last opens ListActivity with type 2 and the topic's id and name;
			// the last row opens ToPicListActivity instead.
			if (i < m_oRecommendExclusiveAgent.GetToPicList().size() - 1) {
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (ClickNetWorkState(getActivity())) {
							int pos = (Integer) arg0.getTag();
							Intent t = new Intent(getActivity(),
									ListActivity.class);
							t.putExtra("type", 2);
							t.putExtra("topicid",
									m_oRecommendExclusiveAgent.GetToPicData(pos)
											.GetID());
							t.putExtra(
									"titlename",
									m_oRecommendExclusiveAgent.GetToPicData(pos)
											.GetName());
							getActivity().startActivity(t);
						}
					}
				});
			} else {
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (ClickNetWorkState(getActivity())) {
							int pos = (Integer) arg0.getTag();
							Intent t = new Intent(getActivity(),
									ToPicListActivity.class);
							getActivity().startActivity(t);
						}
					}
				});
			}
			ll_main.addView(v);
			m_zTopicViews.add(v);
		}
		m_zImageUrlArr.clear();
		viewGroup.removeAllViews();
		// The count comes from GetIndexList, while each URL is read with GetActData at the same
		// index.
		for (int i = 0; i < m_oRecommendExclusiveAgent.GetIndexList().size(); i++) {
			m_zImageUrlArr.add(m_oRecommendExclusiveAgent.GetActData(i)
					.GetBigPicUrl());
		}
		// With no banner images it stops here, so no dots are added and the pager is left
		// untouched.
		if (m_zImageUrlArr.size() < 1) {
			return;
		}
		ViewPageOffSet();
		m_oAutoScrollViewPager = (AutoScrollViewPager) GetFragmentView()
				.findViewById(R.id.vp_autoviewpager);
		int m_nPicW = PhoneAttribute.GetInstance().GetScWidth(getActivity());
		// The banner fills the screen width at width divided by 2.57, for example 1080 px wide
		// gives 420 px high.
		int m_nPicH = (int) (m_nPicW / 2.57f);
		PhoneAttribute.GetInstance().SetViewWH(m_oAutoScrollViewPager, m_nPicW,
				m_nPicH);
		m_oAutoScrollViewPager.setAdapter(new ImagePagerAdapter(getActivity(),
				m_zImageUrlArr).setInfiniteLoop(true));
		m_oAutoScrollViewPager.setInterval(3000);
		m_oAutoScrollViewPager.startAutoScroll();
		// Starts deep inside the looping adapter on a whole multiple of the image count, so it
		// shows image 0 with room to swipe backward; three images give position 30000, and 30000 %
		// 3 is 0.
		m_oAutoScrollViewPager.setCurrentItem(m_zImageUrlArr.size() * 10000);
		m_oAutoScrollViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
		m_oAutoScrollViewPager.setFocusable(true);
		m_oAutoScrollViewPager.setFocusableInTouchMode(true);
		m_oAutoScrollViewPager.requestFocus();
	}

	/**
	 * Looks up the views, wires click listeners and event callbacks, and sizes the header images
	 * from the screen width.
	 */
	@Override
	public void MyInitView() {
		relative_nonet = (RelativeLayout) GetFragmentView().findViewById(
				R.id.relative_nonet);
		tv_network_tips = (TextView) GetFragmentView().findViewById(
				R.id.tv_network_tips);
		btn_load_data = (Button) GetFragmentView().findViewById(
				R.id.btn_load_data);
		btn_load_data.setOnClickListener(this);
		iv_hot = (ImageView) GetFragmentView().findViewById(R.id.iv_hot);
		iv_editor = (ImageView) GetFragmentView().findViewById(R.id.iv_editor);
		iv_like = (ImageView) GetFragmentView().findViewById(R.id.iv_like);
		sc_homesc = (MyScrollView) GetFragmentView().findViewById(
				R.id.sc_homesc);
		recommend_hot = (GridView) GetFragmentView().findViewById(
				R.id.recommend_hot);
		recommend_editor = (GridView) GetFragmentView().findViewById(
				R.id.recommend_editor);
		recommend_like = (GridView) GetFragmentView().findViewById(
				R.id.recommend_like);
		iv_background = (ImageView) GetFragmentView().findViewById(
				R.id.iv_background);
		relative_weekupdata = (RelativeLayout) GetFragmentView().findViewById(
				R.id.relative_weekupdata);
		iv_weekupdata = (ImageView) GetFragmentView().findViewById(
				R.id.iv_weekupdata);
		iv_weekupdata.setOnClickListener(this);
		hcv_list = (HorizontalScrollView) GetFragmentView().findViewById(
				R.id.hcv_list);
		viewGroup = (LinearLayout) GetFragmentView().findViewById(R.id.viewGroup);
		// 总宽度
		int toppicW = PhoneAttribute.GetInstance().GetScWidth(getActivity())
				- KPhoneTools.GetInstance().dip2px(getActivity(), 30);
		int toppicH = (int) (toppicW / 13.1f);

		PhoneAttribute.GetInstance().SetViewWH(iv_weekupdata, toppicW,
				(int) (toppicW / 4f));

		PhoneAttribute.GetInstance().SetViewWH(iv_hot, toppicW, toppicH);
		PhoneAttribute.GetInstance().SetViewWH(iv_editor, toppicW, toppicH);
		PhoneAttribute.GetInstance().SetViewWH(iv_like, toppicW, toppicH);
		inItOnclickListener();// 按钮
		OnViewPage();// 跳转
		super.MyInitView();
	}

	// 监听点击事件
	private void inItOnclickListener() {
		// Registers a listener with the EventManage singleton; the clicked item's packageName is
		// passed to start as the store app to use.
		EventManage.GetInstance().SetOnItemClickEvent(new OnItemClickEvent() {
			@Override
			public void OnItemListener(ArrayList<AppInfo> listInfo,
					int position) {
				start(listInfo.get(position).packageName);
			}
		});
	}

	// 在指定的应用市场中打开本应用的详情页
	public void start(String paramString) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");

			Uri uri = Uri.parse("market://details?id="
					+ getActivity().getPackageName());

			intent.setData(uri);

			intent.setPackage(paramString);

			startActivity(intent);
		} catch (Exception localException) {
			KPhoneTools.GetInstance().ShowToastCENTER(getActivity(),
					"抱歉，您手机未安装该应用市场");
		}
	}

	/**
	 * Registers the banner click listener with EventManage; the pager reports its raw looping
	 * position.
	 */
	public void OnViewPage() {
		EventManage.GetInstance().SetViewPageEvent(new ViewPageListener() {

			@Override
			public void ViewPageOnClickListener(int pos) {
				// Maps the raw position to a real index, for example 30004 with three images gives
				// 1.
				int i = pos % m_zImageUrlArr.size();
				if (ClickNetWorkState(getActivity())) {
					// The item type chooses the target: 1 in-app WebUI with URL and title, 2 the
					// phone's web view, 3 QmiconWebUI, 4 the comic catalog, 5 ConnectUI with an
					// orderid of comic id, underscore, order index; any other type does nothing.
					switch (m_oRecommendExclusiveAgent.GetActData(i).GetType()) {
					case 1:
						Intent t = new Intent(getActivity(), WebUI.class);
						t.putExtra("URL", m_oRecommendExclusiveAgent
								.GetActData(i).GetDescUrl());
						t.putExtra("titlename", m_oRecommendExclusiveAgent
								.GetActData(i).GetName());
						getActivity().startActivity(t);
						break;
					case 2:
						KPhoneTools.GetInstance().OpenPhoneWebView(
								getActivity(),
								m_oRecommendExclusiveAgent.GetActData(i)
										.GetDescUrl());
						break;
					case 3:
						Intent a = new Intent(getActivity(), QmiconWebUI.class);
						a.putExtra("web_url", m_oRecommendExclusiveAgent
								.GetActData(i).GetDescUrl());
						getActivity().startActivity(a);
						break;
					case 4:
						Intent i2 = new Intent(getActivity(),
								CataLogFramentUI.class);
						i2.putExtra("comicid", m_oRecommendExclusiveAgent
								.GetActData(i).GetComicID());
						getActivity().startActivity(i2);
						break;
					case 5:
						Intent i3 = new Intent(getActivity(),
								ConnectUI.class);
						i3.putExtra("orderid", 
								m_oRecommendExclusiveAgent.GetActData(i).GetComicID()+"_"+m_oRecommendExclusiveAgent.GetActData(i).GetOrderIdx());
						Log.i("ubai---", "ubai----"+
								m_oRecommendExclusiveAgent.GetActData(i).GetComicID()+"_"+m_oRecommendExclusiveAgent.GetActData(i).GetOrderIdx());
						getActivity().startActivity(i3);
						break;
					default:
						break;
					}
				}
			}
		});

	}

	/**
	 * Requests the recommend data and sets the agent's notice to call PostRunable; SetReloadData
	 * calls this again, replacing the earlier listener.
	 */
	@Override
	public void MyInitData() {
		m_oRecommendExclusiveAgent.GetHttpData();
		m_oRecommendExclusiveAgent.SetOnUINotice(new OnUINotice() {

			@Override
			public void GetUINotice() {
				PostRunable();
			}
		});
		super.MyInitData();
	}

	/**
	 * Hides the placeholder background and ends the loading state before filling the header
	 * images, weekly image, grids, topics and banner.
	 */
	@Override
	public void MyInitDataComplete() {
		iv_background.setVisibility(View.GONE);
		MyEnd();
		TopPicLoad(iv_hot, m_oRecommendExclusiveAgent.GetHotPicUrl());
		TopPicLoad(iv_editor, m_oRecommendExclusiveAgent.GetEditorPicUrl());
		TopPicLoad(iv_like, m_oRecommendExclusiveAgent.GetLikePicUrl());
		WeekPicLoad(iv_weekupdata, m_oRecommendExclusiveAgent.GetWeekPicUrl());
		InitGridView();
		super.MyInitDataComplete();
	}

	/**
	 * Loads a header image with the e6e6e6 color as placeholder and sets the bitmap through
	 * GetHandler when it arrives.
	 */
	private void TopPicLoad(ImageView img, String picurl) {
		KImgMemoryTools.GetInstance(getActivity()).disPlayImage(img, picurl,
				R.color.e6e6e6, PhoneAttribute.GetInstance().GetListFile(), new KImgMemoryTools.BitMapProssesListener() {

					@Override
					public void OnStart() {
					}

					@Override
					public void OnProsses(int prosses, int all) {
					}

					@Override
					public void OnComplete(final ImageView view,
							final Bitmap bitmap, TextView tview) {
						GetHandler().post(new Runnable() {

							@Override
							public void run() {
								if (view != null)
									view.setImageBitmap(bitmap);
							}
						});
					}

					@Override
					public void OnErr() {
					}
				});
	}

	/**
	 * Same loading as TopPicLoad, used for the weekly-update image.
	 */
	private void WeekPicLoad(ImageView img, String picurl) {
		KImgMemoryTools.GetInstance(getActivity()).disPlayImage(img, picurl,
				R.color.e6e6e6, PhoneAttribute.GetInstance().GetListFile(), new KImgMemoryTools.BitMapProssesListener() {

					@Override
					public void OnStart() {
					}

					@Override
					public void OnProsses(int prosses, int all) {
					}

					@Override
					public void OnComplete(final ImageView view,
							final Bitmap bitmap, TextView tview) {
						GetHandler().post(new Runnable() {

							@Override
							public void run() {
								if (view != null)
									view.setImageBitmap(bitmap);
							}
						});
					}

					@Override
					public void OnErr() {
					}
				});
	}

	/**
	 * The reload button retries loading; the weekly image opens TracKingTableUI only when the
	 * network check passes.
	 */
	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
		case R.id.btn_load_data:
			SetReloadData();
			break;
		case R.id.iv_weekupdata:
			if (ClickNetWorkState(getActivity())) {
				i = new Intent(getActivity(), TracKingTableUI.class);
				startActivity(i);

			}
			break;
		}
	}

	@Override
	public void OnLoginComplete() {

	}

	/** QQLoginListener **/
	@Override
	public void OnLoginErr(String errcode) {
	}

	/**
	 * 进入时没有网络数据
	 */
	@Override
	public void OnNOBreak() {
		// The listener is set before the cache is parsed, so parsing cached data notifies
		// PostRunable just as a live load does.
		m_oRecommendExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				PostRunable();
			}
		});
		String oldmantxt = KFileTools.GetInstance().ReadTxtForFile(
				PhoneAttribute.GetInstance().GetCacheFile(),
				PhoneAttribute.GetInstance().GetHomeCacheRecommend());
		// Cached text is parsed on a worker thread; when the read gives no text, the failure panel
		// is shown instead.
		if (!oldmantxt.equals("")) {
			final String tmpstr = oldmantxt;
			new Thread() {
				public void run() {
					m_oRecommendExclusiveAgent.ParseFileJsonCache(tmpstr);
				}
			}.start();
		} else {
			NetWorkShowView(false);
		}
		super.OnNOBreak();
	}

	/**
	 * 点击重新加载数据
	 */
	private void SetReloadData() {
		// Only with network: shows loading, requests the data again and hides the failure panel.
		if (ClickNetWorkState(getActivity())) {
			StartLoading(2);
			MyInitData();
			NetWorkShowView(true);
		}
	}

	/**
	 * 切换页显示的状态
	 */
	private void NetWorkShowView(boolean isnetwork) {
		// True hides the failure panel; false sets the fail text, shows the panel and ends the
		// loading state.
		if (isnetwork) {
			relative_nonet.setVisibility(View.GONE);
		} else {
			tv_network_tips.setText(getActivity().getResources().getString(
					R.string.fail));
			relative_nonet.setVisibility(View.VISIBLE);
			MyEnd();
		}
	}

	/**
	 * 二维适配器的具体实现
	 * 
	 */
	public class RecommendAdpart extends MyAdapter {

		int type = 0;

		public RecommendAdpart(Context c, List<Object> lists, int layoutId,
				int idx) {
			super(c, lists, layoutId);
			type = idx;
			// Item width is a third of the screen minus 60 dp, for example (1080 - 180) / 3 = 300
			// px at density 3.
			m_nItempicW = (int) ((PhoneAttribute.GetInstance().GetScWidth(
					mContext) - (int) KPhoneTools.GetInstance()
					.dip2px(mContext, 60)) / 3.0f);
			m_nItempicH = (int) (m_nItempicW * 1.33f);
		}

		/**
		 * These initializers run before the constructor body whatever their position, so the
		 * constructor's values stand.
		 */
		int m_nItempicW = 0, m_nItempicH = 0;

		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) vh
					.getConvertView().findViewById(R.id.iv_itemimg);
			PhoneAttribute.GetInstance().SetImgWH(iv_itemimg, m_nItempicW,
					0.75f);
			TextView tv_workname = (TextView) vh.getConvertView().findViewById(
					R.id.tv_workname);
			TextView tv_seeidx_lastidx = (TextView) vh.getConvertView()
					.findViewById(R.id.tv_seeidx_lastidx);
			// When the agent has no comic for this position the image and text stay as they were,
			// but the click listener below is still set.
			if (m_oRecommendExclusiveAgent.GetComicData(position, type) != null) {
				KImgMemoryTools
						.GetInstance(mContext)
						.disPlayImage(
								iv_itemimg,
								m_oRecommendExclusiveAgent.GetComicData(
										position, type).GetPicUrl_240_320(),
								R.drawable.work_bg, PhoneAttribute.GetInstance().GetListFile(),
								new KImgMemoryTools.BitMapProssesListener() {

									@Override
									public void OnStart() {
									}

									@Override
									public void OnProsses(int prosses, int all) {
									}

									@Override
									public void OnComplete(
											final ImageView view,
											final Bitmap bitmap, TextView tview) {
										GetHandler().post(new Runnable() {

											@Override
											public void run() {
												if (view != null)
													view.setImageBitmap(bitmap);
											}
										});

									}

									@Override
									public void OnErr() {
									}
								});
				tv_workname.setText(m_oRecommendExclusiveAgent.GetComicData(
						position, type).GetName());
				tv_seeidx_lastidx.setText(m_oRecommendExclusiveAgent
						.GetComicData(position, type).GetBestlast()
						+ mContext.getResources().getString(
								R.string.hua));
			}

			vh.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ClickNetWorkState(getActivity())) {
						// The position is read from the ViewHolder in the view's tag when the
						// click happens, not from the value captured in convert.
						ViewHolder vhh = (ViewHolder) arg0.getTag();
						int pos = vhh.GetCurPos();
						Intent t = new Intent(mContext, CataLogFramentUI.class);
						t.putExtra(
								"comicid",
								m_oRecommendExclusiveAgent.GetComicData(pos,
										type).GetID());
						mContext.startActivity(t);
					}
				}
			});
		}

	}

	/**
	 * Keeps the dot indicator in step with the looping banner.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// 设置图片滚动指示器背景
			int pos = position % m_zImageUrlArr.size();
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[pos]
						.setBackgroundResource(R.drawable.white);
				if (pos != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.black);
				}
			}
		}

	}

	/**
	 * Posted by the update-check callback; it reads the shared static UpDateState.code and shows
	 * the mandatory or optional update dialog, or nothing.
	 */
	public Runnable myInitDataCompleteR = new Runnable() {
		@Override
		public void run() {
			if (UpDateState.code.equals("2")) { // 强制更新
				MyDiaLog
						.GetInstance()
						.ShowMandatoryDiaLog(getActivity());
			} else if (UpDateState.code.equals("1")) { // 弹性更新
				MyDiaLog.GetInstance().showUpdateAPK(
						getActivity());
			} else if (UpDateState.code.equals("0")) { // 已是最新版本

			}
		}
	};
}
