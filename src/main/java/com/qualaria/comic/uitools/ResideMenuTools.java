/*
 * Builds a two-sided sliding menu on an activity and turns item taps into delayed navigation to
 * other screens. AttachToActivity must run first: it creates the ResideMenu, fills its left and
 * right sides with items that each carry an integer tag, and makes two header views open either
 * side. onClick reads the tapped item's tag, closes the menu and posts the matching Runnable on a
 * Handler 200 ms later. Each Runnable starts an activity from mContext, most after logging a
 * StatService event, and some only after a login check or a network-state callback. One shared
 * instance is kept through GetInstance, so mContext and resideMenu always belong to the activity
 * attached most recently.
 */
package com.qualaria.comic.uitools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.qualaria.comic.downcomic.DownComicListActivity;
import com.qualaria.comic.mainui.BooksListActivity;
import com.qualaria.comic.mainui.VideoActivity;
import com.qualaria.comic.other.AboutActivity;
import com.qualaria.comic.other.FeedbackActivity;
import com.qualaria.comic.other.SetActivity;
import com.qualaria.comic.residemenutools.ResideMenu;
import com.qualaria.comic.residemenutools.ResideMenuItem;
import com.qualaria.comic.search.SearchActivity;
import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.user.UserInfoActivety;
import com.qualaria.comic.user.UserLoginActivity;

import dordario.tools.basicphone.KPhoneTools;

public class ResideMenuTools implements View.OnClickListener
{
    // Delay in ms so the menu can close before the next screen opens
    private static final int OpenResideTime= 200;
    
	/**
	 * Replaced on each AttachToActivity; every item-adding, open and close call in this class goes
	 * to the current one.
	 */
	private ResideMenu resideMenu;
	/**
	 * Despite the field name, this item shows the user-center label, and its tag 0 runs the same
	 * itemUserR as itemUser.
	 */
	private ResideMenuItem itemHome;
	private ResideMenuItem itemUser;
	private ResideMenuItem itemSub;
	private ResideMenuItem itemHis;
	private ResideMenuItem itemChangeUser;
	private ResideMenuItem itemSearch;
	private ResideMenuItem itemFeedback;
	private ResideMenuItem itemSettings;
	/**
	 * Stays null on API level 10 and below, because it is only created when SDK_INT > 10; every
	 * later use repeats that check.
	 */
	private ResideMenuItem itemDownLoad;
	private ResideMenuItem itemAbout;
	private ResideMenuItem itemVideo;
	
	/**
	 * The activity passed to the last AttachToActivity; the Runnables read it when they run, not
	 * when they are posted, and use it for both intents and StatService.
	 */
	private Context mContext=null;
	                               
	/**
	 * Created when the singleton is built, so it posts to that thread's Looper; GetInstance must
	 * first be called on a thread that has a Looper, normally the main thread, or Handler
	 * construction throws.
	 */
	Handler mresidehandler=new Handler();
	public static ResideMenuTools m_oInstance=null;
	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static ResideMenuTools  GetInstance()
	{
		if(m_oInstance==null)
		{
			m_oInstance=new ResideMenuTools();
		}
		return m_oInstance;
	}
	
	/**
	 * Order matters: resideMenu must exist before InitResideMenuItem adds items to it, and
	 * InitResideMenuItemClick needs the activity's header views already in its layout.
	 */
	public void AttachToActivity(Activity mainAtivity)
	{
		 mContext=mainAtivity;
	
		 resideMenu = new ResideMenu(mainAtivity);
		 resideMenu.setBackground(R.drawable.menu_background3);
		 resideMenu.attachToActivity(mainAtivity);
		 resideMenu.setScaleValue((float) 0.80);
		 
		 InitResideMenuItem(mainAtivity);
		 InitResideMenuItemClick(mainAtivity);
	}
	
