/*
 * Builds a five-page home screen: it starts five child activities through the host's local
 * activity manager, shows their decor views as ViewPager pages, and adds a row of tab titles, each
 * with an underline indicator. The singleton's fields are shared state: InitViewPager must run
 * first because setSelector reads textViews and viewPager. Page swipes and the initial selection
 * both go through setSelector, which shows one underline, moves the pager, sends a header alpha
 * event and logs the page shown to StatService. The Context passed in must be an Activity, an
 * ActivityGroup and an OnClickListener, or the casts throw.
 */
package com.qualaria.comic.uitools;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.mainui.BestNewActivity;
import com.qualaria.comic.mainui.BooksActivity;
import com.qualaria.comic.mainui.NewInformationActivity;
import com.qualaria.comic.mainui.RecommendActivity;
import com.qualaria.comic.mainui.TypeActivity;

import java.util.ArrayList;

public class HomeViewPagerTools {
	private String[] title = new String[5];
	private ViewPager viewPager; 
	private ArrayList<View> pageViews;
	private ArrayList<RelativeLayout> textViews;
	private ImageView iv_homebg = null;
	private Context mContext = null;
	public static HomeViewPagerTools m_oInstance  =  null;
	/**
	 * Creates the instance on the first call and returns that same instance after.
	 */
	public static HomeViewPagerTools GetInstance()
	{
		if(m_oInstance == null){
			m_oInstance = new HomeViewPagerTools();
		}
		
		return m_oInstance;
	}
	public void InitViewPager(Context activity) {
		mContext = activity;
		title[0]  = mContext.getResources().getString(R.string.recommend);
		title[1]  = mContext.getResources().getString(R.string.type);
		title[2]  = mContext.getResources().getString(R.string.best_new);
		title[3]  = mContext.getResources().getString(R.string.books);
		title[4]  = mContext.getResources().getString(R.string.information);
		viewPager = (ViewPager) ((Activity) mContext).findViewById(R.id.pager);
		iv_homebg = (ImageView) ((Activity) mContext).findViewById(R.id.iv_homebg);
		// Background height is 1.38 times the screen width, truncated to int: a 720 px wide screen
		// gives 993.
		PhoneAttribute.GetInstance().SetViewWH(iv_homebg, 
             PhoneAttribute.GetInstance().GetScWidth(mContext),
		     (int) (PhoneAttribute.GetInstance().GetScWidth(mContext) * 1.38f));
		
		InItActivityView(mContext);
		InItTitle1(mContext);
		// Runs after both lists are built and before the page-change listener is set, so the first
		// tab's state is applied directly.
		setSelector(0);
		SetViewPagerEventListener(viewPager);
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
	}

	
	public void InItActivityView(Context activity)
	{
		pageViews = new ArrayList<View>();
		// Each child activity is started under its own id string, and its decor view becomes a
		// page; the add order below is the page order and matches the title order.
		View view01 = ((ActivityGroup)activity).getLocalActivityManager().startActivity("activity01", new Intent(activity, RecommendActivity.class)).getDecorView();
		View view02 = ((ActivityGroup)activity).getLocalActivityManager().startActivity("activity02", new Intent(activity, TypeActivity.class)).getDecorView();
		View view03 = ((ActivityGroup)activity).getLocalActivityManager().startActivity("activity03", new Intent(activity, BestNewActivity.class)).getDecorView();
		View view04 = ((ActivityGroup)activity).getLocalActivityManager().startActivity("activity04", new Intent(activity, BooksActivity.class)).getDecorView();
		View view05 = ((ActivityGroup)activity).getLocalActivityManager().startActivity("activity05", new Intent(activity, NewInformationActivity.class)).getDecorView();

		pageViews.add(view01);
		pageViews.add(view02);
		pageViews.add(view03);
		pageViews.add(view04);
		pageViews.add(view05);
		
	}
	
