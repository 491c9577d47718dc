/*
 * Home screen as a TabActivity with four intent-backed tabs: recommend, bookshelf, type and me.
 * Four radio buttons choose the tab. onCreate sets the layout, wires the buttons, builds the
 * intents and adds the tabs. Each checked button maps to its tab tag. Back presses go to
 * exitBy2Click.
 */
package com.qualaria.comic.ui;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.qualaria.comic.R;
import com.qualaria.comic.bookshelf.BookshelfUI;

import dordario.tools.basicphone.KPhoneTools;

@SuppressWarnings("deprecation")
public class HomeUI extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private Context mContext = this;
	/** TabHost */
	private TabHost mTabHost;

	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;

	@Override
	public void onCreate(Bundle sis) {
		// The layout is set and Init runs before super.onCreate, because Init looks up the radio
		// buttons and the TabHost in this layout.
		setContentView(R.layout.home_ui);
		Init(sis);
		super.onCreate(sis);
	}

	private void Init(Bundle sis) {
		InitView();
		// The intents must exist before setupIntent, because buildTabSpec uses them as tab
		// content.
		InitIntent();
		setupIntent(sis);
	}

	private void InitView() {
		((RadioButton) findViewById(R.id.radio_button0)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button1)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button2)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button3)).setOnCheckedChangeListener(this);

	}

	private void InitIntent() {
		// A 首页
		mAIntent = new Intent(mContext, RecommendActPagerUI.class);
		// B 书架
		mBIntent = new Intent(mContext, BookshelfUI.class);
		// C 分类
		mCIntent = new Intent(mContext, TypeUI.class);
		// D 我的
		mDIntent = new Intent(mContext, MeUI.class);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only a check acts; a call with isChecked false is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				// Each tag must match one passed to buildTabSpec in setupIntent, or no tab is
				// chosen.
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("D_TAB");
				break;

			}
		}
	}

	/**
	 * 设置IntentTab
	 * 
	 * @param savedInstanceState
	 */
	private void setupIntent(Bundle savedInstanceState) {
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;
		// The group's own manager, which pauses, resumes and destroys the tab activities with
		// this screen. setup must get it before any tab with intent content is added.
		LocalActivityManager mlam = getLocalActivityManager();
		// Passing the saved Bundle lets the manager restore the state of the tab activities.
		mlam.dispatchCreate(savedInstanceState);
		localTabHost.setup(mlam);
		// A首页
		localTabHost.addTab(buildTabSpec("A_TAB", R.string.comic,
				R.drawable.icon_1_n, this.mAIntent));
		// B书架
		localTabHost.addTab(buildTabSpec("B_TAB", R.string.bookshelf,
				R.drawable.icon_2_n, this.mBIntent));
		// C
		localTabHost.addTab(buildTabSpec("C_TAB", R.string.type,
				R.drawable.icon_3_n, this.mCIntent));
		// D
		localTabHost.addTab(buildTabSpec("D_TAB", R.string.me,
				R.drawable.icon_4_n, this.mDIntent));

	}

	/**
	 * 构建标签页
	 * 
	 * @param tag
	 * @param resLabel
	 * @param resIcon
	 * @param content
	 * @return
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Builds a tab with the given tag, a label from the string resource, an icon drawable, and
		// the intent that starts the tab's activity.
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; it goes through exitBy2Click.
		KPhoneTools.GetInstance().exitBy2Click(mContext);
	}
}
