/*
 * Shows the bookshelf as a three-page pager (history, favourites, downloads) under a title strip,
 * with click and page-change listeners keeping the tabs and the page in step. onCreate runs
 * initViews, initDatas and initEvents in that order, because data and event setup use the views
 * found first. The adapter records each fragment it gives the pager in m_vHitUI, m_vSubUI or
 * m_vDownLoadUI. The manage button uses those fields and the page index from scrolling to open the
 * matching manage screen and register an EventManage listener that forwards that page's agent.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.ManageBookTwoListener;
import com.qualaria.comiclib.Tools.MyHomeLinearLayout;
import com.qualaria.comiclib.Tools.MyViewPager;
import com.qualaria.comiclib.ViewControl.MyFragment;

import dordario.tools.basicphone.KPhoneTools;

// 书架界面
public class BookshelfUI extends FragmentActivity implements View.OnClickListener,
		MyDiaLog.DialogClickListener {

	// 书架的上下文管理
	private Context mContext = this;
	// 标题集合
	private String[] mTitles = new String[] { "历史", "收藏",
			"下载" };
	// viewpager管理类
	private MyPagerAdapter myPagerAdapter = null;
	// 页面切换控件
	private MyViewPager view_page;
	private MyHomeLinearLayout line_title; // 头部的线性布局
	private TextView tv_title = null; // 标题
	private ImageView btn_manage = null; // 管理
	private boolean m_bIsSlide = true; // 是否开启滑动
	private int m_nCurrentPage = 0; // 当前选中的标签页

	/** 最新历史 */
	public int HIT = 0;
	/** 收藏 */
	public int SUB = 1;
	/** 正在下载 */
	public int DOWNLOAD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bookviewpager);
		initViews();
		initDatas();
		initEvents();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 初始化事件
	private void initEvents() {
		view_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps the highlighted tab in the title strip on the selected page.
				line_title.setSelector(position);
				switch (position) {
				case 0: // 最新
					m_vHitUI.onResume();
				case 1: // 收藏
					m_vSubUI.onResume();
					break;
				case 2:

					break;
				default:

					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// While scrolling, the pager reports the leftmost visible page, so this index
				// follows the page on screen; OpenManage picks its screen from this value.
				m_nCurrentPage = position;

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

	}

	/** 初始化数据 */
	private void initDatas() {

		// 初始化布局
		line_title.setTitles(mTitles);

		InitAdapter();
		view_page.setCurrentItem(0);
	}

	/**
	 * These three fields are filled lazily by MyPagerAdapter.instantiateItem and read by the page listener
	 * and OpenManage.
	 */
	private HitAndSubUI m_vHitUI; // 最新
	private HitAndSubUI m_vSubUI; // 收藏
	// 下载
	private DownLoadUI m_vDownLoadUI;

	private void InitAdapter() {

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		view_page.setAdapter(myPagerAdapter);

	}

	// 初始化控件
	private void initViews() {

		// 找到指定的控件
		btn_manage = (ImageView) findViewById(R.id.btn_manage);
		btn_manage.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);

		line_title = (MyHomeLinearLayout) findViewById(R.id.line_title);

		view_page = (MyViewPager) findViewById(R.id.view_page);

		// A limit of 3 is at least the page count minus one, so the pager creates and keeps all
		// three fragments, which fills the three fragment fields soon after the adapter is set.
		view_page.setOffscreenPageLimit(3);

		line_title.setTitleClick(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Each tab carries its page index as its tag; the tag must parse as an integer, or
				// Integer.valueOf throws.
				String pos = view.getTag().toString();
				view_page.setCurrentItem(Integer.valueOf(pos));

			}

		});

	}

	/** 最近历史和收藏公用管理事件 */
	private void InitEvent(final HitAndSubUI HitUI, final int currentpagea) {
		// The listener ignores its own arguments and passes the captured page's
		// m_oComicHitandSubExclusiveAgent and the page index to GetManageBookEvent, so HitUI must
		// already exist when the event fires.
		EventManage.GetInstance().SetManageBookTwoEvent(
				new ManageBookTwoListener() {
					@Override
					public void OnManageBookTwo(Object object, int currentpage) {
						EventManage.GetInstance().GetManageBookEvent(
								HitUI.m_oComicHitandSubExclusiveAgent,
								currentpagea);
					}
				});
	}

	/** 打开管理事件 */
	private void OpenManage() {
		Intent intent = null;
		// Indexes 0 to 2 must follow the order of mTitles, since the same index picks the title
		// sent as the "name" extra.
		switch (m_nCurrentPage) {
		case 0:
			// 最近历史
			intent = new Intent(mContext, ManageBookUI.class);
			intent.putExtra("name", mTitles[m_nCurrentPage]);
			startActivity(intent);
			InitEvent(m_vHitUI, m_nCurrentPage);
			break;
		case 1:
			// 收藏
			intent = new Intent(mContext, ManageBookUI.class);
			intent.putExtra("name", mTitles[m_nCurrentPage]);
			startActivity(intent);
			InitEvent(m_vSubUI, m_nCurrentPage);
			break;
		case 2:
			// 正在下载
			intent = new Intent(mContext, DownComicManage.class);
			intent.putExtra("name", mTitles[m_nCurrentPage]);
			startActivity(intent);
			// This listener reads m_vDownLoadUI and m_nCurrentPage when the event fires, not when
			// it is registered.
			EventManage.GetInstance().SetManageBookTwoEvent(
					new ManageBookTwoListener() {
						@Override
						public void OnManageBookTwo(Object object,
								int currentpage) {
							EventManage.GetInstance().GetManageBookEvent(
									m_vDownLoadUI.m_oDownLoadListExclusiveAgent,
									m_nCurrentPage);
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 继承与FragmentPageAdapter的适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem returns the fragment the FragmentManager already holds when
			// one exists, for example after the activity is recreated, and only otherwise calls
			// getItem; recording the result here keeps the fields pointing at the fragments
			// actually shown.
			Object item = super.instantiateItem(container, position);
			switch (position) {
			case 0:
				m_vHitUI = (HitAndSubUI) item;
				break;
			case 1:
				m_vSubUI = (HitAndSubUI) item;
				break;
			case 2:
				m_vDownLoadUI = (DownLoadUI) item;
				break;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) {

			MyFragment fragment = null;
			switch (position) {
			case 0:

				// Reuses a field that is already set; the history page is built with argument 1
				// and the favourites page with 2.
				if (m_vHitUI == null) {
					m_vHitUI = new HitAndSubUI(1);
				}
				fragment = m_vHitUI;
				break;

			case 1:

				if (m_vSubUI == null) {
					m_vSubUI = new HitAndSubUI(2);
				}
				fragment = m_vSubUI;
				break;
			case 2:

				if (m_vDownLoadUI == null) {
					m_vDownLoadUI = new DownLoadUI();
				}
				fragment = m_vDownLoadUI;
				break;
			}
			return fragment;
		}

	}

	// ======================================
	// 事件
	@Override
	public void onClick(View view) {
		// 获得当前点击的ID
		switch (view.getId()) {
		// 管理
		case R.id.btn_manage:
			OpenManage();
			break;
		}
	}

	/** 点击系统返回按钮 */
	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish the activity directly; exitBy2Click
		// handles it.
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}

	@Override
	public void ComfrimDeleteBook() {
	}
}
