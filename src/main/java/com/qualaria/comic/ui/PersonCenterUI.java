/*
 * Builds the personal-center screen: a profile row, menu rows for history, feedback, rating,
 * contact, about and settings, and a message entry with an unread mark. init finds the row
 * containers and creates the presenter, and initView and setListener then read those fields, so
 * init must run first. The profile area is redrawn by updateUserInfo on every resume and whenever
 * "user_info_change" (through helper) or "user_Info_req" (through the presenter) fires. The unread
 * mark is recomputed by showNewMsg at load and on "new msg available". Every click goes through
 * viewClick, which logs the tap with ClickTracker and then opens the matching screen.
 */
package com.qualaria.comic.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventListener;
import com.beltetec.oacguaa.cbdata.CbUserInfoData;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseMainActivity;
import com.qualaria.comic.util.MarketHelper;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.model.PasswordModel;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.imageloader.ImageLoader;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.config.ConfigManager;
import comic.qingman.lib.db.XGNotificationDao;
import comic.qingman.lib.store.NotificationStore;

/**
 * 用户个人中心UI
 */
public class PersonCenterUI extends BaseMainActivity {

    /**
     * Each menu row uses the same child ids (item_image, item_title), so its children must be
     * looked up inside the container and not on the activity.
     */
    private ViewGroup historyLayout, feedbackLayout, 
            appMarketLayout, contactLayout, aboutLayout, settingLayout;
    private View personInfoLayout;

    /**
     * avatarImage, nicknameText and stepIcon come from the profile row. newMsgText comes from the
     * whole activity.
     */
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView newMsgText;
    private ImageView stepIcon;
    /**
     * Created in init, released and set to null in uiDestroy. It delivers the "user_Info_req"
     * event after requestUserInfo.
     */
    protected PasswordModel presenter;
    /**
     * Stays true until the first onResume sends the user-info request. The request therefore goes
     * out once per activity instance, while the stored info is redrawn on every resume.
     */
    private boolean firstResume = true;

