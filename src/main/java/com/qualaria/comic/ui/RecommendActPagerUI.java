/*
 * Hosts the recommend and ranking fragments in a ViewPager under a MyHomeLinearLayout title bar,
 * and keeps the two in step both ways. Swiping calls setSelector with the new page, and tapping a
 * title moves the pager to the index stored in that title's tag. onCreate must call initViews
 * before initDatas and initEvents, since both use the bound views. The page count comes from
 * mTitles, so two pages are shown.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.bookshelf.HitAndSubUI;
import com.qualaria.comiclib.Tools.MyHomeLinearLayout;

import dordario.tools.basicphone.KPhoneTools;

public class RecommendActPagerUI extends FragmentActivity {
	private Context mContext = this;
	/**
	 * Tab titles; their count sets the pager's page count and the labels of the title bar.
	 */
	private String[] mTitles = { "推荐", "排行" };

	private RecommendUI m_vRecommendUI; // 推荐
	private RankingUI m_vRankingUI; // 排行
	private HitAndSubUI m_vHitUI; // 收藏
	private ActsUI m_vActui;

	private ViewPager view_page;

	/** 整个主题 */
	private MyHomeLinearLayout line_title;
	/** 标题背景图 */
	private ImageView iv_topimg_bg = null;
	/** 标题图片 */
	private ImageView iv_topimg = null;
	private TextView tv_worksname = null;
	private TextView tv_author = null;

	private MyPagerAdapter myPagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_comic_ui);
		initViews();
		initDatas();
		initEvents();

		
	}
	private void initEvents() {
		// Swiping keeps the title bar's selected tab in step with the visible page.
		view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				line_title.setSelector(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}
	
	private void initDatas() {
		line_title.setTitles(mTitles);
		InitAdapter();
		view_page.setCurrentItem(0);// 设置初始页面
	}
	private void InitAdapter() {
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		view_page.setAdapter(myPagerAdapter);

	}

	private void initViews() {
		line_title = (MyHomeLinearLayout) findViewById(R.id.line_title);
		view_page = (ViewPager) findViewById(R.id.view_page);
		// Keeps up to three pages on each side alive, so fragments are not destroyed when swiping
		// between tabs.
		view_page.setOffscreenPageLimit(3); // 缓存
		iv_topimg_bg = (ImageView) findViewById(R.id.iv_topimg_bg);
		iv_topimg = (ImageView) findViewById(R.id.iv_topimg);
		tv_worksname = (TextView) findViewById(R.id.tv_worksname);
		tv_author = (TextView) findViewById(R.id.tv_author);

		line_title.setTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tag is parsed as a page index; for example, tag "1" selects the ranking
				// page.
				String pos = arg0.getTag().toString();
				view_page.setCurrentItem(Integer.valueOf(pos));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through exitBy2Click instead of finishing the activity directly.
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	 public class MyPagerAdapter  extends FragmentPagerAdapter {

		 public MyPagerAdapter(FragmentManager fragmentManager) {
			 super(fragmentManager);
		 }

		 @Override
	        public int getCount() { return mTitles.length; }

	        /**
	         * Fragments are created on first request and kept in fields, so a repeated call for
	         * the same position returns the same instance.
	         */
	        public Fragment getItem(int position) {
	            Fragment fragment = null;
	            switch (position) {
				case 0:
					if(m_vRecommendUI == null)
						{
						m_vRecommendUI = new RecommendUI();
						}
					fragment = m_vRecommendUI;
					break;
				case 1:
					if(m_vRankingUI ==null){
						m_vRankingUI = new RankingUI();
					}
					fragment = m_vRankingUI;
					break;
				case 2:
					if(m_vActui ==null){
						m_vActui = new ActsUI();
					}
					fragment = m_vActui;
					break;
				}
	            return fragment;
	        }

	    }

}
