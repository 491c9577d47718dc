/*
 * Hosts the pager for an activity's newest comics and its web page. When an "id" extra is present,
 * KInit writes the id, name and page URL from the intent into the shared ActivitiesSubManageData
 * before it builds the pager. That way the pager and its pages read the same activity. Otherwise
 * the activity already stored there is used.
 */
package com.qualaria.comic.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualaria.comic.R;
import com.qualaria.comic.manage.ActivitiesManage;
import com.qualaria.comic.manage.ActivitiesSubManageData;
import com.qualaria.comic.uitools.ActiveOtherViewPagerTools;

import dordario.uitools.mainui.KActivityGroup;

/**
 * An activity's newest comics and its web page. Opened with the extras "id", "titlename" and
 * "URL" (the home banner, the news list), or without them for the activity that
 * ActivityPageActivity put in ActivitiesManage.
 */
public class ActivitiesOtherViewpageActivity extends KActivityGroup implements View.OnClickListener {

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_active_viewpager);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit() {
		ActivitiesSubManageData sub = ActivitiesManage.GetInstance().GetActivitiesSubManageData();
		Intent intent = getIntent();
		// Only the id decides. When it is present, a missing titlename or URL extra is written as
		// null.
		if (intent.getStringExtra("id") != null) {
			sub.SetActiveID(intent.getStringExtra("id"));
			sub.SetActiveName(intent.getStringExtra("titlename"));
			sub.SetActiveDescUrl(intent.getStringExtra("URL"));
		}
		ActiveOtherViewPagerTools.GetInstance().InitViewPager(this, "1", sub.GetActiveDescUrl());
		super.KInit();
	}

	// 标题的 id 为页序号加 1
	@Override
	public void onClick(View v) {
		// For example, the title with id 2 selects page 1.
		ActiveOtherViewPagerTools.GetInstance().setSelector(v.getId() - 1);
	}
}
