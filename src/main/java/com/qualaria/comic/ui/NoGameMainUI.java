/*
 * Hosts the main screen: four child activities are started through a LocalActivityManager, and
 * their views become the pages of a ViewPager driven by a bottom RadioGroup of tabs. The host
 * forwards resume, pause, stop and destroy to those children and routes the back key to the
 * current page or to an exit dialog. Shelf edit mode is driven by events: "reset_bottom_view"
 * swaps the tabs for a delete bar, and "change_text_num" updates the selected count that the
 * delete dialog uses. doBusiness also starts the download service and the SD-card receiver, which
 * onDestroy stops and unregisters.
 */
package com.qualaria.comic.ui;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltetec.DownloadNotificationService;
import com.beltetec.base.utils.base.DensityUtil;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.base.ActivityStackManager;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.base.BaseApplication;
import com.qualaria.comic.customview.NoScrollViewPager;
import com.qualaria.comic.dialog.AppInfoDialog;
import com.qualaria.comic.dialog.DeleteConfirmDialog;
import com.qualaria.comic.dialog.ExitDialog;
import com.qualaria.comic.presenter.AppDataManager;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.sd.SdBroadcastReceiver;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.util.MarketHelper;
import com.qualaria.comic.util.UpdateChecker;
import com.qualaria.comic.web.MainFullWebUi;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.config.ConfigManager;
import comic.qingman.lib.uimoudel.app.cbdata.CbAppInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的tab切换
 * 
 * 
 */
public class NoGameMainUI extends BaseActivity {
	private Context context = this;
	public static final String APP_EXIT = "APP_EXIT";
	/**
	 * Message id that carries a guide key in arg1 from the "SHOW_GUIDE" event to showGuide via
	 * handleMessage2.
	 */
	public static final int SHOW_GUIDE_MSG = 101; // 首次进入引导

	private RadioGroup tabGroup;
	private NoScrollViewPager viewPager;
	private LocalActivityManager activityManager;
	private List<View> pageViews = null;
	private ViewListAdapter pagerAdapter;
	private PageChangeListener pageListener;
	private ViewGroup rootLayout;
	private View bottomLayout;
	private ImageView deleteIcon;
	private TextView numText;
	private TextView deleteText;
	/**
	 * Last count received through "change_text_num"; showDeleteFragment opens the confirm dialog
	 * only while this is above zero.
	 */
	private int selectedCount = 0;   //选中的数字
	/**
	 * Set again in doBusiness, so onResume chooses the starting page once, after the tabs exist.
	 */
	private boolean firstResume = true;
	private Intent downloadIntent;
	private BroadcastReceiver sdReceiver;
	private AppDataManager recommendHelper;//推荐数据管理
	/**
	 * True while the delete bar replaces the tabs. On pages 0 and 3, the back key then posts
	 * "reset_shelves" instead of opening the exit dialog.
	 */
	private boolean inEditMode=false;

	@Override
	protected void handleMessage2(Message msg) {
		switch (msg.what) {
		case SHOW_GUIDE_MSG:
			showGuide(msg.arg1);
			break;
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.ui_main_no_game);
		ThirdChannelManager.getInstance().attach(context);
		// Not in single mode, so several embedded activities can run at once. Its lifecycle is
		// driven by hand from this activity's callbacks, starting with dispatchCreate below.
		activityManager = new LocalActivityManager(this, false);
		recommendHelper=new AppDataManager();
		activityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		tabGroup = (RadioGroup) findViewById(R.id.rg_main);
		viewPager = (NoScrollViewPager) findViewById(R.id.vp_main);
		// Keeps up to three pages on each side attached, so with four pages none are torn down
		// when switching tabs.
		viewPager.setOffscreenPageLimit(3);
		rootLayout = (ViewGroup) findViewById(R.id.fl_root);
		setupTabIcons();

		// 底部删除页面
		bottomLayout = findViewById(R.id.comic_bottom_layout);
		numText = (TextView) bottomLayout.findViewById(R.id.tv_num);
		deleteIcon = (ImageView) bottomLayout.findViewById(R.id.iv_delete);
		deleteText = (TextView) bottomLayout.findViewById(R.id.tv_delete);
		resetBottomView(false);
	}

