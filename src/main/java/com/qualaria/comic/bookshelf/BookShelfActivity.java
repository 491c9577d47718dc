/*
 * Hosts the bookshelf screen. KCreate sets the layout and starts Tencent user and touch tracking.
 * KInit reads the start page into the static m_sIdx before the BookViewPagerTools singleton builds
 * the pager, because InitViewPager reads that field. Tab clicks come back here through onClick,
 * and onDestroy releases the singleton.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.qualaria.comic.R;
import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.heatmap.TouchAction;

import dordario.uitools.mainui.KActivityGroup;

public class BookShelfActivity extends KActivityGroup implements
		View.OnClickListener {
	static String m_sIdx = "0";
	Handler handler = new Handler();
	Context mContext = this;
	
	@Override
	public void KCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.f1_bookviewpager);
		UserAction.initUserAction(this, false);
		TouchAction.onCreate(this,"BookShelfActivity");
		
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit() {
		// A missing or empty "idx" extra falls back to page 0. Any other value must be an integer
		// string, since InitViewPager passes it to Integer.valueOf.
		m_sIdx=getIntent().getStringExtra("idx");
		if(m_sIdx == null || m_sIdx.equals("")){
			m_sIdx="0";
		}
		// InitSet clears the page and manage state before InitViewPager binds this activity's
		// views.
		BookViewPagerTools.GetInstance().InitSet();
		BookViewPagerTools.GetInstance().InitViewPager(this);		
		super.KInit();		
	}
	
	@Override
	protected void KResume(){
		super.KResume();
		StatService.onResume(this);
	}

	@Override
	public void KPause(){
		super.KPause();
		StatService.onPause(this);
		
	}
	
	@Override
	protected void onDestroy(){
		BookViewPagerTools.Release();
		super.onDestroy();
	}
	
	// 标签的id为页序号加1
	@Override
	public void onClick(View v) {
		int currentItem = v.getId();
		// For example, tapping the second tab (id 2) selects page 1.
		currentItem = currentItem - 1;
		BookViewPagerTools.GetInstance().setSelector(currentItem);
	}
	
	@Override
	public void onBackPressed(){
		// When manage mode is off, back closes the screen. In manage mode, back only leaves manage
		// mode.
		if(BookViewPagerTools.GetInstance().m_bIsSlide){
			finish();
		}else{
			BookViewPagerTools.GetInstance().OutManageClick();
		}
	}
}
