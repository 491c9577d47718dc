/*
 * Builds the five-tab activities pager inside an ActivityGroup: three list pages started with
 * pagetype 1, 2 and 3, a web page and a history page, each the decor view of a locally started
 * activity. InitViewPager also sizes the header background to the screen, creates the tab strip
 * and sets the adapter. It then selects the tab index held by ActivitiesManage. setSelector keeps
 * tabs and pages in step and, on each selection, posts a header alpha through EventManage: the
 * remembered PhoneAttribute alpha for tab 0 and 100 for any other tab. All this state lives in one
 * shared instance.
 */
package com.qualaria.comic.uitools;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.activities.ActiveListActivity;
import com.qualaria.comic.activities.ActivitiesWebActivity;
import com.qualaria.comic.activities.ActivityHistoryActivity;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.manage.ActivitiesManage;

import java.util.ArrayList;

/**
 * Active Viewpager工具类
 *
 */
public class ActiveViewPagerTools 
{
	public ActiveViewPagerTools() 
	{
		
	}
	
	/**
	 * Created on the first GetInstance call and reused afterwards, so its fields hold the views
	 * from the most recent InitViewPager.
	 */
	public static ActiveViewPagerTools m_oInstance = null;
	
	public static ActiveViewPagerTools GetInstance()
	{
		if(m_oInstance == null)
			m_oInstance = new ActiveViewPagerTools();
		
		return m_oInstance;
	}
	
	private ArrayList<RelativeLayout>   textViews         = null;
	private ArrayList<View>             pageViews         = null;
	
	private ViewPager                   viewPager         = null; 
	private String title[]= {"最新","详情","历史","阅读榜","分享榜"};
	private ImageView iv_homebg = null;
	
	//初始化viewpager
	public void InitViewPager(ActivityGroup activity)
	{
		viewPager = (ViewPager)activity.findViewById(R.id.pager);
		iv_homebg = (ImageView)activity.findViewById(R.id.iv_homebg);
		// The background is the full screen width by 1.38 times that width, cast down to int. For
		// example, 1080 px wide gives 1080 x 1490.
		PhoneAttribute.GetInstance().SetViewWH(iv_homebg, PhoneAttribute.GetInstance().GetScWidth(activity), (int) (PhoneAttribute.GetInstance().GetScWidth(activity)*1.38f));
		InItActivityView(activity);
		InItTitle1(activity);
		SetViewPagerEventListener(viewPager);
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
		
		// This runs after setAdapter, so setCurrentItem can actually move the pager. A stored
		// value outside 0..4 marks no tab and leaves the pager where it is.
		setSelector(Integer.valueOf(ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetViewPageSelector()));
	}
	
	public void InItActivityView(ActivityGroup context)
	{
		pageViews = new ArrayList<View>();
		Intent bestnew = new Intent(context, ActiveListActivity.class);
		bestnew.putExtra("pagetype", "1");
		
		Intent read = new Intent(context, ActiveListActivity.class);
		read.putExtra("pagetype", "2");
		
		Intent share = new Intent(context, ActiveListActivity.class);
		share.putExtra("pagetype", "3");
		
		// Pages are added as list (pagetype 1), web, history, list (2), list (3), matching the
		// title order. The ids activity01..activity05 key each embedded activity in the group.
		View view01 = context.getLocalActivityManager()
				  			 .startActivity("activity01", bestnew)
				  			 .getDecorView();
		
		View view02 = context.getLocalActivityManager()
				  			 .startActivity("activity02", new Intent(context, ActivitiesWebActivity.class))
				  			 .getDecorView();
		
		View view03 = context.getLocalActivityManager()
				  			 .startActivity("activity03", new Intent(context, ActivityHistoryActivity.class))
				  			 .getDecorView();
		
		View view04 = context.getLocalActivityManager()
				             .startActivity("activity04", read)
				             .getDecorView();
		
		
		View view05 = context.getLocalActivityManager()
				             .startActivity("activity05", share)
				             .getDecorView();
		
		pageViews.add(view01);
		pageViews.add(view02);
		pageViews.add(view03);
		pageViews.add(view04);
		pageViews.add(view05);
	}