	@Override
	public void setListener() {
		tabGroup.setOnCheckedChangeListener(new TabCheckListener());
		bottomLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               showDeleteFragment();
            }
		});
		
		// Event data must be a Boolean here, and an Integer for "change_text_num" and
		// "SHOW_GUIDE". These casts are unboxed directly into primitives.
		helper.register("reset_bottom_view", new EventCallback<Event>() {
			@Override
			public void onEvent(Event event) {
				Boolean show = (Boolean) event.getData();
				resetBottomView(show);
			}
		});

		helper.register("change_text_num", new EventCallback<Event>() {
			@Override
			public void onEvent(Event event) {
				selectedCount = (Integer)event.getData();
				changeTextNum(selectedCount);
			}
		});

		helper.register("add_more_comics", new EventCallback<Event>() {
			@Override
			public void onEvent(Event event) {
				if (viewPager != null) {
					// Jumps to page 1, the recommendation web page, without animation.
					viewPager.setCurrentItem(1, false);
				}
			}
		});

		helper.register(APP_EXIT, new EventCallback<Event>() {
			@Override
			public void onEvent(Event event) {
				showPropmtDialog();
			}
		});
		
		//新的消息通知
		helper.register("new msg available",new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                // The refresh is posted to the UI thread, so it runs there whichever thread
                // delivered the event.
                runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						refreshMessages();
					}
				});
            }
        });
		
		helper.register("SHOW_GUIDE",new EventCallback<Event>() {

		    @Override
		    public void onEvent(Event body) {
		        int ikey=(Integer) body.getData();
		        // Goes through the handler instead of calling showGuide directly, so the guide is
		        // shown from handleMessage2.
		        sendMessage(SHOW_GUIDE_MSG, ikey, 0, null);
		    }
		}); 
	}

	private void refreshMessages() {
	    
    }

    @Override
	public void doBusiness() {
		firstResume = true;
		setupTabs();
		refreshMessages();
		//获取推荐数据
		recommendHelper.loadAppInfo();
	
		// 检测更新
		checkUpdate();
		ThirdChannelManager.getInstance().attach(this);
		//下载服务
		downloadIntent=new Intent(this, DownloadNotificationService.class);
		
		startService(downloadIntent);
		//SD卡状态监听
		sdReceiver = SdBroadcastReceiver.register(this);
		
	}

	/**
	 * In edit mode the tabs become INVISIBLE, so they keep their space, and the count display
	 * resets to its empty state. Leaving edit mode hides the bar with GONE.
	 */
	public void resetBottomView(boolean showBottomView) {
		inEditMode=showBottomView;
		if (showBottomView) {
			bottomLayout.setVisibility(View.VISIBLE);
			tabGroup.setVisibility(View.INVISIBLE);
			changeTextNum(0);
		} else {
			bottomLayout.setVisibility(View.GONE);
			tabGroup.setVisibility(View.VISIBLE);
		}
	}

	public void changeTextNum(int num) {
		// Zero and negative counts both show the grey, inactive delete state with no number.
		if (num > 0) {
			numText.setVisibility(View.VISIBLE);
			deleteIcon.setImageResource(R.drawable.has_delete);
			deleteText.setTextColor(Color.parseColor("#FA927B"));
			numText.setText(String.valueOf(num));
		} else {
			numText.setVisibility(View.GONE);
			deleteIcon.setImageResource(R.drawable.no_delete);
			deleteText.setTextColor(Color.parseColor("#999999"));
		}

	}

	private DeleteConfirmDialog deleteDialog;

	public void showDeleteFragment() {
		// With nothing selected, only a toast appears. The dialog is created once and reused; its
		// content and listener are replaced on each call. Confirming posts
		// "delete_selected_comics".
		if (selectedCount > 0) {
			String msg = showSizeMsg(selectedCount);
			if (deleteDialog == null) {
				deleteDialog = new DeleteConfirmDialog(this);
			}
			deleteDialog.setContent(msg, new DeleteConfirmDialog.ConfirmListener() {
				
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onConfirm() {
				    EventDispatcher.getInstance().post(new Event("delete_selected_comics"));
				}
			});
			
			deleteDialog.setLocation(this.rootLayout, Gravity.BOTTOM, 0, 0);
			deleteDialog.showPopup();
		} else {
			showToast(R.string.no_one_selected);
		}
	}

	public String showSizeMsg(int size) {
		String format = getString(R.string.msg_size);
		String result = String.format(format, size);
		return result;
	}

	@Override
	public void viewClick(View view) {

	}

	@Override
	public void uiDestroy() {
		// Releases the page views and the share dialog; the embedded activities themselves are
		// torn down by dispatchDestroy in onDestroy.
		if (pageViews != null) {
		    pageViews.clear();
            pageViews = null;
		}
		if(appInfoDialog!=null){
		    appInfoDialog.release();
		    appInfoDialog=null;
		}
	}

	@Override
	protected void onResume() {
		// Picks the first page only on the first resume after doBusiness. If
		// BaseUtil.shouldShowShelf() is true, it shows the shelf with its guide; otherwise it
		// shows the recommendation page at index 1. Later resumes keep the current page.
		if (firstResume) {
			if (BaseUtil.shouldShowShelf()) {
				showGuide(1001);
				viewPager.setCurrentItem(0, false);
			} else {
				viewPager.setCurrentItem(1, false);
			}
			firstResume = false;
		}
		super.onResume();
		// Children resume after the host's own onResume, while onPause and onStop below notify the
		// children before calling super.
		activityManager.dispatchResume();
	}

	// 重新加载书架
	public void resetBookShelfs() {
	    EventDispatcher.getInstance().post(new Event("reset_shelves"));
	}

	@Override
	protected void onPause() {
		activityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onStop() {
		activityManager.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
	    // Both calls use objects created in doBusiness, so doBusiness must have run before the
	    // activity is destroyed.
	    unregisterReceiver(sdReceiver);
	    stopService(downloadIntent);
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed here. Every other key event, including the
		// back key's ACTION_UP, goes through super.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBackKey();
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	private void handleBackKey() {
		int currentId = viewPager.getCurrentItem();
		// The host handles pages 0 and 3 itself: in edit mode, back leaves editing through
		// "reset_shelves"; otherwise the exit dialog opens. On pages 1 and 2, the back press goes
		// to the embedded activity started under that page's tag.
		if ((currentId == 0 || currentId == 3)) {
			if (inEditMode) {
				resetBookShelfs();
			} else {
				showPropmtDialog();
			}

		} else {
			// The TAB_NAMES index equals the page index because setupTabs starts each page with
			// the tag at the same position.
			final String id = TAB_NAMES[currentId];
			activityManager.getActivity(id).onBackPressed();
		}
	}

	/**
	 * Builds a new dialog on each call. Every button dismisses it before acting, and exit-now
	 * quits the app through ActivityStackManager.
	 */
	public void showPropmtDialog() {
		final ExitDialog exitDialog = new ExitDialog(context);
		exitDialog.setExitListener(new ExitDialog.ExitListener() {

			@Override
			public void onRate(Dialog dialog, View v) {
				dialog.dismiss();
				MarketHelper.openMarket(context, getPackageName());
			}

			@Override
			public void onFeedback(Dialog dialog, View v) {
				dialog.dismiss();
				// 跳转到意见反馈
				Navigator.toFeedback(context, false);
			}

			@Override
			public void onExitNow(Dialog dialog, View v) {
				dialog.dismiss();
				ActivityStackManager.getInstance().exitApp(context);
			}

			@Override
			public void onShare(Dialog dialog, View v) {
				dialog.dismiss();
				showShareDialog();
			}
		});
		exitDialog.setTitleText(getString(R.string.exit_app));
		exitDialog.setButtonTexts(getString(R.string.exit_now),
				getString(R.string.exit_feedback),
				getString(R.string.person_center_appraise_title) + "\u03b5\u0669(\u0e51> \u2083 <)\u06f6\u0437",
				getString(R.string.exit_share));
		exitDialog.show();
	}

	public void checkUpdate() {
		UpdateChecker checker = new UpdateChecker();
		checker.setCallback(new UpdateChecker.Callback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onHasUpdate(boolean updateTips) {
			}

			@Override
			public void onNoUpdate() {
			}

			@Override
			public void onNetworkError() {
			}
		});
		checker.check(this);
	}

	private AppInfoDialog appInfoDialog;

	private void showShareDialog() {
		// Without app info from AppDataManager, a plain share of the good_comic text is used.
		// Otherwise the app-info popup is shown; it is created once and then reused with new data.
		CbAppInfoData bean = recommendHelper.getAppInfo();
		if (bean == null) {
			MarketHelper.share(context,
					getString(R.string.good_comic));
		} else {
			if (appInfoDialog == null) {
				appInfoDialog = new AppInfoDialog(this);
			}
			appInfoDialog.setData(bean);
			appInfoDialog.setLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			appInfoDialog.showPopup();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach ThirdChannelManager only after the share popup has been created at least
		// once.
		if (appInfoDialog != null) {
			 ThirdChannelManager.getInstance().onActivityResult(
					requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// /////////////////////////////以下是viewpager和tab控制////////////////////////////

	private static final String TAB_NAMES[] = new String[] { "one", "two",
			"three", "four_info_near_comic" };

	private void setupTabs() {
		// Builds the four pages in tab order: shelf, recommendation web page, category web page
		// and person centre. Each is started as an embedded activity. Both web pages use
		// MainFullWebUi and differ only in the "uri" extra read from the web config.
		pageViews = new ArrayList<View>();

		Intent intent = new Intent(this, ShelvesMainUi.class);
		pageViews.add(startTab(TAB_NAMES[0], intent));

		intent = new Intent(this, MainFullWebUi.class);
		String url = ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getRecommend();
		intent.putExtra("uri", url);
		pageViews.add(startTab(TAB_NAMES[1], intent));

		intent = new Intent(this, MainFullWebUi.class);
		String urlc = ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getCategory();
		intent.putExtra("uri", urlc);
		pageViews.add(startTab(TAB_NAMES[2], intent));

		intent = new Intent(this, PersonCenterUI.class);
		pageViews.add(startTab(TAB_NAMES[3], intent));

		pagerAdapter = new ViewListAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0, false);
		pageListener = new PageChangeListener();
		viewPager.addOnPageChangeListener(pageListener);

	}

	private View startTab(String tag, Intent content) {
		// The embedded activity's Window is returned, and its decor view becomes the page shown in
		// the pager.
		return activityManager.startActivity(tag, content).getDecorView();
	}

	class ViewListAdapter extends PagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE; // POSITION_NONE强制刷新
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by the view itself, because instantiateItem returns the same view
			// it adds.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(pageViews.get(position));
		}
	}

	class PageChangeListener implements
			ViewPager.OnPageChangeListener {
		private boolean personShow = false;

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps the radio tabs in step with the page by checking the group child at the same
		 * index, so the RadioGroup must hold a RadioButton at each page index. The person-centre
		 * guide is requested only on the first visit to page 3 for this listener.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
			if (personShow == false && position == 3) {
				personShow = true;
				showGuide(1003);
			}
		}

	}

	class TabCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		    // Every tab change posts "reset_shelves" before switching pages. An id other than the
		    // four leaves the page unchanged.
		    EventDispatcher.getInstance().post(new Event("reset_shelves"));
			if (checkedId == R.id.rb_1) {
				viewPager.setCurrentItem(0, false);
			} else if (checkedId == R.id.rb_2) {
				viewPager.setCurrentItem(1, false);
			} else if (checkedId == R.id.rb_3) {
				viewPager.setCurrentItem(2, false);
			} else if (checkedId == R.id.rb_4) {
				viewPager.setCurrentItem(3, false);
			}
		}
	}

	private void setupTabIcons() {
		Drawable icon;
		// Takes each tab's top compound drawable, index 1 of getCompoundDrawables, and gives it
		// explicit dp-based bounds. It is then set back as the top drawable, because
		// setCompoundDrawables uses the bounds exactly as given. For example, tab 0's icon spans 2
		// to 32 dp across and 6 to 27 dp down. Tabs beyond index 3 keep their current bounds.
		for (int k = 0; k < tabGroup.getChildCount(); k++) {
			icon = ((RadioButton) tabGroup.getChildAt(k))
					.getCompoundDrawables()[1];
			switch (k) {
			case 0:
				icon.setBounds(DensityUtil.dip2px(context, 2.0F), DensityUtil.dip2px(context, 6.0F),
						DensityUtil.dip2px(context, 32.0F), DensityUtil.dip2px(context, 27.0F));
				break;
			case 1:
				icon.setBounds(0, DensityUtil.dip2px(context, 5.0F), DensityUtil.dip2px(context, 25.0F),
						DensityUtil.dip2px(context, 28.0F));
				break;
			case 2:
				icon.setBounds(0, DensityUtil.dip2px(context, 5.0F), DensityUtil.dip2px(context, 23.0F),
						DensityUtil.dip2px(context, 28.0F));
				break;
			case 3:
				icon.setBounds(0, DensityUtil.dip2px(context, 5.0F), DensityUtil.dip2px(context, 23.0F),
						DensityUtil.dip2px(context, 28.0F));
				break;
			}

			((RadioButton) tabGroup.getChildAt(k)).setCompoundDrawables(null,
					icon, null, null);

		}
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}

	public void showGuide(int key) {
		// Any key other than these three does nothing.
		if (key == 1001) {
			// 书架新手指引
			bookGuideImages();
		} else if (key == 1002) {
			// 下载管理新手指引
			downloadGuideImages();
		} else if (key == 1003) {
			// 个人中心新手指引
			personGuideImages();
		}
	}

	// 下载页面一个新手指引
	public void downloadGuideImages() {
		// Each guide is gated by its own key in BaseApplication.hasShowGuide, and its images are
		// placed over the root layout.
		if (!BaseApplication.hasShowGuide(context, "BOOK_DOWNLOAD_GUIDE")) {
			BaseApplication.showGuideImages(context, this.rootLayout,
					R.drawable.download_guide);
		}
	}

	// 书架页面的4个新手指引
	private boolean bookGuideShown=false;
	public void bookGuideImages() {
		// The flag is set before the BOOK_GUIDE check, so this instance tries the shelf guide at
		// most once, even when the check reports it was already shown.
		if(!bookGuideShown){
		    bookGuideShown=true;
		    if (!BaseApplication.hasShowGuide(context, "BOOK_GUIDE")) {
                bookGuideShown=true;
                BaseApplication.showGuideImages(context, this.rootLayout,
                        R.drawable.book_guide_1, R.drawable.book_guide_2,
                        R.drawable.book_guide_3, R.drawable.book_guide_4);
            }
		}
	}

	// 个人中心页面的一个新手指引
	public void personGuideImages() {
		if (!BaseApplication.hasShowGuide(context, "PERSON_CENTER_GUIDE")) {
			BaseApplication.showGuideImages(context, this.rootLayout,
					R.drawable.person_guide);
		}
	}

}