    // 进入UI执行，绑定布局
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_person_center);
        historyLayout = (ViewGroup) findViewById(R.id.la_my_history);
        feedbackLayout = (ViewGroup) findViewById(R.id.la_my_feedback);
        appMarketLayout = (ViewGroup) findViewById(R.id.la_app_market);
        contactLayout = (ViewGroup) findViewById(R.id.la_my_contact);
        aboutLayout = (ViewGroup) findViewById(R.id.la_my_about);
        settingLayout = (ViewGroup) findViewById(R.id.la_my_setting);
        personInfoLayout = (View) findViewById(R.id.la_person_info);
        // Must exist before setListener registers on it.
        presenter = new PasswordModel();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.person_center_title) );
        ((ImageView) historyLayout.findViewById(R.id.item_image)).setImageResource(R.drawable.comic_history);
        ((TextView) historyLayout.findViewById(R.id.item_title)).setText(getString(R.string.person_center_history_title) );
        ((ImageView) feedbackLayout.findViewById(R.id.item_image)).setImageResource(R.drawable.person_feedback);
        ((TextView) feedbackLayout.findViewById(R.id.item_title)).setText(getString(R.string.person_center_feedback_title ) );
        ((ImageView) appMarketLayout.findViewById(R.id.item_image)).setImageResource(R.drawable.appraise);
        ((TextView) appMarketLayout.findViewById(R.id.item_title)).setText(getString(R.string.person_center_appraise_title ) +"\u03b5\u0669(\u0e51> \u2083 <)\u06f6\u0437");
        ((ImageView) contactLayout.findViewById(R.id.item_image)).setImageResource(R.drawable.person_contact);
        ((TextView) contactLayout.findViewById(R.id.item_title)).setText(getString(R.string.person_center_contact_title));
        ((ImageView) aboutLayout.findViewById(R.id.item_image)).setImageResource(R.drawable.person_about);
        ((TextView) aboutLayout.findViewById(R.id.item_title)).setText(getString(R.string.person_center_about_title));
        ((ImageView) settingLayout.findViewById(R.id.item_image)).setImageResource(R.drawable.person_setting);
        ((TextView) settingLayout.findViewById(R.id.item_title)).setText(getString(R.string.setting));
        // These views are kept as fields because updateUserInfo and showNotLoggedIn rewrite them
        // on each login-state change. The other rows are filled once above.
        avatarImage = (ImageView) personInfoLayout.findViewById(R.id.item_image);
        nicknameText = (TextView) personInfoLayout.findViewById(R.id.item_title);
        newMsgText = (TextView) findViewById(R.id.tv_new_msg);
        stepIcon = (ImageView) personInfoLayout.findViewById(R.id.item_step);
    }

    @Override
    public void setListener() {
        personInfoLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        appMarketLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // The message entry is only needed for its click, so it is not stored in a field.
        findViewById(R.id.fl_msg).setOnClickListener(this);
        // Each listener wraps its work in runOnUiThread, so the views are touched on the main
        // thread whichever thread delivers the event.
        helper.register("user_info_change", new EventListener<Event>() {

            @Override
            public void onEvent(Event event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserInfo();
                    }
                });
            }
        });

        // Recounts unread notifications each time this event fires.
        helper.register("new msg available", new EventListener() {
            @Override
            public void onEvent(Event event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNewMsg();
                    }
                });
            }
        });

        /**
         * 更新用户信息
         */
        presenter.register("user_Info_req", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserInfo();
                    }
                });
            }
        });


    }

    /**
     * Called from doBusiness and from the "new msg available" listener. The count query runs on
     * the calling thread, which is the UI thread in both cases.
     */
    private void showNewMsg() {
        // the mark on "my messages": shown while a stored push message is unread
        long unread = NotificationStore.getInstance().getDatabase().getNotificationDao().queryBuilder()
                .where(XGNotificationDao.Properties.hasRead.eq(0)).count();
        // For example, a count of 2 shows the mark, and 0 hides it with GONE, so it takes no
        // layout space.
        newMsgText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    // ui 加载数据
    @Override
    public void doBusiness() {
        showNewMsg();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from locally stored info each time, so a login or profile edit made on another
        // screen shows when the user returns.
        updateUserInfo();
        if (firstResume) {//只在首次显示时请求

            // The fresh info arrives later as "user_Info_req", whose listener calls updateUserInfo
            // again.
            presenter.requestUserInfo();
            firstResume = false;
        }
    }

    /**
     * The profile shows only if isLogin is true and the stored info is non-null. If either check
     * fails, the logged-out look is used, so a logged-in user with no stored info also sees the
     * login prompt.
     */
    private void updateUserInfo() {
        CbUserInfoData userInfoData = BaseUtil.getUserInfo();
        if (BaseUtil.isLogin() && userInfoData != null) {
            String avatarUrl = userInfoData.getAvatar();
            // The load uses the application context, and user_head_icon is passed as the default
            // image.
            ImageLoader.displayImage(context.getApplicationContext(), avatarUrl, avatarImage, R.drawable.user_head_icon);
            nicknameText.setText(userInfoData.getName());
            // The step icon tells what a tap on the row does: the edit icon here and step_in when
            // logged out, matching the two branches in viewClick.
            stepIcon.setImageResource(R.drawable.person_edit);
        } else {
            showNotLoggedIn();
        }
    }

    private void showNotLoggedIn() {
        // Resets avatar, name and icon, so nothing from a previous user stays on screen after
        // logout.
        ImageLoader.displayImage(context.getApplicationContext(), "", avatarImage, R.drawable.user_head_icon);
        nicknameText.setText(getString(R.string.please_login));
        stepIcon.setImageResource(R.drawable.step_in);
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.la_my_setting) {
            ClickTracker.track(context, "setting", "设置");
            Navigator.toSetting(context, false);
        } else if (id == R.id.la_person_info) {
            // Login state is checked at click time, not taken from the last redraw.
            if (BaseUtil.isLogin()) {
                ClickTracker.track(context, "edit_personal_info", "修改个人信息");
                Navigator.toEditUserInfo(context, true);
            } else {
                ClickTracker.track(context, "login", "进入登录页面");
                Navigator.openLogin(context, null, false);
            }
        } else if (id == R.id.la_my_history) {
            ClickTracker.track(context, "my_msg", "历史记录");
            Navigator.toHistory(context,  false);
        } else if (id == R.id.fl_msg) {
            ClickTracker.track(context, "my_msg", "我的消息");
            Navigator.toMessage(context,false);
        } else if (id == R.id.la_my_feedback) {
            ClickTracker.track(context, "feedback", "意见反馈");
            Navigator.toFeedback(context, false);
        } else if (id == R.id.la_app_market) {
            ClickTracker.track(context, "appraise_app", "点击5星评分");
            rateApp();
        } else if (id == R.id.la_my_contact) {
            ClickTracker.track(context, "contact_us", "联系我们");
            // Read from the config on each click.
            String contactUrl = ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getContact_us();
            // Because the URL is read at click time, a config refreshed while this screen is open
            // still takes effect.
            Navigator.toWeb(context, contactUrl);
        } else if (id == R.id.la_my_about) {
            ClickTracker.track(context, "about_us", "关于");
            Navigator.toAbout(context, false);
        }
    }

    @Override
    public void uiDestroy() {
        // The null check makes a repeated uiDestroy call do nothing.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    /**
     * 打开商店给应用评分
     */
    private void rateApp() {
        // Opens the store page for this app's own package.
        MarketHelper.openMarket(context, getPackageName());
    }

}
