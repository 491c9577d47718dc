/*
 * Builds and drives the two-page bookshelf pager. InitViewPager looks up the activity's views,
 * starts the history and collection activities as embedded pages, creates one tab per title, wires
 * the touch and page-change listeners, and selects the start page from BookShelfActivity.m_sIdx.
 * The tab, page, manage and back handlers share m_nCurrentPage and m_bIsSlide. Manage mode clears
 * m_bIsSlide, locks paging and notifies the pages through EventManage, with code 1 for history or
 * 2 for collection. A user-data refresh listener redraws the head image until Release removes it.
 */
package com.qualaria.comic.bookshelf;


import com.qualaria.comiclib.Tools.MyViewPager;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.RefreshUserDataEvent;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.CurSubManage;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comic.uitools.UserHeadPicDown;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserInfoActivety;
import com.qualaria.comic.user.UserLoginActivity;

import java.util.ArrayList;

import dordario.tools.basicphone.KPhoneTools;

/**
 * Singleton that holds the views of the last activity passed to InitViewPager, until Release. Every
 * other method needs InitViewPager to have run first.
 */
public class BookViewPagerTools {

	/**
	 * GetInstance creates this lazily and Release sets it back to null, so the next GetInstance
	 * call yields a fresh, uninitialized helper.
	 */
	public static BookViewPagerTools m_oInstance=null;
	private MyViewPager viewPager;// viewPager  
    /**
     * Holds the decor views of the embedded history (index 0) and collection (index 1) activities.
     * The adapter serves its pages straight from this list.
     */
    private ArrayList<View> pageViews;//滑动的页面
    /**
     * Holds one tab container per title, in page order. setSelector finds each tab's underline
     * inside it by tag 1.
     */
    private ArrayList<RelativeLayout> textViews;
    private String[] title = new String[2];//对应的滑动页面的标题
    private ImageView iv_back=null;
    private SelectableRoundedImageView iv_head=null;
    private RelativeLayout relative_out_manage =null;
    private Button btn_manage =null;
    private Button btn_out_manage =null;
    /**
     * Only the page-change listener updates this. The manage handlers use it to pick event code 1
     * or 2.
     */
    private int m_nCurrentPage = 0;
    /**
     * True while paging is allowed. False means manage mode is on, so back leaves manage mode
     * instead of closing the screen.
     */
    public boolean m_bIsSlide=true;
    private Context mContext = null;
    /**
     * Kept so that Release can unregister the same listener object that InitEvent added.
     */
    private RefreshUserDataEvent m_oRefreshUserDataEvent = null;
    
    public static BookViewPagerTools GetInstance(){
    	if(m_oInstance==null){
    		m_oInstance=new BookViewPagerTools();
    	}
    	return m_oInstance;
    }
    
    /**
     * Order matters. InitView must fill viewPager before the listeners and adapter are attached,
     * and InItTitle1 must build textViews before setSelector indexes into them.
     */
    public void InitViewPager(Context c) {
    	mContext = c;
    	// These two titles fix the tab count, because InItTitle1 and setSelector both loop over
    	// title.length.
    	title[0] = mContext.getResources().getString(R.string.hit);
    	title[1] = mContext.getResources().getString(R.string.collection);
        InitView();// 初始化界面控件
        InItActivityView(mContext);//初始化Activity对应子View
        InItTitle1(mContext);//初始化标签栏
        SetViewPagerEventListener(viewPager);//设置滑动事件控制
        viewPager.setAdapter(new myPagerView());
        // For example, "1" opens the collection page. An index other than 0 or 1 hides every
        // underline and leaves the pager where it is, and a non-numeric string throws
        // NumberFormatException.
        setSelector(Integer.valueOf(BookShelfActivity.m_sIdx));
        viewPager.clearAnimation();
    	InitEvent();
    }
    
    // 书架关闭时放开它的界面和事件
    public static void Release(){
    	if(m_oInstance!=null){
    		// Removing the stored listener stops a released helper from redrawing the head image
    		// of a closed screen.
    		EventManage.GetInstance().RemoveRefreshUserDataEvent(m_oInstance.m_oRefreshUserDataEvent);
    		m_oInstance=null;
    	}
    }
    
    private void InitEvent(){
    	EventManage.GetInstance().SetRefreshUserDataEvent(m_oRefreshUserDataEvent=new RefreshUserDataEvent(){
			@Override
			public void OnRefresh() {
				if(iv_head!=null){
					// Redraws the head from the current user data on every refresh, using the same
					// call as the setup in InitView.
					UserHeadPicDown.GetInstance().DisPlayImage(mContext, UserCenter.GetInstance(mContext).GetUserData().GetPicUrl(), iv_head,PhoneAttribute.GetInstance().GetUserDataFile(),R.drawable.headuserimg_icon,UserCenter.GetInstance(mContext).GetUserData().GetID());					
				}				
			}    		
    	});
    }
    
    public void InitSet(){
    	// Resets to page 0 with paging allowed, so state from an earlier bookshelf screen does not
    	// carry over on the same instance.
    	m_nCurrentPage=0;
    	m_bIsSlide=true;
    }
    