	/**
	 * Puts six items on side 0 (five on API level 10 or lower) and five on side 1, registers this
	 * object as each item's click listener and gives each item a distinct Integer tag that onClick
	 * switches on.
	 */
	public void InitResideMenuItem(Activity mainAtivity)
	{
	
		
		// Built with only the activity, with no icon or title string, unlike every other item.
		itemUser = new ResideMenuItem(mainAtivity);
	   itemHome = new ResideMenuItem(mainAtivity, R.drawable.rueser, mainAtivity.getResources().getString(R.string.user_center),0.3f);
        itemSub = new ResideMenuItem(mainAtivity, R.drawable.rsub, mainAtivity.getResources().getString(R.string.collection),0.13f);
        itemHis = new ResideMenuItem(mainAtivity, R.drawable.rhis, mainAtivity.getResources().getString(R.string.hit_record),0.13f);
        
	    // The same SDK check guards the adding, listening and tagging below, since itemDownLoad is
	    // null otherwise.
	    if(Build.VERSION.SDK_INT>10)
	    {
	        itemDownLoad = new ResideMenuItem(mainAtivity, R.drawable.downside,mainAtivity.getResources().getString(R.string.download_offline),0.13f);
	    }
	    itemVideo = new ResideMenuItem(mainAtivity, R.drawable.vidoe_icon,mainAtivity.getResources().getString(R.string.video),0.13f);
	    itemChangeUser = new ResideMenuItem(mainAtivity, R.drawable.rchange, mainAtivity.getResources().getString(R.string.switch_account),0.3f);
		itemSearch = new ResideMenuItem(mainAtivity, R.drawable.searh, mainAtivity.getResources().getString(R.string.search_works));
	   itemFeedback = new ResideMenuItem(mainAtivity, R.drawable.rfeedback, mainAtivity.getResources().getString(R.string.feend));
	   itemSettings = new ResideMenuItem(mainAtivity, R.drawable.rset, mainAtivity.getResources().getString(R.string.sheup));
 	   itemAbout = new ResideMenuItem(mainAtivity, R.drawable.abuotitem, mainAtivity.getResources().getString(R.string.about));
	
	 
		// 0 = left menu, 1 = right menu
		resideMenu.addMenuItem(itemUser, 0);
		resideMenu.addMenuItem(itemHome, 0);
		resideMenu.addMenuItem(itemSub, 0);
		resideMenu.addMenuItem(itemHis, 0);
		if(Build.VERSION.SDK_INT>10)
		{
			resideMenu.addMenuItem(itemDownLoad, 0);
		}
		resideMenu.addMenuItem(itemChangeUser, 0);
	    resideMenu.addMenuItem(itemSearch, 1);
	    resideMenu.addMenuItem(itemFeedback, 1); 
	    resideMenu.addMenuItem(itemSettings, 1); 
	    resideMenu.addMenuItem(itemAbout, 1); 
	    resideMenu.addMenuItem(itemVideo, 1);
	    
	    
	    itemHome.setOnClickListener(this);
	    itemSub.setOnClickListener(this);
	    if(Build.VERSION.SDK_INT>10)
	    {
	    	itemDownLoad.setOnClickListener(this);
	    }
	    itemHis.setOnClickListener(this);
	    itemChangeUser.setOnClickListener(this);
	    itemVideo.setOnClickListener(this);
	    itemSearch.setOnClickListener(this);
	    itemFeedback.setOnClickListener(this);
	    itemSettings.setOnClickListener(this);
	    itemAbout.setOnClickListener(this);
	    itemUser.setOnClickListener(this);
	    
	    
	    // Tags select the action in onClick
	    itemHome.setTag(0);
	    itemSub.setTag(1);
	    if(Build.VERSION.SDK_INT>10)
	    {
	    	itemDownLoad.setTag(2);
	    }
	    itemHis.setTag(3);
	    itemChangeUser.setTag(4);
	    // Tag 10 is out of sequence with its neighbours, and it is the only case in onClick that
	    // checks the network before closing the menu.
	    itemVideo.setTag(10);
	    
	   
	    itemSearch.setTag(5);
	    itemFeedback.setTag(6);
	    itemSettings.setTag(7);
	    itemAbout.setTag(8);
	    // Tag 9 here and tag 0 on itemHome both lead to itemUserR.
	    itemUser.setTag(9);
	    
	}
	
