/*
 * Shows the search screen: a strip of saved history chips, a cloud of random hot tags, and a text
 * box. Every path (typed query, history chip, tag tap) opens SearchListUI with the chosen text as
 * the "searchString" extra. History comes from the HistorySearchAgent singleton and is rebuilt on
 * demand; hot tags come from a SearchTagExclusiveAgent that is built in MyInit and fetched in
 * MyInitData. Tags are fed to the cloud only in MyInitDataComplete or on a refresh click. A
 * listener registered on EventManage redraws the history when a search result reports true.
 */
package com.qualaria.comic.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.BusinessAgent.HistorySearchAgent;
import com.qualaria.comiclib.Event.EventManage;
import com.qualaria.comiclib.Event.FinishSearchResultListener;
import com.qualaria.comiclib.ExclusiveAgent.SearchTagExclusiveAgent;
import com.qualaria.comiclib.Interface.OnUINotice;
import com.qualaria.comiclib.Tools.FlowLayout;
import com.qualaria.comiclib.Tools.KeywordsFlow;
import com.qualaria.comiclib.ViewControl.MyUI;

import java.util.ArrayList;
import java.util.Random;

import dordario.tools.basicphone.KPhoneTools;

/**
 * 搜索
 */
public class SearchUI extends MyUI implements View.OnClickListener {
	/**
	 * The activity is its own Context, used for views, intents, toasts and the agents.
	 */
	private Context mContext = this;
	private FlowLayout flowlayout = null;

	private KeywordsFlow key_flow = null;

	private Button btn_delete_hit = null;
	private ImageView iv_deleteal = null;

	private Button btn_replace_hot = null;
	private Button btn_back = null;

	private Button btn_searcha = null;
	private EditText et_search = null;
	private ScrollView sc_view = null;
	private ImageView iv_tag_update = null;

	/**
	 * Created in MyInit; MyInitData starts its fetch, and AddSearchHot reads its list.
	 */
	private SearchTagExclusiveAgent o_mSearchTagExclusiveAgent = null;
	/**
	 * Each AddSearchHit call replaces this list with a fresh query result rather than appending to
	 * it.
	 */
	private ArrayList<String> m_zSearchHitArr = new ArrayList<String>();