    private void InitView(){
        // mContext must be the Activity whose layout holds these ids, otherwise the casts fail.
        viewPager = (MyViewPager) ((Activity) mContext).findViewById(R.id.pager);
        btn_manage =(Button) ((Activity) mContext).findViewById(R.id.btn_manage);
        btn_out_manage =(Button) ((Activity) mContext).findViewById(R.id.btn_out_manage);
        iv_back=(ImageView) ((Activity) mContext).findViewById(R.id.iv_back);
        iv_head=(SelectableRoundedImageView) ((Activity) mContext).findViewById(R.id.iv_head);     
        relative_out_manage=(RelativeLayout) ((Activity) mContext).findViewById(R.id.relative_out_manage);
        
        // Draws the current user's head image once at setup. Later changes arrive through the
        // listener that InitEvent registers.
        UserHeadPicDown.GetInstance().DisPlayImage(mContext, UserCenter.GetInstance(mContext).GetUserData().GetPicUrl(), iv_head,PhoneAttribute.GetInstance().GetUserDataFile(),R.drawable.headuserimg_icon,UserCenter.GetInstance(mContext).GetUserData().GetID());
        
        iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
        });
        
        iv_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 自定义事件
				StatService.onEvent(mContext, "click_usercenter",
						"书架进入个人中心");
				
				// Logged-in users go to the user info screen and everyone else goes to login.
				if(UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
					Intent intent=new Intent(mContext,UserInfoActivety.class);
					mContext.startActivity(intent);
				}else{
					Intent intent=new Intent(mContext,UserLoginActivity.class);
					mContext.startActivity(intent);
				}				
			}
        });
        btn_manage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				ManageClick(view);
			}      	
        });
        btn_out_manage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				OutManageClick();
			}         	
        });
    }
    
    private void ManageClick(View v){
    	// On page 0, manage mode needs at least one history entry. On page 1 it also needs a
    	// login, IsBreakNetWork returning true, and at least one collected comic. Each failed
    	// check shows a toast, except a missing login, which does nothing. Every path that does
    	// not return early ends at setScrollble, which re-applies the flag even when it did not
    	// change.
    	if(m_nCurrentPage==0){
    		if(CurReadManage.GetInstance().GetCurReadComicList().size()<1){
    	    	KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.not_hit_data));
    	    	return;
    	    }
    		// Keeps the manage button visible and shows the exit-manage bar, then tells
    		// EventManage false with page code 1.
    		v.setVisibility(View.VISIBLE);
    		relative_out_manage.setVisibility(View.VISIBLE);
    		m_bIsSlide=false;
    		EventManage.GetInstance().GetBookManage(m_bIsSlide,1);    				
    	}else{
    		if(UserCenter.GetInstance(mContext).GetUserData().IsLoGin()){
    			if(!KPhoneTools.GetInstance().IsBreakNetWork(mContext)){
    		    	KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.isnetwork));
    		    }else{
    	    		if(CurSubManage.GetInstance().GetCurSubComicList().size()<1){
    	    			KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources().getString(R.string.not_collection_data));
    	    			return;
    	    		}
    	    		v.setVisibility(View.VISIBLE);
    				relative_out_manage.setVisibility(View.VISIBLE);
    				m_bIsSlide=false;
    				EventManage.GetInstance().GetBookManage(m_bIsSlide,2);
    		    }
    		}
    	}
    	viewPager.setScrollble(m_bIsSlide);
    }
    
    /**
     * Leaves manage mode after a deletion without sending a GetBookManage event, unlike
     * OutManageClick.
     */
    public void DeleteOk(){
    	m_bIsSlide=true;
    	relative_out_manage.setVisibility(View.GONE);
    	viewPager.setScrollble(m_bIsSlide);
    }
    
    /**
     * Back in manage mode also calls this. It sends true with code 1 or 2 for the current page so
     * that page leaves its manage state.
     */
    public void OutManageClick(){
		m_bIsSlide=true;
		relative_out_manage.setVisibility(View.GONE);
		viewPager.setScrollble(m_bIsSlide);
		if(m_nCurrentPage==0){	
			EventManage.GetInstance().GetBookManage(m_bIsSlide,1);    			
		}else{
			EventManage.GetInstance().GetBookManage(m_bIsSlide,2);    			
		}    	
    }

    // 初始化Activity
    public void InItActivityView(Context context) {
        pageViews = new ArrayList<View>();
        
        // Each page is the decor view of an activity run inside the ActivityGroup under a fixed
        // id, so context must be an ActivityGroup. The add order below makes page 0 history and
        // page 1 collection.
        View view01 = ((ActivityGroup) context).getLocalActivityManager()
    			.startActivity("activity01", new Intent(context, HistoryActivity.class))
    			.getDecorView();
        View view02 = ((ActivityGroup) context).getLocalActivityManager()
    			.startActivity("activity02", new Intent(context, CollectionActivity.class))
    			.getDecorView();
        pageViews.add(view01);
        pageViews.add(view02);
    }
    
    //滑动事件控制
    public void SetViewPagerEventListener(ViewPager viewPager){
    	viewPager.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
              ((ViewPager) v).requestDisallowInterceptTouchEvent(true);  
              return false;  
            } 
        });
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
            public void onPageSelected(int position) {// 页面选择响应函数  
            	// Recording the page here lets ManageClick and OutManageClick act on the list that
            	// is shown.
            	m_nCurrentPage = position;
                setSelector(position);
            }  
      
            public void onPageScrolled(int position, float positionOffset, 
                    int positionOffsetPixels) {// 滑动时的事件处理  
            	// position当前页,positionOffset偏移的百分比,positionOffsetPixels偏移的像素
            }   
      
            public void onPageScrollStateChanged(int state) {// 滑动状态改变  
            }  
        });
    }

    //初始化标签栏
    void InItTitle1(Context activity) {
		textViews = new ArrayList<RelativeLayout>();
		// Each tab is one sixth of the screen width. For example, on a 1080 px screen a tab is 180
		// px wide and its underline is 180/3*2 = 120 px.
		int width = PhoneAttribute.GetInstance().GetScWidth(activity)/6;
		LinearLayout linearLayout = (LinearLayout) ((Activity) activity)
				.findViewById(R.id.ll_main);
		linearLayout.setGravity(Gravity.CENTER);
		for (int i = 0; i < title.length; i++) {
			RelativeLayout rt = new RelativeLayout(activity);
			
			TextView textView = new TextView(activity);
			textView.setText(title[i]);
			textView.setTextSize(16);
			textView.setTextColor(mContext.getResources().getColor(R.color.listworks_textcolor));
			textView.setWidth(width);
			textView.setGravity(Gravity.CENTER);
			// Ids 1 and 2 let the activity's onClick map a tap back to page 0 or 1, and give the
			// underline rule below an anchor.
			textView.setId(i + 1);
			textView.setAutoLinkMask(Linkify.ALL);
			textView.setOnClickListener((View.OnClickListener) activity);

			ImageView imageview = new ImageView(activity);
			// setSelector finds the underline by this Integer tag, because findViewWithTag matches
			// tags with equals.
			imageview.setTag(1);
			imageview.setBackgroundResource(R.color.book_line);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width/3*2, 5);
			param.addRule(RelativeLayout.BELOW, textView.getId());
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			param.topMargin = 3;
			imageview.setLayoutParams(param);
			
			rt.addView(textView);
			rt.addView(imageview);
			textViews.add(rt);
			
			View view = new View(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.width = 1;
			layoutParams.height = 30;
			layoutParams.gravity = Gravity.CENTER;
			view.setLayoutParams(layoutParams);
			linearLayout.addView(rt);
			// A 1 by 30 px spacer goes only between tabs, so two titles yield tab, spacer, tab.
			if(i!=title.length-1){
				linearLayout.addView(view);
			}		
		}	
	}
    
    //发送统计信息
    public void SendHomeClickItem(int itemid){
		// Any index other than 0 or 1 keeps this default history label.
		String itemname="历史";
		switch(itemid){
		case 0:
			itemname="历史";
			break;
		case 1:
			itemname="收藏";
			break;
		}
		
		StatService.onEvent(mContext, "open_bookshelf_item",
				"书架当前显示页为: "+itemname);
    }

    //设置当前页面
	public void setSelector(int id) {
		for (int i = 0; i < title.length; i++) {
			// Shows the underline only on the chosen tab and moves the pager there. It then sends
			// a header alpha: the remembered alpha on page 0 and 100 on page 1.
			if (id == i) {
				ImageView selimg = (ImageView) textViews.get(i).findViewWithTag(
						1);
				if (selimg != null)
					selimg.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(id);
				if(id==0){
					EventManage.GetInstance().GetHomeHeadBgAlphaEvent(PhoneAttribute.GetInstance().GetRemAlpha());
				}else{
					EventManage.GetInstance().GetHomeHeadBgAlphaEvent(100);
				}
				SendHomeClickItem(id);
			} else {
				ImageView selimg = (ImageView) textViews.get(i).findViewWithTag(
						1);
				if (selimg != null)
					selimg.setVisibility(View.GONE);
			}
		}
	}

    // 页卡内容
    class myPagerView extends PagerAdapter {
  
        // 获取要滑动的页面数量  
        public int getCount() {  
            return pageViews.size();  
        }  
  
        // 判断显示的是否是同一个页面，这里我们将两个参数相比较返回即可  
        public boolean isViewFromObject(View view, Object object) {  
            // Each page's key is its own view, as instantiateItem returns it.
            return view == object;     
        }  
          
        public int getItemPosition(Object object)   
        {  
           // The inherited default keeps every page at its position when the data set changes.
           return super.getItemPosition(object);  
        } 
        
        /**
         * Only detaches the page view. The view stays in pageViews for reuse.
         */
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager) container).removeView(pageViews.get(position));  
        }  
  
        /**
         * Attaches the prebuilt page view, because pages are never recreated.
         */
        public Object instantiateItem(View container, int position){
            ((ViewPager) container).addView(pageViews.get(position));  
            return pageViews.get(position);  
        }  
    } 
}