	/**
	 * iv_logo opens side 0 and iv_rightmenu opens side 1; both IDs must exist in the activity's
	 * current layout, since findViewById otherwise returns null and setting the listener throws
	 * NullPointerException.
	 */
	public void InitResideMenuItemClick(Activity mainAtivity)
	{
	    final View ignored_view=mainAtivity.findViewById(R.id.iv_logo);
	    final View rightignored_view=mainAtivity.findViewById(R.id.iv_rightmenu);
	    
	    
	    ignored_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(0);
			}
		});
	    
	    rightignored_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resideMenu.openMenu(1);
			}
		});
	}
	


	
	
	
	/**
	 * Reachable only through tag 2, which is assigned only above API level 10.
	 */
	Runnable itemDownComicR=new Runnable()
	{
		public void run()
		{
			StatService.onEvent(mContext,"click_downcomiclist","侧边栏离线下载入口");
			Intent intent = new Intent(mContext,DownComicListActivity.class);
		    mContext.startActivity(intent);
		}
	};
	
	Runnable itemUserR=new Runnable()
	{
		public void run() {
			 // Passes -1 and a callback to PhoneAttribute.GetNetWorkState; the login check and
			 // navigation happen only in OnWifiState or DataNetWork, which do the same thing,
			 // while NOBreak does nothing, so the tap then has no effect.
			 PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				
				@Override
				public void OnWifiState() {
					StatService.onEvent(mContext,"click_usercenter","侧边栏个人中心");
					// Logged-in users go to their info screen, and all others go to the login
					// screen.
					if(UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
					{
						Intent intent = new Intent(mContext,UserInfoActivety.class);
				        mContext.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(mContext,UserLoginActivity.class);
				        mContext.startActivity(intent);
					}
					
				}
				
				@Override
				public void NOBreak() {
					
				}
				
				@Override
				public void DataNetWork() {
					 StatService.onEvent(mContext,"click_usercenter","侧边栏个人中心");
						if(UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
						{
							Intent intent = new Intent(mContext,UserInfoActivety.class);
					        mContext.startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(mContext,UserLoginActivity.class);
					        mContext.startActivity(intent);
						}
				}
			});
	    	
				
		}
	};
	
	Runnable itemHitR=new Runnable()
	{
		public void run() {
			StatService.onEvent(mContext,"click_hitlist","侧边栏历史入口");
            // No network callback here; login alone decides, and a logged-in user gets
            // BooksListActivity with "booksidx" set to the string "1", while itemSubR passes "2".
            if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
            {
				
				Intent intent = new Intent(mContext,UserLoginActivity.class);
		        mContext.startActivity(intent);
		         
            }
            else
            {
            	Intent intent = new Intent(mContext,BooksListActivity.class);
            	intent.putExtra("booksidx", "1");
		        mContext.startActivity(intent);
            }
		}
	};
	
	
	Runnable itemSubR=new Runnable()
	{
		@Override
		public void run() {
			 StatService.onEvent(mContext,"click_sublist","侧边栏收藏入口");
             // Same flow as itemHitR but with "booksidx" set to "2"; the extra is a String, so the
             // receiver must read it as one.
             if(!UserCenter.GetInstance(mContext).GetUserData().IsLoGin())
             {
					
					Intent intent = new Intent(mContext,UserLoginActivity.class);
			        mContext.startActivity(intent);
	         
               }
             else
             {
					
					Intent intent = new Intent(mContext,BooksListActivity.class);
					intent.putExtra("booksidx", "2");
			        mContext.startActivity(intent);
             }
		}
	};
	
	
	Runnable itemSearchR=new Runnable()
	{
		@Override
		public void run() {
			 // Search opens only from OnWifiState or DataNetWork; NOBreak leaves the tap without
			 // effect.
			 PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				
				@Override
				public void OnWifiState() {
					StatService.onEvent(mContext,"click_search","侧边栏搜索");
					
					Intent intent = new Intent(mContext,SearchActivity.class);
			        mContext.startActivity(intent);	
				}
				
				@Override
				public void NOBreak() {
					
				}
				
				@Override
				public void DataNetWork() {
					StatService.onEvent(mContext,"click_search","侧边栏搜索");
					 Intent intent = new Intent(mContext,SearchActivity.class);
				     mContext.startActivity(intent);	
				}
			});
	    	
				
		}
	};
	
	Runnable itemChangeUserR=new Runnable()
	{
		public void run() {
				// Shares the "click_usercenter" event id with itemUserR, with only the label to
				// tell them apart; it opens the login screen whether or not a user is logged in.
				StatService.onEvent(mContext, "click_usercenter", "侧边栏切换用户点击");
				Intent intent = new Intent(mContext,UserLoginActivity.class);
		        mContext.startActivity(intent);	
		}
	};
	
	Runnable itemFeedbackR=new Runnable()
	{
		public void run() {
			 // Same network gating as search: FeedbackActivity opens only from OnWifiState or
			 // DataNetWork.
			 PhoneAttribute.GetInstance().GetNetWorkState(mContext, -1, new PhoneAttribute.NetEventClick() {
				
				@Override
				public void OnWifiState() {
					StatService.onEvent(mContext, "click_feedback", "侧边栏意见反馈点击");
					 Intent intent = new Intent(mContext,FeedbackActivity.class);
				     mContext.startActivity(intent);	
				}
				
				@Override
				public void NOBreak() {
					
				}
				
				@Override
				public void DataNetWork() {
					StatService.onEvent(mContext, "click_feedback", "侧边栏意见反馈点击");
				     Intent intent = new Intent(mContext,FeedbackActivity.class);
				     mContext.startActivity(intent);	
				}
			});
	    	
				
		}
	};
	
	Runnable itemSettingsR=new Runnable()
	{
		@Override
		public void run() {
			StatService.onEvent(mContext, "click_setting", "侧边栏设置点击");
			
			 Intent intent = new Intent(mContext,SetActivity.class);
		     mContext.startActivity(intent);	
		}
	};
	
	Runnable itemAboutR=new Runnable()
	{
		public void run() {
			StatService.onEvent(mContext, "click_about", "侧边栏关于点击");
			 Intent intent = new Intent(mContext,AboutActivity.class);
		     mContext.startActivity(intent);	
		}
	};
	
	/**
	 * Logs no StatService event; for this item the network check runs in onClick before the post.
	 */
	Runnable itemVideoR=new Runnable()
	{
		public void run() {
			Intent intent = new Intent(mContext,VideoActivity.class);
		    mContext.startActivity(intent);
		}
	};
	
	/**
	 * Dispatches on the Integer tag set in InitResideMenuItem, so every view using this listener
	 * must carry one, because unboxing a null tag throws NullPointerException. For example,
	 * tapping Settings (tag 7) calls closeMenu and then starts SetActivity OpenResideTime (200 ms)
	 * later. A tag with no matching case does nothing.
	 */
	@Override
	public void onClick(View view) 
	{
		   
		  int itemType=(Integer)view.getTag();
		  
		  switch(itemType)
		  {
		       case 0:
		    	         resideMenu.closeMenu();
                         mresidehandler.postDelayed(itemUserR, OpenResideTime);
		            		
		            	  
		              break;
		       case 1:
	            	      resideMenu.closeMenu();
                          mresidehandler.postDelayed(itemSubR, OpenResideTime);
	            	  
				     
		              break;
		       
		       case 2:
		    	   
		    	      resideMenu.closeMenu();
		    	      mresidehandler.postDelayed(itemDownComicR, OpenResideTime);
		    	  
			       break;
			       
		      case 3:
		    	  
		    	      resideMenu.closeMenu();
                      mresidehandler.postDelayed(itemHitR,OpenResideTime);
		           
					
				   break;
				   
			   case 4:
				    resideMenu.closeMenu();
					mresidehandler.postDelayed(itemChangeUserR,OpenResideTime);
					break;
					
			   case 5:
				   resideMenu.closeMenu();
		    	   mresidehandler.postDelayed(itemSearchR,OpenResideTime);
				   break;
				   
			   case 6:
				   resideMenu.closeMenu();
					mresidehandler.postDelayed(itemFeedbackR,OpenResideTime);
					break;
				   
			   case 7:
				   resideMenu.closeMenu();
					mresidehandler.postDelayed(itemSettingsR,OpenResideTime);
					break;
	                
	            case 8:
	            	resideMenu.closeMenu();
					mresidehandler.postDelayed(itemAboutR,OpenResideTime);
					break;
					
	            case 9:
	            	resideMenu.closeMenu();
                    mresidehandler.postDelayed(itemUserR, OpenResideTime);
					break;
						
				case 10:
					// When IsBreakNetWork returns false, a centered toast with R.string.isnetwork
					// is shown and the method returns, leaving the menu open and posting nothing.
					if(!KPhoneTools.GetInstance().IsBreakNetWork(this.mContext))
					{  
						KPhoneTools.GetInstance().ShowToastCENTER(this.mContext, this.mContext.getResources().getString(R.string.isnetwork));
						return;
					}
					
					resideMenu.closeMenu();
					mresidehandler.postDelayed(itemVideoR, OpenResideTime);
					break;
		    	  
		  }
		
	}
}
