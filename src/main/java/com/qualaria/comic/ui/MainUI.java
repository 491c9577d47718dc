/*
 * Main screen hosting five pages, each an activity started inside a LocalActivityManager whose
 * decor view becomes a ViewPager page, with a RadioGroup of tabs kept in step with the pager. The
 * hosted activities receive lifecycle calls by hand: creation through dispatchCreate in init, then
 * resume, pause, stop and destroy from the matching overrides. Event-bus callbacks registered in
 * setListener do several jobs: they swap the bottom area between the tab bar and a delete bar for
 * the shelf page, update the selected count, jump to page 1, open the exit dialog and request
 * guide overlays. The back key goes either to the exit dialog or to the current page's hosted
 * activity, and the exit dialog leads to feedback, the market, sharing or quitting.
 */
package com.qualaria.comic.ui;

import android.app.Activity;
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
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.qualaria.comic.R;
import com.qualaria.comic.base.ActivityStackManager;
import com.qualaria.comic.base.BaseActivity;
import com.qualaria.comic.base.BaseApplication;
import com.qualaria.comic.customview.NoScrollViewPager;
import com.qualaria.comic.dialog.AppInfoDialog;
import com.qualaria.comic.dialog.DeleteConfirmDialog;
import com.qualaria.comic.dialog.ExitDialog;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.presenter.AppDataManager;
import com.qualaria.comic.sd.SdBroadcastReceiver;
import com.qualaria.comic.thirdChannel.ThirdChannelManager;
import com.qualaria.comic.util.MarketHelper;
import com.qualaria.comic.util.UpdateChecker;
import com.qualaria.comic.web.MainFullWebUi;
import com.qualaria.comic.web.MainGameFullWebUi;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.config.ConfigManager;
import comic.qingman.lib.uimoudel.app.cbdata.CbAppInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面：主界面
 */
public class MainUI extends BaseActivity {

    /**
     * Guide ids accepted by showGuide; a SHOW_GUIDE event carries one of them as its Integer
     * payload.
     */
    public static final int BOOK_GUIDE = 1001, DOWNLOAD_GUIDE = 1002, PERSON_GUIDE = 1003;
    /**
     * Event names: APP_EXIT opens the exit dialog, and SHOW_GUIDE requests a guide overlay.
     */
    public static final String APP_EXIT = "APP_EXIT", SHOW_GUIDE = "SHOW_GUIDE";
    /**
     * Handler message code that moves a SHOW_GUIDE event into handleMessage2.
     */
    public static final int SHOW_GUIDE_MSG = 101;
    /**
     * 各页面 Activity 的 id
     */
    private static final String[] pageTags = {"one", "two", "three", "four_info_near_comic", "five"};
    /**
     * viewpage和tab
     */
    private NoScrollViewPager viewPager;
    /**
     * 标签布局
     */
    private RadioGroup tabGroup;

    /**
     * 当前删除状态
     */
    private boolean inSelectionMode = false;
    /**
     * Stops bookGuideImages from requesting the shelf guide more than once per activity instance.
     */
    private boolean guideShown = false;             // 是否显示过向导

    private DeleteConfirmDialog deleteDialog;
    /**
     * Hosts the five page activities; the dispatch calls in this class's lifecycle methods keep
     * them in step with it.
     */
    private LocalActivityManager activityManager;
    private PageAdapter pageAdapter;
    private PageChangeListener pageListener;
    private Context context = this;
    private List<View> pageViews = null;
    private AppInfoDialog appInfoDialog;