	@Override
	protected void MyCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.search_ui);
		super.MyCreate(savedInstanceState, 2,
				false);
	}

	@Override
	protected void MyInit() {
		// Created before super.MyInit so the agent exists for MyInitData and for any refresh.
		o_mSearchTagExclusiveAgent = new SearchTagExclusiveAgent(mContext);
		super.MyInit();
	}

	@Override
	protected void MyInitView() {
		flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
		key_flow = (KeywordsFlow) findViewById(R.id.key_flow);

		btn_replace_hot = (Button) findViewById(R.id.btn_replace_hot);
		btn_replace_hot.setOnClickListener(this);

		sc_view = (ScrollView) findViewById(R.id.sc_view);

		btn_searcha = (Button) findViewById(R.id.btn_searcha);
		btn_searcha.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);

		btn_delete_hit = (Button) findViewById(R.id.btn_delete_hit);
		btn_delete_hit.setOnClickListener(this);

		iv_deleteal = (ImageView) findViewById(R.id.iv_deleteal);
		iv_deleteal.setOnClickListener(this);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// Lets the keyboard's send action or an Enter key submit the query without tapping the
		// search button.
		et_search.setOnEditorActionListener(searchEdit);

		iv_tag_update = (ImageView) findViewById(R.id.iv_tag_update);
		iv_tag_update.setOnClickListener(this);
		// Only the tag listener and the history are set up here; the tag cloud stays empty until
		// the agent's data arrives.
		ItemClick();
		AddSearchHit();

		FinishActivityRefersh();
	}

	private void FinishActivityRefersh() {
		// Replaces whatever finish-search listener EventManage held, so history is redrawn only
		// when a result reports true and is otherwise left as is.
		EventManage.GetInstance().SetFinishSearchResultListener(
				new FinishSearchResultListener() {
					@Override
					public void ResultBoolean(boolean searchResult) {
						if (searchResult) {
							AddSearchHit();
						}

					}
				});

	}

	// ///////////////////////添加搜索历史///////////////////////
	private void AddSearchHit() {
		// Cleared first so that repeated calls don't stack duplicate chips.
		flowlayout.removeAllViews();
		m_zSearchHitArr = HistorySearchAgent.GetInstance().QueHistoryData();

		for (int i = 0; i < m_zSearchHitArr.size(); i++) {
			// Each history entry becomes one padded, centred chip in the flow layout.
			TextView t1 = new TextView(mContext);
			t1.setText(m_zSearchHitArr.get(i));
			t1.setTextSize(16);
			t1.setBackgroundResource(R.drawable.shape_type_txt);
			t1.setPadding(25, 10, 25, 10);
			t1.setGravity(Gravity.CENTER);
			t1.setTextColor(mContext.getResources().getColor(R.color.listdesc));
			flowlayout.addView(t1);

			t1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A chip opens the results only when ClickNetWorkState returns true; unlike a
					// typed query, it is not inserted into history again.
					if (ClickNetWorkState(mContext) == true) {
						String value = ((TextView) v).getText().toString();
						Intent intent = new Intent(mContext,
								SearchListUI.class);
						intent.putExtra("searchString", value);
						startActivity(intent);
					}
				}
			});
		}

	}

	// ///////////////////////添加搜索类型///////////////////////
	private void AddSearchHot() {
		// Picks five indices with replacement, so the same tag can appear more than once. An empty
		// tag list feeds no keywords.
		Random ran = new Random();
		int tagCount = o_mSearchTagExclusiveAgent.GetList().size();
		// The tagCount > 0 guard also keeps nextInt from being called with zero, which would
		// throw.
		for (int i = 0; i < 5 && tagCount > 0; i++) {
			int randomNum = ran.nextInt(tagCount);
			key_flow.feedKeyword(o_mSearchTagExclusiveAgent.GetSearchTagData(
					randomNum).getTag_name());
		}
		// The refresh path calls this method and then calls go2Show again with 2.
		key_flow.go2Show(1);
	}

	// ///////////////////////搜索类型的条目点击事件///////////////////////
	private void ItemClick() {
		key_flow.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check uses KPhoneTools directly instead of ClickNetWorkState; when
				// IsBreakNetWork is false, the isnetwork string is shown as a toast and nothing
				// opens.
				if (!KPhoneTools.GetInstance()
						.IsBreakNetWork(SearchUI.this.mContext)) {
					KPhoneTools.GetInstance().ShowToastCENTER(
							SearchUI.this.mContext,
							SearchUI.this.mContext.getResources().getString(
									R.string.isnetwork));
					return;
				}
				String value = ((TextView) v).getText().toString();
				Intent intent = new Intent(mContext, SearchListUI.class);
				intent.putExtra("searchString", value);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void MyInitData() {
		// The request is started before the notice listener is attached; the notice hands control
		// to PostRunable from MyUI.
		o_mSearchTagExclusiveAgent.GetHttpData();
		o_mSearchTagExclusiveAgent.SetOnUINotice(new OnUINotice() {
			@Override
			public void GetUINotice() {
				PostRunable();
			}

		});
		super.MyInitData();
	}

	@Override
	protected void MyInitDataComplete() {
		// MyEnd runs before the tags are fed into the cloud.
		MyEnd();
		AddSearchHot();
		super.MyInitDataComplete();
	}

	@Override
	public void OnNOBreak() {
		super.OnNOBreak();
	}

	@Override
	public void OnWifi() {
		super.OnWifi();
	}

	@Override
	public void OnOnlyWiFI() {
		super.OnOnlyWiFI();
	}

	@Override
	public void OnDataNetWork() {
		super.OnDataNetWork();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_searcha:
			if (ClickNetWorkState(mContext) == true) {
				ConfrimSubmit();
			}
			break;
		case R.id.iv_deleteal:
			et_search.setText("");
			break;
		case R.id.btn_delete_hit:
			// The stored history and the visible chips are both cleared; the toast confirms it at
			// once.
			HistorySearchAgent.GetInstance().deleteHistoryData();
			flowlayout.removeAllViews();
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, "已经清除");
			break;
		case R.id.btn_replace_hot:
		// The button and the icon share one refresh action.
		case R.id.iv_tag_update:
			// 热门搜索
			key_flow.rubKeywords();
			AddSearchHot();
			key_flow.go2Show(2);
			break;
		default:
			break;
		}
	}


	private void ConfrimSubmit() {
		Intent intent = new Intent();
		// Input is trimmed, so input made only of spaces counts as empty and shows the "enter
		// something" toast.
		String searchString = et_search.getText().toString().trim();
		if (!searchString.equals("") && searchString != null) {
			// The query is saved to history before SearchListUI starts; the visible chips are
			// updated later through the finish-search listener.
			HistorySearchAgent.GetInstance().insertHistoryData(
					searchString);
			intent.setClass(mContext, SearchListUI.class);
			intent.putExtra("searchString", searchString);
			startActivity(intent);
		} else {
			KPhoneTools.GetInstance().ShowToastCENTER(mContext, "请输入搜索内容");
		}
	}

	TextView.OnEditorActionListener searchEdit = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false leaves the event to the default editor handling after submitting.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				ConfrimSubmit();
			}
			return false;
		}
	};
}
