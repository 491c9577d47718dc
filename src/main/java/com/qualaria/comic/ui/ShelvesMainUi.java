/*
 * Shows a two-page tab screen whose pages are the windows of two child activities, a shelf list
 * and a download page, run inside this activity by a LocalActivityManager. init creates the
 * manager and hands it the saved state, doBusiness starts both children and wraps their decor
 * views in the pager, and the onResume, onPause, onStop and onDestroy overrides forward each
 * lifecycle step to the children. Selecting the second page posts a refresh event and, once per
 * listener, a guide request.
 */
package com.qualaria.comic.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.beltetec.lib.event.dispatch.EventDispatcher;
import com.beltetec.lib.event.core.Event;
import com.qualaria.comic.R;
import com.qualaria.comic.base.BaseMainActivity;

import java.util.ArrayList;
import java.util.List;

import comic.qingman.lib.config.ConfigManager;

public class ShelvesMainUi extends BaseMainActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index i labels page i: getPageTitle reads this array, and tabTags and the order in which
     * setupTabsAndPager adds pages follow the same order.
     */
    private String[] tabTitles = {"收藏", "下载"};
    private static final String[] tabTags = {"shelves", "download"};
    /**
     * Filled in setupTabsAndPager before the adapter is set, since getCount and instantiateItem
     * read it; it holds the child windows' decor views, not fragments.
     */
    private List<View> pageViews = null;
    private ShelvesPagerAdapter pagerAdapter;

    private LocalActivityManager localActivityManager;

    @Override
    public void init(Bundle saveInstanceState) {
        setContentView(R.layout.five_shelve_main_ui);
        // The false argument lets the manager run more than one child at a time; dispatchCreate
        // hands it the saved state, which it uses when the children are started later in
        // doBusiness.
        localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(saveInstanceState);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.main_shelve);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness() {
        setupTabsAndPager();
    }

    private void setupTabsAndPager() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//占满屏
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        // 创建每个tab的页卡
        pageViews = new ArrayList<>();
        // collect
        Intent shelvesIntent = new Intent(this, ComicShelvesUI.class);
        // tabTags[0] names this child in the manager; the returned decor view becomes page 0.
        pageViews.add(startTabActivity(tabTags[0], shelvesIntent));
        // download
        Intent downLoadIntent = new Intent(this, ComicDownLoadUI.class);
        // The download page receives its address under the extra "uri", read from the web config
        // when the tab is built.
        downLoadIntent.putExtra("uri",
                ConfigManager.getInstance().getConfig().getWebConfig().getUrls().getDownload());
        pageViews.add(startTabActivity(tabTags[1], downLoadIntent));
        // 多个TabView对应一个PagerAdapter
        pagerAdapter = new ShelvesPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Lives in this listener, so the guide request goes out only the first time page 1 is
            // selected while this activity lives.
            private boolean guideShown = false;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 1) {
                    //参数为1时通知刷新收藏页
                    EventDispatcher.getInstance().post(new Event("reset_shelves"));
                    if (!guideShown) {
                        guideShown = true;
                        helper.post("SHOW_GUIDE", 1002);
                    }

                }
            }
        });
        // setupWithViewPager fills the tabs from the adapter's page titles and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // 设置当前要显示的是第一个tab
        viewPager.setCurrentItem(0);
    }

    private View startTabActivity(String tag, Intent intent) {
        // The manager creates and starts the child and returns its Window; the decor view becomes
        // the pager page, so the child keeps running behind a plain View.
        Window subActivityWindow = localActivityManager.startActivity(tag, intent);
        return subActivityWindow.getDecorView();
    }

    /**
     * Pages are fixed views built once; the view itself is the key returned by instantiateItem,
     * which is why isViewFromObject compares by identity.
     */
    class ShelvesPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * 判断页面View是否与对象对应
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * 向ViewPager中添加集合中对应索引的View对象
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * 从ViewPager中删除集合中对应索引的View对象
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        /**
         * 返回每一页的标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager on any data-set change that every page is gone, so it
            // destroys and re-instantiates them from pageViews.
            return POSITION_NONE;
        }

    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void uiDestroy() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded after the super call so the child activities follow
        // this activity's state; dispatchPause and dispatchDestroy pass isFinishing so the
        // children finish together with it.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }


}
