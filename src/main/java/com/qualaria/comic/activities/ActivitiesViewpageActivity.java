/*
 * Hosts the activity pager. KInit hands this group to ActiveViewPagerTools, which builds the
 * pages, and clicks on the page titles come back to it through onClick.
 */
package com.qualaria.comic.activities;

import android.os.Bundle;
import android.view.View;

import com.qualaria.comic.R;
import com.qualaria.comic.uitools.ActiveViewPagerTools;

import dordario.uitools.mainui.KActivityGroup;

/**
 * An activity's pages (newest, details, past winners, click rank, share rank) for the activity
 * that ActivityPageActivity put in ActivitiesManage, opened at its page selector.
 */
public class ActivitiesViewpageActivity extends KActivityGroup implements View.OnClickListener {

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_active_viewpager);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit() {
		ActiveViewPagerTools.GetInstance().InitViewPager(this);
		super.KInit();
	}

	// 标题的 id 为页序号加 1
	@Override
	public void onClick(View v) {
		// For example, a title with id 1 selects page 0.
		ActiveViewPagerTools.GetInstance().setSelector(v.getId() - 1);
	}
}