	public void SetViewPagerEventListener(ViewPager pager)
	{
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// keep parent views from taking over the swipe
				((ViewPager) v).requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the pager's own swipe handling.
				return false;
			}
		});
		
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			// Swipes go through setSelector, so the underline, header alpha and analytics follow
			// the page.
			public void onPageSelected(int position) {
				setSelector(position); 	
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	/**
	 * Pages come from the prebuilt pageViews list, so they are reused and not created again when
	 * the pager adds them back.
	 */
	class myPagerView extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	void InItTitle1(Context  activity) {
		textViews = new ArrayList<RelativeLayout>();
		// Integer division: a 720 px screen with five titles gives 144 px per tab.
		int width = PhoneAttribute.GetInstance().GetScWidth(activity) / title.length;

		LinearLayout linearLayout = (LinearLayout) ((Activity) activity).findViewById(R.id.ll_main);
		linearLayout.setGravity(Gravity.CENTER);
		for (int i = 0; i < title.length; i++) {
			RelativeLayout  rt = new RelativeLayout(activity);
			TextView textView = new TextView(activity);
			textView.setText(title[i]);
			textView.setTextSize(14);
			textView.setTextColor(Color.WHITE);
			textView.setWidth(width);
			textView.setGravity(Gravity.CENTER);
			// Ids start at 1, so each title has its own id that the underline's BELOW rule can
			// point to.
			textView.setId(i + 1);
			textView.setAutoLinkMask(Linkify.ALL);
			textView.setOnClickListener((OnClickListener) activity);
			ImageView imageview = new ImageView(activity);
			// setSelector finds this underline by this tag.
			imageview.setTag(1);
			imageview.setBackgroundResource(R.drawable.selectidx);
			// Underline width is two thirds of the tab, computed as width / 3 * 2: 144 gives 96
			// px, 5 px high.
			LayoutParams  param = new LayoutParams(width / 3 * 2, 5);
			param.addRule(RelativeLayout.BELOW, textView.getId());
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			param.topMargin = 3;
			imageview.setLayoutParams(param);
		
			rt.addView(textView);
			rt.addView(imageview);
			
			textViews.add(rt);
			
			View view = new View(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 1;
			params.height = 30;
			params.gravity = Gravity.CENTER;
			view.setLayoutParams(params);

			linearLayout.addView(rt);
			// Separators go only between tabs, so five tabs get four.
			if (i != (title.length - 1))
				linearLayout.addView(view);
		}

	}
	public void  SendHomeClickItem(int itemid){
		// Ids outside 0 to 4 keep this default, the same name as page 0.
		String   itemname = "推荐页";
		switch(itemid){
		case 0:
			itemname = "推荐页";
			break;
		case 1:
			itemname = "分类页";
			break;
		case 2:
			itemname = "最新页";
			break;
		case 3:
			itemname = "书架页";			
			break;
		case 4:
			itemname = "活动页";			
			break;			
		}
		StatService.onEvent(mContext, "open_home_item", "首页当前显示页为: " + itemname);	
	}
	public   void  setSelector(int id)
	{        
		// An id outside 0 to 4 matches no tab, so every underline is hidden and nothing is logged.
		for(int  i = 0 ;  i< title.length  ;  i++){
			ImageView  selimg;
			if(id  ==  i)
			{
				selimg = (ImageView) textViews.get(i).findViewWithTag(1);
				if(selimg != null){
					selimg.setVisibility(View.VISIBLE);
				}
				viewPager.setCurrentItem(id);
				if(id == 0){
					// Page 0 uses the alpha stored in PhoneAttribute; every other page sends 100.
					EventManage.GetInstance().GetHomeHeadBgAlphaEvent(PhoneAttribute.GetInstance().GetRemAlpha());
				}else{
					EventManage.GetInstance().GetHomeHeadBgAlphaEvent(100);					
				}	
				SendHomeClickItem(id);
			}else{
				selimg = (ImageView) textViews.get(i).findViewWithTag(1);
				if(selimg != null){
					selimg.setVisibility(View.GONE);
				}
			}	
		}    	
	}
}