	// 设置ViewPager控件的事件监听代码，主要分2部，监听在触摸时候的事件，另外一部监听滑动ViewPager易个控件时，选择项标志切换
	@SuppressWarnings("deprecation")
	public void SetViewPagerEventListener(ViewPager viewPager)
	{
		// Asks the pager's parents not to intercept this gesture, so swipes reach the pager.
		// Returning false keeps normal ViewPager handling.
		viewPager.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent event) 
			{
				((ViewPager)arg0).requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			public void onPageSelected(int arg0) 
			{
				 setSelector(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	void InItTitle1(Activity activity)
	{
		textViews = new ArrayList<RelativeLayout>();
		// With five titles, 1080 px gives 216 px per tab, and the indicator is 216/3*2 = 144 px
		// wide.
		int width = PhoneAttribute.GetInstance().GetScWidth(activity)/title.length;
		LinearLayout linearLayout = (LinearLayout)activity.findViewById(R.id.ll_main);
		linearLayout.setGravity(Gravity.CENTER); 
		for(int i = 0; i < title.length; i++) 
		{
			RelativeLayout rt = new RelativeLayout(activity);
			TextView textView = new TextView(activity);
			textView.setText(title[i]);
			textView.setTextSize(17);
			textView.setTextColor(Color.WHITE);
			textView.setWidth(width);
			textView.setGravity(Gravity.CENTER);
			// Ids start at 1 because an anchor id of 0 would read as no BELOW rule for the
			// indicator.
			textView.setId(i+1);
			// The activity must implement View.OnClickListener, or this cast throws
			// ClassCastException.
			textView.setOnClickListener((View.OnClickListener)activity);
			
			ImageView imageview = new ImageView(activity);
			// setSelector finds this indicator through the Integer tag 1.
			imageview.setTag(1);
			imageview.setBackgroundResource(R.drawable.selectidx);
			
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(width/3*2,5);
			param.addRule(RelativeLayout.BELOW,textView.getId());
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			param.topMargin = 3;
			imageview.setLayoutParams(param);
			
			rt.addView(textView);
			rt.addView(imageview);
			
			textViews.add(rt);
			
			View view = new View(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = 1;
			layoutParams.height = 30;
			layoutParams.gravity = Gravity.CENTER;
			view.setLayoutParams(layoutParams);
			
			linearLayout.addView(rt);
			// The five tabs get four dividers, none after the last tab.
			if(i!=title.length-1)
			   linearLayout.addView(view);
		}
	}	
	
	/**
	 * Shows only tab id's indicator and moves the pager there. An id outside 0..4 hides all
	 * indicators and sends no alpha event. textViews must already be built.
	 */
	public void setSelector(int id) 
	{
 		for(int i = 0; i< title.length; i++) 
 		{
			if(id == i) 
			{
				ImageView selimg = (ImageView) textViews.get(i).findViewWithTag(1);
				if(selimg!=null)
				    selimg.setVisibility(View.VISIBLE);
				
				viewPager.setCurrentItem(id);
				
				// Only the selected tab fires the alpha event, once per call: tab 0 sends
				// PhoneAttribute's remembered alpha and any other tab sends 100.
				if(id==0)
					EventManage.GetInstance().GetHomeHeadBgAlphaEvent(PhoneAttribute.GetInstance().GetRemAlpha());
				else
					EventManage.GetInstance().GetHomeHeadBgAlphaEvent(100);
			} 
			else
			{
				ImageView selimg = (ImageView) textViews.get(i).findViewWithTag(1);
				if(selimg!=null)
				   selimg.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns each prebuilt page as its own key and only detaches it in destroyItem, so the
	 * embedded activities' views are reused.
	 */
	class myPagerView extends PagerAdapter 
	{
		@Override
		public int getCount() 
		{
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) 	
		{
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) 
		{
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) 
		{
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
	}
}