    private ViewGroup rootLayout;
    private View bottomLayout;
    private TextView selectedNumText;
    private ImageView deleteIcon;
    private TextView deleteText;
    /**
     * Last count received from the change_text_num event; showDeleteFragment opens the dialog only
     * when this count is above zero.
     */
    private int selectedCount = 0;
    /**
     * Kept so onDestroy stops the same service that doBusiness started.
     */
    private Intent downloadServiceIntent;
    /**
     * Kept so onDestroy unregisters the same receiver that doBusiness registered.
     */
    private BroadcastReceiver sdReceiver;
    /**
     * Makes onResume choose the starting page and the shelf guide only once; doBusiness sets it to
     * true again.
     */
    private boolean firstResume = true;             // 是否是第一次创建
    private AppDataManager appData;

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case SHOW_GUIDE_MSG:
                // arg1 holds the guide id taken from the SHOW_GUIDE event.
                showGuide(msg.arg1);
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_main);
        ThirdChannelManager.getInstance().attach(context);            // 第三方渠道初始化
        activityManager = new LocalActivityManager(this, false);
        appData = new AppDataManager();
        // Passes the saved state to the manager so the hosted activities can restore from it.
        activityManager.dispatchCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_main);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_main);
        // Keeps up to three pages on each side of the current one attached; with five pages, page
        // 0 keeps pages 1 to 3.
        viewPager.setOffscreenPageLimit(3);                 // 离线3个页面

        rootLayout = (ViewGroup) findViewById(R.id.fl_root);
        styleTabIcons();                                     //  导航栏

        bottomLayout = findViewById(R.id.comic_bottom_layout);
        selectedNumText = (TextView) bottomLayout.findViewById(R.id.tv_num);
        deleteIcon = (ImageView) bottomLayout.findViewById(R.id.iv_delete);
        deleteText = (TextView) bottomLayout.findViewById(R.id.tv_delete);
        // Applies the initial mode, which is false, so the tab bar shows and the delete bar is
        // gone.
        resetBottomView(inSelectionMode);
    }

    @Override
    public void setListener() {
        tabGroup.setOnCheckedChangeListener(new TabCheckListener());            // tab监听

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFragment();                                   // 删除
            }
        });

        // The payload is a Boolean: true enters selection mode and shows the delete bar, false
        // restores the tabs.
        helper.register("reset_bottom_view", new EventCallback<Event>() {                                                //重置底部事件
            @Override
            public void onEvent(Event event) {
                boolean isSelect = (Boolean) event.getData();
                resetBottomView(isSelect);
            }
        });

        helper.register("change_text_num", new EventCallback<Event>() {                                              // 改变删除条目数
            @Override
            public void onEvent(Event event) {
                // The count is stored before the label is refreshed, so the delete dialog later
                // uses the same number.
                selectedCount = (Integer) event.getData();
                changeTextNum(selectedCount);
            }
        });

        helper.register("add_more_comics", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {                                              // 添加更多漫画
                if (viewPager != null) {
                    // Page 1 is the recommendation web page built in initPages.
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
        helper.register("new msg available", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onNewMessage();                          // 收到新消息时，在主线程中运行此方法
                    }
                });
            }
        });
        helper.register(SHOW_GUIDE, new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {
                // Forwarded as a message, so showGuide runs from handleMessage2 with the guide id
                // in arg1.
                sendMessage(SHOW_GUIDE_MSG, ((Integer) event.getData()).intValue(), 0, null);
            }
        });
    }

    private void onNewMessage() {                         //new message
    }

    @Override
    public void doBusiness() {

        // Setting firstResume again makes the next onResume pick the start page and maybe show the
        // shelf guide.
        firstResume = true;
        initPages();
        onNewMessage();
        // showRateDialog later reads this app info from appData; while it returns null, plain
        // sharing is used instead.
        appData.loadAppInfo();
        checkUpdate();
        ThirdChannelManager.getInstance().attach(this);    // 绑定第三方渠道
        downloadServiceIntent = new Intent(this,
                DownloadNotificationService.class);
        startService(downloadServiceIntent);
        // The returned receiver is unregistered in onDestroy.
        sdReceiver = SdBroadcastReceiver.register(this);    // SD 卡状态广播

    }

    /**
     * 重置底部布局
     */
    public void resetBottomView(boolean isSelect) {
        // INVISIBLE keeps the tab bar's space while the delete bar shows; the count display is put
        // in its zero state, but selectedCount keeps its value until the next change_text_num
        // event.
        inSelectionMode = isSelect;
        if (isSelect) {
            bottomLayout.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.INVISIBLE);
            changeTextNum(0);
        } else {
            bottomLayout.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 改变数字显示
     */
    public void changeTextNum(int i) {
        // A positive count shows the number, the active delete icon and the highlight colour; zero
        // or a negative count hides the number and greys out the icon and text.
        if (i > 0) {
            selectedNumText.setVisibility(View.VISIBLE);
            deleteIcon.setImageResource(R.drawable.has_delete);
            deleteText.setTextColor(Color.parseColor("#FA927B"));      // 设置颜色

            selectedNumText.setText(String.valueOf(i));
        } else {
            selectedNumText.setVisibility(View.GONE);
            deleteIcon.setImageResource(R.drawable.no_delete);
            deleteText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 显示是否确定删除弹框
     */

    public void showDeleteFragment() {
        // With nothing selected, only a toast is shown.
        if (selectedCount > 0) {
            String sizeMsg = showSizeMsg(selectedCount);
            // The dialog is created once and set up again on each call with the current size text.
            if (deleteDialog == null) {
                deleteDialog = new DeleteConfirmDialog(MainUI.this);
            }

            deleteDialog.setup(sizeMsg, new DeleteConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletion itself is left to whatever handles the delete_selected_comics
                    // event.
                    EventDispatcher.getInstance().post(new Event("delete_selected_comics"));           //删除已经选择的的漫画页
                }

                @Override
                public void onCancel() {
                }
            });

            // Anchored to the bottom of the root layout; the show animation starts after the popup
            // has been placed.
            deleteDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            deleteDialog.startShowAnimation();

        } else {
            showToast(R.string.no_one_selected);
        }
    }


    public String showSizeMsg(int i) {
        // Fills the msg_size format with the count; with 3 selected comics, 3 goes into its
        // placeholder.
        String msg = String.format(getString(R.string.msg_size), i);
        return msg;
    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void uiDestroy() {
        // Drops only the page view list; the hosted activities are ended through dispatchDestroy
        // in onDestroy.
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }

        if (appInfoDialog != null) {
            appInfoDialog.release();
            appInfoDialog = null;
        }
    }

    @Override
    protected void onResume() {
        // On the first resume after doBusiness, shows the shelf guide and opens page 0 when
        // BaseUtil.shouldShowShelf() is true, otherwise opens page 1.
        if (firstResume) {                      // 显示向导
            if (BaseUtil.shouldShowShelf()) {
                showGuide(BOOK_GUIDE);
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(1, false);
            }
            firstResume = false;
        }
        super.onResume();
        // Resume reaches the hosted activities after this activity's own resume, whereas pause and
        // stop are forwarded before the super calls.
        activityManager.dispatchResume();
    }

    public void resetBookShelfs() {                      // 通知书架列表刷新
        // Posted when back is pressed in selection mode on page 0 or 4.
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
        // Undoes the registrations made in doBusiness before the hosted activities are destroyed.
        unregisterReceiver(sdReceiver);
        stopService(downloadServiceIntent);
        // isFinishing tells the manager whether the hosted activities are finishing for good.
        activityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {         // 消息派遣
        boolean result = false;
        // Only the back key's down action is intercepted, and it returns false; every other event,
        // including the back key's up action, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackKey();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void handleBackKey() {   //处理返回键
        int currentItem = viewPager.getCurrentItem();
        // Pages 0 and 4 are the shelf and personal-centre pages, which are handled here: in
        // selection mode back asks the shelves to reset, otherwise the exit dialog opens.
        if (currentItem == 0 || currentItem == 4) {
            if (inSelectionMode) {
                resetBookShelfs();
            } else {
                showPropmtDialog();                 // 提示退出应用
            }
        } else {
            // For other pages, back goes to their hosted activity, found by the same tag used in
            // initPages; for example, page 2 uses the tag "three".
            Activity activity = activityManager.getActivity(pageTags[currentItem]);      //  LocalActivityManager
            activity.onBackPressed();
        }
    }

    /**
     * 提示退出应用
     */
    public void showPropmtDialog() {
        // A new dialog is built on each call.
        ExitDialog ex = new ExitDialog(context);
        ex.setActionListener(new ExitDialog.ActionListener() {
            @Override
            public void onExitClick(Dialog dialog, View btn) {
                dialog.dismiss();
                // Quits the whole app through the activity stack manager rather than finishing
                // only this screen.
                ActivityStackManager.getInstance().exitApp(context);
            }

            @Override
            public void onFeedbackClick(Dialog dialog, View btn) {
                dialog.dismiss();               // 打开反馈界面
                Navigator.toFeedback(context, false);
            }

            @Override
            public void onAppraiseClick(Dialog dialog, View btn) {
                dialog.dismiss();
                MarketHelper.openMarket(context, getPackageName());    // 直接跳转到市场
            }

            @Override
            public void onShareClick(Dialog dialog, View btn) {
                dialog.dismiss();
                // The share button opens the app info dialog, or plain text sharing when no app
                // info is available.
                showRateDialog();

            }
        });

        ex.setMessage(getString(R.string.exit_app));
        // The four labels are given in the order exit, feedback, rate, share, and the rate label
        // has a fixed suffix appended.
        ex.setButtonTexts(getString(R.string.exit_now), getString(R.string.exit_feedback),
                getString(R.string.person_center_appraise_title) + "\u03b5\u0669(\u0e51> \u2083 <)\u06f6\u0437", getString(R.string.exit_share));          // 传相应四个字符串
        ex.show();
    }

    /** 检查更新 */
    public void checkUpdate() {
        // A new checker is made for each call, and all four callback methods are empty, so no
        // result leads to any action here.
        UpdateChecker updater = new UpdateChecker();
        UpdateChecker.Callback listener = new UpdateChecker.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onHasUpdate(boolean needForceUpdate) {
            }

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onNetworkError() {
            }

        };
        updater.setCallback(listener);        // 检查版本更新
        updater.check(this);
    }

    private void showRateDialog() {
        CbAppInfoData appInfoData = appData.getAppInfo();
        // Without app info from appData, shares the good_comic text through MarketHelper instead
        // of showing the dialog.
        if (appInfoData == null) {
            MarketHelper.share(context, this.getString(R.string.good_comic));
        } else {
            // The dialog is created once, given the latest app info each time, and released in
            // uiDestroy.
            if (appInfoDialog == null) {
                appInfoDialog = new AppInfoDialog(this);
            }
            appInfoDialog.setAppInfo(appInfoData);
            appInfoDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            appInfoDialog.startShowAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the third-channel manager only once the app info dialog has been created,
        // and are then passed on to the default handling.
        if (appInfoDialog != null) {
            ThirdChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化界面
     */
    private void initPages() {
        // The page order fixes the indexes used everywhere else: 0 shelves, 1 recommendation web
        // page, 2 category web page, 3 game web page, 4 personal centre; each page starts under
        // the tag at the same index of pageTags.
        pageViews = new ArrayList<View>();                 // 初始化pageviews
        Intent it1 = new Intent(this, ShelvesMainUi.class);
        pageViews.add(startTab(pageTags[0], it1));               // 装入視圖
        Intent it2 = new Intent(this, MainFullWebUi.class);
        // Each web page gets its start address as the "uri" extra, read from the loaded
        // configuration.
        String hot_url = ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getRecommend();                                 //漫画推荐连接的url地址
        it2.putExtra("uri", hot_url);
        pageViews.add(startTab(pageTags[1], it2));
        Intent it3 = new Intent(this, MainFullWebUi.class);
        String category_url = ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getCategory();
        it3.putExtra("uri", category_url);
        pageViews.add(startTab(pageTags[2], it3));
        Intent game3 = new Intent(this, MainGameFullWebUi.class);
        String game_url = ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getGame();
        game3.putExtra("uri", game_url);
        pageViews.add(startTab(pageTags[3], game3));
        Intent it4 = new Intent(this, PersonCenterUI.class);
        pageViews.add(startTab(pageTags[4], it4));
        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        // Starts on page 0; onResume may move to page 1 on the first resume.
        viewPager.setCurrentItem(0, false);              // 进入1页
        pageListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageListener);                // 页面切换监听器
    }

    private View startTab(String tab, Intent intent) {
        // The manager returns the window of the hosted activity for this tag, and that window's
        // decor view becomes the page view.
        return activityManager.startActivity(tab, intent).getDecorView();
    }

    /**
     * 主标签的样式
     */
    private void styleTabIcons() {
        // Each tab's top drawable, index 1 in the left, top, right, bottom array, gets bounds in
        // dp converted to pixels; tab 1, for example, spans 25 dp wide and 23 dp tall (from 5 to
        // 28 dp).
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) tabGroup.getChildAt(i);
            Drawable[] draws = rb.getCompoundDrawables();
            switch (i) {
                case 0:
                    draws[1].setBounds(DensityUtil.dip2px(context, 2.0F), DensityUtil.dip2px(context, 6.0F), DensityUtil.dip2px(context, 32.0F), DensityUtil.dip2px(context, 27.0F));
                    break;
                case 1:
                    draws[1].setBounds(0, DensityUtil.dip2px(context, 5.0F), DensityUtil.dip2px(context, 25.0F), DensityUtil.dip2px(context, 28.0F));
                    break;
                case 2:
                    draws[1].setBounds(0, DensityUtil.dip2px(context, 5.0F), DensityUtil.dip2px(context, 23.0F), DensityUtil.dip2px(context, 28.0F));
                    break;
                case 3:
                    draws[1].setBounds(0, DensityUtil.dip2px(context, 6.0F), DensityUtil.dip2px(context, 28.0F), DensityUtil.dip2px(context, 26.0F));
                    break;
                case 4:
                    draws[1].setBounds(0, DensityUtil.dip2px(context, 5.0F), DensityUtil.dip2px(context, 23.0F), DensityUtil.dip2px(context, 28.0F));
                    break;
                // Tabs past index 4 keep their drawable's existing bounds.
                default:

                    break;
            }

            // The drawable is set back because setCompoundDrawables uses the bounds set by hand,
            // so the new sizes take effect.
            rb.setCompoundDrawables(null, draws[1], null, null);
        }

        RadioButton hostButton = (RadioButton) tabGroup.getChildAt(0);
        // Checks the first tab so it matches the pager starting on page 0.
        hostButton.setChecked(true);
    }

    /**
     * 显示引导信息
     */
    public void showGuide(int from) {
        // Unknown ids do nothing.
        switch (from) {
            case BOOK_GUIDE:
                // 书架页面向导
                bookGuideImages();
                break;
            case DOWNLOAD_GUIDE:                // 下载管理面向导
                downloadGuideImages();
                break;
            case PERSON_GUIDE:
                personGuideImages();            // 身份中心界面向导
                break;
        }

    }

    public void downloadGuideImages() {
        // Each guide is shown only while BaseApplication reports its key as not yet shown.
        if (!BaseApplication.hasShowGuide(context,
                "BOOK_DOWNLOAD_GUIDE")) {
            BaseApplication.showGuideImages(context, rootLayout,
                    R.drawable.download_guide);
        }
    }

    public void bookGuideImages() {
        // Guarded twice: guideShown limits the request to once per instance, and the BOOK_GUIDE
        // key decides whether the four shelf images still need showing.
        if (!guideShown) {
            guideShown = true;
            if (!BaseApplication.hasShowGuide(context,
                    "BOOK_GUIDE")) {
                guideShown = true;
                BaseApplication.showGuideImages(context, rootLayout,
                        R.drawable.book_guide_1, R.drawable.book_guide_2,
                        R.drawable.book_guide_3, R.drawable.book_guide_4);
            }
        }

    }

    public void personGuideImages() {
        if (!BaseApplication.hasShowGuide(context,
                "PERSON_CENTER_GUIDE")) {
            BaseApplication.showGuideImages(context, rootLayout,
                    R.drawable.person_guide);
        }
    }

    /**
     * 适配器
     */
    class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads pageViews, so the adapter must not be queried after uiDestroy clears the list.
            return pageViews.size();                // 返回页面数量
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Works because instantiateItem returns the page view itself as the key object.
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));                 // 填充页面容器
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {                 // 每次都视为位置已改变
            // POSITION_NONE makes the pager drop and re-add each page whenever the adapter reports
            // a change.
            return POSITION_NONE;
        }

    }

    /**
     * tab 切换监听
     */
    class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 切换页面之前，通知书架列表退出删除模式

            EventDispatcher.getInstance().post(new Event("reset_shelves"));     //书架列表退出删除模式
            // Radio button ids map to pager positions 0 to 4.
            if (checkedId == R.id.rb_1) {
                viewPager.setCurrentItem(0, false);
            } else if (checkedId == R.id.rb_2) {
                viewPager.setCurrentItem(1, false);
            } else if (checkedId == R.id.rb_3) {
                viewPager.setCurrentItem(2, false);
            } else if (checkedId == R.id.rb_4) {
                viewPager.setCurrentItem(3, false);
            } else if (checkedId == R.id.rb_5) {
                viewPager.setCurrentItem(4, false);
            }

        }
    }

    /**
     * 页面切换监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shows the personal-centre guide only on the first selection of page 4 for this listener
         * instance.
         */
        private boolean guideTriggered = false;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {

            // Keeps the tab bar in step with the pager, so the tab's child index must match the
            // page index.
            RadioButton rb = (RadioButton) tabGroup.getChildAt(index);           //  tab布局
            rb.setChecked(true);
            if (!guideTriggered && index == 4) {
                guideTriggered = true;
                showGuide(PERSON_GUIDE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
