/*
 * Switches the bookshelf screen into and out of edit mode for its three tabs: history, collection
 * and offline (HIT, SUB, DOWNLOAD). Entering edit mode shows the edit header, sets the title to
 * the third entry of the titles array, locks ViewPager swiping and posts the state to EventManage.
 * Leaving edit mode does the reverse. m_bIsSlide carries the swipe state between OpenManage,
 * HideView and OutManage.
 */
package com.qualaria.comiclib.ExclusiveAgent;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.R;
import com.qualaria.comiclib.Tools.MyViewPager;

import dordario.tools.basicphone.KPhoneTools;

//书架界面逻辑事务处理经纪人
public class BookshelfExclusiveAgent {
	public static final int HIT = 0;//读漫画
	public static final int SUB = 1;//收藏
	public static final int DOWNLOAD = 2;//离线

	private Context mContext = null; 
	private RelativeLayout relative_manage_title = null; 
	private TextView tv_title = null; 
	private String[] mTitles = null;
	private MyViewPager view_page=null;
	/**
	 * True means the pager may be swiped; false while editing.
	 */
	private boolean m_bIsSlide=true;
	
	public BookshelfExclusiveAgent(Context c,RelativeLayout relativeLayout, TextView textview,
			String []titlearr,MyViewPager myview_page){
		mContext = c;
		relative_manage_title = relativeLayout;
		tv_title = textview;
		mTitles=titlearr;
		view_page=myview_page;
	}
	//打开编辑功能前
	public void OpenManage(int m_nCurrentPage){
		// Page indexes 0, 1 and 2 match HIT, SUB and DOWNLOAD.
		if(m_nCurrentPage==0){//历史
			//判断是否有数据
			String data="历史是否有数据";
			if(data.equals("true")){
				HideView(0);
			}else{
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources()
						.getString(R.string.not_hit_data));
				return;
			}
			
		}else if(m_nCurrentPage==1){//收藏
			
			String userid="当用户未登录的时候";
			if(userid.equals("")){//未登录的时候
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources()
						.getString(R.string.not_login));
			}else{
				//是否断网
				if(KPhoneTools.GetInstance().IsBreakNetWork(mContext)==true){
					
					String data = "收藏无数据";
					if(data.equals("无数据")){
						KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources()
								.getString(R.string.not_collection_data));
						return;
					}else{//有数据
						HideView(1);
					}
					
				}else{
					KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources()
							.getString(R.string.isnetwork));
				}
			}
			
		}else if(m_nCurrentPage==2){//离线
			//判断是否有数据
			String data="历史是否有数据";
			if(data.equals("true")){
				HideView(2);
			}else{
				KPhoneTools.GetInstance().ShowToastCENTER(mContext, mContext.getResources()
						.getString(R.string.not_download_data));
				return;
			}
		}
		// Reached whenever no early return happened, including the not-logged-in and
		// network-message branches, so the current swipe state is reapplied; after HideView it is
		// false.
		view_page.setScrollble(m_bIsSlide);
	}
	//隐藏顶部导航栏
	private void HideView(int pos){
		relative_manage_title.setVisibility(View.VISIBLE);//打开头部编辑按钮
		// mTitles needs at least three entries, because index 2 is used for every tab.
		tv_title.setText(mTitles[2].toString());
		m_bIsSlide=false;
		// Posts the locked state together with the HIT tab id.
		EventManage.GetInstance().GetBookManage(m_bIsSlide, HIT);
	}
	//退出编辑功能
	public void OutManage(int m_nCurrentPage){
		// Exiting needs no data checks. Swiping is restored and the header hidden first, then the
		// matching tab is notified; a page index other than 0 to 2 sends no event.
		m_bIsSlide=true;
		relative_manage_title.setVisibility(View.GONE);
		view_page.setScrollble(m_bIsSlide);
		if(m_nCurrentPage==HIT){
			EventManage.GetInstance().GetBookManage(m_bIsSlide, HIT);
		}else if(m_nCurrentPage==SUB){
			EventManage.GetInstance().GetBookManage(m_bIsSlide, SUB);
		}else if(m_nCurrentPage==DOWNLOAD){
			EventManage.GetInstance().GetBookManage(m_bIsSlide, DOWNLOAD);
		}
	}

}
