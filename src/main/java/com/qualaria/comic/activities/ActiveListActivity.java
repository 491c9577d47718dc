/*
 * Shows one of three comic lists for the current activity and loads further pages as the user
 * scrolls. KInit reads the page type, empties that type's shared list and asks for the first page.
 * LoadPage picks the request for the type and passes the number of comics already held.
 * KSetGetData gives the answer to the parser for that type and keeps the total it returns, and
 * KGetDataCallBack ends the load and redraws. The inner adapter reads the shared list directly
 * and, as the scroll listener, asks for the next page once the last row comes into view.
 */
package com.qualaria.comic.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.ComicBasicsData;
import com.qualaria.comic.http.CBackHttpData;
import com.qualaria.comic.http.ReqHttpData;
import com.qualaria.comic.mainui.CataLogActivity;
import com.qualaria.comic.manage.ActivitiesManage;
import com.qualaria.comic.manage.ActivitiesSubManageData;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;

import java.util.ArrayList;

import dordario.tools.basicphone.KHttp;
import dordario.tools.img.KImageTools;

/**
 * A page of the activity pagers: the comics of the activity opened (ActivitiesSubManageData),
 * by "pagetype": 1 the newest (activecomic), 2 the click rank (activeclickrankcomic), 3 the
 * share rank (activesharerankcomic). Pages load as the list scrolls to its end, from the number of
 * comics held, until the server's total (page_count); a tap opens the comic.
 */
public class ActiveListActivity extends MyActivity {
	private Context mContext = this;
	private ListView lv_list = null;
	private ImageView iv_noitem = null;
	/**
	 * Defaults to "1" when the extra is missing. Any value other than "2" or "3" is handled as the
	 * newest list.
	 */
	private String m_sPageType = "1";
	/**
	 * The total count the server reports. While it is 0, scrolling never requests another page.
	 */
	private int m_nAllPageNum = 0;
	/**
	 * Stops a second request from starting while one is in flight. LoadPage sets it and
	 * KGetDataCallBack clears it.
	 */
	private boolean m_bIsLoading = false;
	private ActiveListAdapter m_oAdapter = null;

	@Override
	public void KCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activelist);
		lv_list = (ListView) findViewById(R.id.lv_list);
		iv_noitem = (ImageView) findViewById(R.id.iv_noitem);
		iv_noitem.setVisibility(View.GONE);
		super.KCreate(savedInstanceState);
	}

	@Override
	public void KInit() {
		String type = getIntent().getStringExtra("pagetype");
		m_sPageType = type == null ? "1" : type;
		// The list lives in ActivitiesSubManageData and outlives this screen, so it is emptied
		// first. Otherwise the first request would start from the size left over from an earlier
		// visit.
		GetList().clear();
		m_oAdapter = new ActiveListAdapter();
		// The same adapter object also acts as the scroll listener.
		lv_list.setAdapter(m_oAdapter);
		lv_list.setOnScrollListener(m_oAdapter);
		LoadPage();
		super.KInit();
	}

	private ArrayList<ComicBasicsData> GetList() {
		// Adapter rows, request offsets and the empty check all read this one shared list, so they
		// always agree.
		return ActivitiesManage.GetInstance().GetActivitiesSubManageData().GetListForType(m_sPageType);
	}

	private void LoadPage() {
		m_bIsLoading = true;
		ActivitiesSubManageData sub = ActivitiesManage.GetInstance().GetActivitiesSubManageData();
		String reqhttp;
		if (m_sPageType.equals("2")) {
			reqhttp = ReqHttpData.GetInstance().RequestActiveClickRankData(mContext, sub.GetActiveID(), sub.GetActiveType(), GetList().size());
		} else if (m_sPageType.equals("3")) {
			reqhttp = ReqHttpData.GetInstance().RequestActiveShareData(mContext, sub.GetActiveID(), sub.GetActiveType(), GetList().size());
		} else {
			reqhttp = ReqHttpData.GetInstance().RequestActiveBestNewData(mContext, sub.GetActiveID(), sub.GetActiveType(), GetList().size());
		}
		// For example, with 20 comics already held the request is sent with 20.
		KInitData(reqhttp, 1);
	}

	@Override
	public void KSetGetData(String httpcallback) {
		// An IO or server error skips parsing, so m_nAllPageNum keeps its previous value. The base
		// class still receives the answer.
		if (!httpcallback.equals(KHttp.IOERR) && !httpcallback.equals(KHttp.SEVERERR)) {
			if (m_sPageType.equals("2")) {
				m_nAllPageNum = CBackHttpData.GetInstance().ActiveClickRankCallBack(httpcallback);
			} else if (m_sPageType.equals("3")) {
				m_nAllPageNum = CBackHttpData.GetInstance().ActiveShareCallBack(httpcallback);
			} else {
				m_nAllPageNum = CBackHttpData.GetInstance().AnalyticalActiveBestNewDataCallBack(httpcallback);
			}
		}
		super.KSetGetData(httpcallback);
	}

	@Override
	public void KGetDataCallBack() {
		m_bIsLoading = false;
		m_oAdapter.notifyDataSetChanged();
		// The empty picture shows only when no comic is held after the load.
		iv_noitem.setVisibility(GetList().size() < 1 ? View.VISIBLE : View.GONE);
		super.KGetDataCallBack();
	}

	private class ActiveListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		@Override
		public int getCount() {
			return GetList().size();
		}

		@Override
		public Object getItem(int position) {
			return GetList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set again on each bind.
			View view = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.activity_bestnewitem, null);
			final ComicBasicsData item = GetList().get(pos);
			SelectableRoundedImageView iv_img = (SelectableRoundedImageView) view.findViewById(R.id.iv_img);
			((TextView) view.findViewById(R.id.tv_name)).setText(item.GetName());
			((TextView) view.findViewById(R.id.tv_anthor)).setText(item.GetUserName());
			((TextView) view.findViewById(R.id.tv_lastidx)).setText(m_sPageType.equals("1") ? ""
					: item.GetComicScore());
			((TextView) view.findViewById(R.id.tv_desc)).setText(item.GetDesc());
			// The placeholder is set first so that a recycled row does not show another comic's
			// cover while the new one loads.
			iv_img.setImageResource(R.drawable.listitembg);
			KImageTools.GetInstance(mContext).disPlayImage(item.GetPicUrl_240_320(), iv_img,
					PhoneAttribute.GetInstance().GetListFile(), R.drawable.listitembg,
					PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);
			// A new listener is made on every bind and captures this row's item, so a recycled
			// view opens the right comic.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, CataLogActivity.class);
					i.putExtra("comicid", item.GetID());
					startActivity(i);
				}
			});
			return view;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, with 10 rows, first visible row 5 and 5 rows visible, 5+5 >= 10. If
			// fewer comics than the total are held and nothing is loading, the next page is
			// requested. The check totalItemCount > 0 stops an empty list from starting a load.
			if (!m_bIsLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
					&& GetList().size() < m_nAllPageNum) {
				LoadPage();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
