/*
 * Builds a two-tab pager inside an ActivityGroup. One page is a list started with the caller's
 * type and the other a web page started with the caller's URL, each embedded as the decor view of
 * a locally started activity. InitViewPager must run first: it fills pageViews and the tab strip,
 * marks tab 0, wires the listeners and sets the adapter. After that, setSelector runs on every
 * page change, showing only the selected tab's indicator and moving the pager. One shared instance
 * holds this state, so a second InitViewPager replaces it.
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

import java.util.ArrayList;

/**
 * 活动其它界面viewpager类
 *
 */
public class ActiveOtherViewPagerTools 
{
	public ActiveOtherViewPagerTools() 
	{
		
	}
	
	/**
	 * Created on the first GetInstance call and reused afterwards, so its fields hold the views
	 * from the most recent InitViewPager.
	 */
	public static ActiveOtherViewPagerTools m_oInstance = null;
	
	public static ActiveOtherViewPagerTools GetInstance()
	{
		if(m_oInstance == null)
			m_oInstance = new ActiveOtherViewPagerTools();
		
		return m_oInstance;
	}
	
	private ArrayList<RelativeLayout>   textViews         = null;
	private ArrayList<View>             pageViews         = null;
	
	private ViewPager                   viewPager         = null; 
	private String title[]= {"最新","详细"};
	private ImageView iv_homebg = null;
	
	//初始化viewpager
	public void InitViewPager(ActivityGroup activity,String type,String url)
	{
		// setSelector reads textViews and viewPager, so the pages and titles must be built before
		// it. It runs before setAdapter here, so at this point it mainly shows the first indicator
		// while the pager opens on page 0.
		viewPager = (ViewPager)activity.findViewById(R.id.pager);
		InItActivityView(activity,type,url);
		InItTitle1(activity);
		setSelector(0);
		SetViewPagerEventListener(viewPager);
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
	}
	
	public void InItActivityView(ActivityGroup context,String type,String url)
	{
		pageViews = new ArrayList<View>();
		Intent bestnew = new Intent(context, ActiveListActivity.class);
		bestnew.putExtra("pagetype", type);
		// Each page is the decor view of an activity started under a fixed id in the group's
		// LocalActivityManager. The order pages are added here is the page order and must match
		// title.
		View view01 = context.getLocalActivityManager()
				  			 .startActivity("activity01", bestnew)
				  			 .getDecorView();
		
		Intent webintent = new Intent(context, ActivitiesWebActivity.class);
		webintent.putExtra("URL", url);
		
		View view02 = context.getLocalActivityManager()
				  			 .startActivity("activity02", webintent)
				  			 .getDecorView();
		pageViews.add(view01);
		pageViews.add(view02);
	}

	// 设置ViewPager控件的事件监听代码，主要分2部，监听在触摸时候的事件，另外一部监听滑动ViewPager易个控件时，选择项标志切换
	@SuppressWarnings("deprecation")
	public void SetViewPagerEventListener(ViewPager viewPager)
	{
		// Asks the pager's parents not to intercept this gesture, so swipes reach the pager.
		// Returning false leaves normal ViewPager touch handling in place.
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
		// Each tab gets an equal share of the screen width. For example, 1080 px over 2 titles
		// gives 540 px, and the indicator below it is 540/3*2 = 360 px wide and 5 px tall.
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
			// Ids start at 1 because RelativeLayout reads an anchor id of 0 as no rule, which
			// would drop the BELOW placement of the indicator.
			textView.setId(i+1);
			// The activity must implement View.OnClickListener, or this cast throws
			// ClassCastException.
			textView.setOnClickListener((View.OnClickListener)activity);
			
			ImageView imageview = new ImageView(activity);
			// The Integer tag 1 is how setSelector finds this indicator through findViewWithTag.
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
			// A 1x30 divider goes between tabs only, so n titles get n-1 dividers.
			if(i!=title.length-1)
			   linearLayout.addView(view);
		}
	}	
	
	/**
	 * Shows the indicator of tab id, hides the others and moves the pager to that page. An id
	 * outside 0..title.length-1 hides every indicator and leaves the page unchanged. InItTitle1
	 * must have run first, since textViews is read here.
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
	 * instantiateItem adds the prebuilt view and returns that same view as its key, which is why
	 * isViewFromObject compares by identity. destroyItem only removes the view, so the embedded
	 * activity's view is reused when the page comes back.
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
			// The default reports every position as unchanged, so notifyDataSetChanged does not
			// rebuild pages.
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
