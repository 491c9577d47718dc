/*
 * Shows the downloaded chapter entries of one comic, picked by the "comicid" intent extra, and
 * lets the user select entries and delete them. KInit refreshes the comic's index, wires the
 * buttons and installs DownComicListAdpart, which reads each row straight from the DownComicManage
 * singleton on every call. m_nEditComicState decides whether row checkboxes and the delete
 * controls show, and m_zCurSelComic holds the selection shared by the adapter and the click
 * handlers. A refresh event sets m_nRefreshList and posts a redraw, and the scroll listener
 * redraws again when scrolling stops while that flag is set.
 */
package com.qualaria.comic.downcomic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.data.OrderState;
import com.qualaria.comic.event.EventManage;
import com.qualaria.comic.event.RefreshDownComicList;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.uitools.MyActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.util.ArrayList;
import java.util.HashMap;

import dordario.tools.img.KImageTools;

public class DownComicOrderListActivity extends MyActivity implements
		View.OnClickListener {

	Context mContext = this;
	/**
	 * 0 is normal browsing and 1 is edit mode, where each row shows its checkbox.
	 */
	private int m_nEditComicState = 0;
	LinearLayout line;

	/**
	 * Entries the user has ticked. IsSelItem matches them to rows by ID, while the checkbox
	 * handler removes them by object.
	 */
	ArrayList<DownComicOrderIdxData> m_zCurSelComic = new ArrayList<DownComicOrderIdxData>();
	Button btn_editcomic, btn_editcomicchannel, btn_selall, btn_del;
	RelativeLayout relative_selcomic;

	@Override
	public void KCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_downcomiclist);
		super.KCreate(savedInstanceState, 2, 1);
	}

	DownComicListAdpart adpart = null;
	/**
	 * Select-all toggle: 0 means nothing is bulk-selected and 1 means every entry was added.
	 */
	private int m_nSelState = 0;
	private String m_sComicid = "";

	/**
	 * Set to 1 by the refresh event and reset to 0 once a redraw runs after scrolling stops.
	 */
	int m_nRefreshList = 0;
	ListView lv_downcomiclist = null;
	@Override
	public void KInit() {
		
		// Every DownComicManage lookup in this class uses this id as its key.
		m_sComicid = getIntent().getStringExtra("comicid");
		DownComicManage.GetInstance().GetDownComicData(m_sComicid).RefreshIdx();
		RelativeLayout relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		relative_back.setOnClickListener(this);

		TextView tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total.setText(DownComicManage.GetInstance()
				.GetDownComicData(m_sComicid).GetComicData().GetName());

		lv_downcomiclist = (ListView) findViewById(R.id.lv_downcomiclist);
		// The adapter constructor registers itself on lv_downcomiclist, so the list view must be
		// assigned first.
		adpart = new DownComicListAdpart();
		lv_downcomiclist.setAdapter(adpart);
		btn_editcomic = (Button) findViewById(R.id.btn_editcomic);
		btn_editcomic.setOnClickListener(this);
		btn_editcomicchannel = (Button) findViewById(R.id.btn_editcomicchannel);
		btn_editcomicchannel.setOnClickListener(this);
		relative_selcomic = (RelativeLayout) findViewById(R.id.relative_selcomic);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		btn_selall = (Button) findViewById(R.id.btn_selall);
		btn_selall.setOnClickListener(this);
		line = (LinearLayout) findViewById(R.id.line);

		// The callback only sets a flag and posts refreshR, so notifyDataSetChanged runs on the
		// handler's thread rather than the caller's.
		EventManage.GetInstance().SetRefreshDownComicListEvent(
				new RefreshDownComicList() {
					public void OnRefreshDownComicList() {
						m_nRefreshList = 1;
						m_oHandler.post(refreshR);
					}
				});
		super.KInit();
	}

	public class DownComicListAdpart extends BaseAdapter implements
			AbsListView.OnScrollListener {

		@SuppressLint("UseSparseArrays")
		public HashMap<Integer, ViewHolder> m_viewholderarr = new HashMap<Integer, ViewHolder>();

		public DownComicListAdpart() {
			lv_downcomiclist.setOnScrollListener(this);
		}

		@Override
		public int getCount() {

			// Returns 0 when no download record exists for the comic id.
			return DownComicManage.GetInstance().GetDownComicData(m_sComicid) == null ? 0
					: DownComicManage.GetInstance()
							.GetDownComicData(m_sComicid)
							.DownComicOrderIdxSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Walks keys 0 to size-1, which match the ids given out in getView, then sets the map to
		 * null, so getView must not run after this.
		 */
		public void CleanData() {

			for (int n = 0; n < m_viewholderarr.size(); n++) {
				ViewHolder viewholder = m_viewholderarr.get(n);
				viewholder.iv_itemimg = null;
				viewholder.textView1 = null;
				viewholder.iv_itemidx = null;
				viewholder.tv_itemnameandidx = null;
				viewholder.relativeLayout2 = null;
				viewholder.tv_itemuptime = null;
				viewholder.iv_itemimgnew = null;
				viewholder.cb_selcomic = null;
				viewholder.rl_downstate = null;
			}
			m_viewholderarr.clear();
			m_viewholderarr = null;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View _View = convertView;
			if (_View == null) {
				_View = LayoutInflater.from(mContext).inflate(
						R.layout.item_downcatalog, null);
			}

			ViewHolder viewholder = null;
			// A recycled row whose id already has a holder reuses it. Otherwise a holder is built
			// and the view is given the next id, for example 3 when three holders exist.
			if (m_viewholderarr.get(_View.getId()) != null) {
				viewholder = (ViewHolder) m_viewholderarr.get(_View.getId());
			} else {
				viewholder = new ViewHolder();

				viewholder.iv_itemimg = (ImageView) _View
						.findViewById(R.id.iv_itemimg);

				viewholder.textView1 = (TextView) _View
						.findViewById(R.id.textView1);
				viewholder.relativeLayout2 = (RelativeLayout) _View
						.findViewById(R.id.relativeLayout2);
				viewholder.tv_itemnameandidx = (TextView) _View
						.findViewById(R.id.tv_itemnameandidx);
				viewholder.tv_itemuptime = (TextView) _View
						.findViewById(R.id.tv_itemuptime);
				viewholder.iv_itemimgnew = (ImageView) _View
						.findViewById(R.id.iv_itemimgnew);
				viewholder.cb_selcomic = (CheckBox) _View
						.findViewById(R.id.cb_selcomic);
				// Clicks on the checkbox go to the activity's onClick, case cb_selcomic.
				viewholder.cb_selcomic.setVisibility(View.GONE);
				viewholder.cb_selcomic.setOnClickListener(DownComicOrderListActivity.this);
				_View.setId(m_viewholderarr.size());
				m_viewholderarr.put(_View.getId(), viewholder);
			}

			viewholder.textView1.setBackgroundColor(getResources().getColor(
					R.color.line));

			OrderState orderstate = DownComicManage.GetInstance()
					.GetDownComicData(m_sComicid).m_zDownComicOrderIdxArr.get(
							pos).GetOrderData();

			// The position tag lets onClick find the matching entry in the index list.
			viewholder.cb_selcomic.setTag(pos);
			// Checkbox state is rebuilt from m_zCurSelComic on each bind, so recycled rows never
			// keep another row's tick.
			if (m_nEditComicState == 1) {
				viewholder.cb_selcomic.setVisibility(View.VISIBLE);
				if (IsSelItem(orderstate)) {
					viewholder.cb_selcomic.setChecked(true);
				} else {
					viewholder.cb_selcomic.setChecked(false);
				}
			} else {
				viewholder.cb_selcomic.setVisibility(View.GONE);
			}

			// Found on each bind and always hidden.
			TextView iv_itemidx = (TextView) _View.findViewById(R.id.iv_itemidx);
			iv_itemidx.setText(orderstate.GetID());
			iv_itemidx.setVisibility(View.GONE);

			viewholder.iv_itemimg.setTag(String.valueOf(pos));
			KImageTools.GetInstance(mContext).disPlayImage(
					orderstate.GetPicUrl(),
					viewholder.iv_itemimg,
					PhoneAttribute.GetInstance().GetDownFile(),
					R.drawable.catalogitemimg,
					PhoneAttribute.GetInstance().GetCaCheSize(), null, 1);

			// A square thumbnail a quarter of the screen width wide, for example 270 by 270 on a
			// 1080-pixel screen.
			PhoneAttribute.GetInstance().SetViewWH(
					viewholder.relativeLayout2,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 4,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 4);

			viewholder.tv_itemnameandidx.setText(orderstate.GetTitle() + "  "
					+ orderstate.GetName());

			// The badge is one twelfth of the width, for example 90 pixels on a 1080-pixel screen.
			PhoneAttribute.GetInstance().SetViewWH(
					viewholder.iv_itemimgnew,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 12,
					PhoneAttribute.GetInstance().GetScWidth(mContext) / 12);
			int nidx = CataLogManage.GetInstance().GetComicCataLogData()
					.GetComicData().GetBestlast();

			// Only the entry whose ID equals the comic's latest chapter gets the badge and
			// the red date with the update suffix.
			if (orderstate.GetID().equals(String.valueOf(nidx))) {
				viewholder.iv_itemimgnew.setVisibility(View.VISIBLE);
				// Year, month and day are joined with no separators.
				viewholder.tv_itemuptime.setText(orderstate.GetYear()
						+ orderstate.GetMonth() + orderstate.GetDay()
						+ getResources().getString(R.string.update));
				viewholder.tv_itemuptime.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			} else {
				viewholder.iv_itemimgnew.setVisibility(View.GONE);
				viewholder.tv_itemuptime.setText(orderstate.GetYear()
						+ orderstate.GetMonth() + orderstate.GetDay());
				viewholder.tv_itemuptime.setTextColor(mContext.getResources()
						.getColor(R.color.listinfo_textcolor));
			}
			viewholder.rl_downstate = (RelativeLayout) _View
					.findViewById(R.id.rl_downstate);
			// A download state of "1" shows the rl_downstate overlay, and the click listener below
			// will not open that entry.
			if (DownComicManage.GetInstance().GetDownComicData(m_sComicid).m_zDownComicOrderIdxArr
					.get(pos).GetDownState().equals("1")) {
				viewholder.rl_downstate.setVisibility(View.VISIBLE);
			} else {
				viewholder.rl_downstate.setVisibility(View.GONE);
			}

			// The row is tagged with its entry object, which the click listener reads back.
			_View.setTag(DownComicManage.GetInstance().GetDownComicData(m_sComicid).m_zDownComicOrderIdxArr
					.get(pos));

			_View.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DownComicOrderIdxData orderstate = (DownComicOrderIdxData) v
							.getTag();
					// Opens DownContentActivity with the comic id, the entry's ID and type "2".
					if (!orderstate.GetDownState().equals("1")) {
						Intent t = new Intent(mContext,
								DownContentActivity.class);
						t.putExtra("comicid",m_sComicid);
						t.putExtra("orderidx", orderstate.GetOrderData().GetID());
						t.putExtra("type", "2");
						startActivity(t);
					}

				}
			});
			return _View;
		}

		/**
		 * A linear scan of the selection comparing IDs, run once per bound row.
		 */
		private Boolean IsSelItem(OrderState data) {
			Boolean bisSel = false;
			for (int n = 0; n < m_zCurSelComic.size(); n++) {
				if (m_zCurSelComic.get(n).GetOrderData().GetID()
						.equals(data.GetID())) {
					bisSel = true;
					break;
				}
			}
			return bisSel;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滑动状态

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止状态

				// The flag is consumed only when scrolling stops, so a refresh that arrives
				// mid-scroll is redrawn again once the list comes to rest.
				if (m_nRefreshList == 1) {
					notifyDataSetChanged();
					m_nRefreshList = 0;
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滚动状态

				break;
			}
		}

		class ViewHolder {
			ImageView iv_itemimg,iv_itemimgnew;
			TextView iv_itemidx,tv_itemnameandidx,tv_itemuptime;
			TextView textView1;
			RelativeLayout relativeLayout2;
			CheckBox cb_selcomic;
			RelativeLayout rl_downstate;
		}
	}

	/**
	 * Branches on the state before the caller changes it. Value 0 shows the cancel button, the
	 * selection bar and the divider, and any other value restores the edit button. Callers must
	 * update m_nEditComicState after this call.
	 */
	public void SetEditVisible() {

		if (m_nEditComicState == 0) {
			btn_editcomic.setVisibility(View.GONE);
			btn_editcomicchannel.setVisibility(View.VISIBLE);
			relative_selcomic.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			btn_editcomic.setVisibility(View.VISIBLE);
			btn_editcomicchannel.setVisibility(View.GONE);
			relative_selcomic.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		if (adpart != null) {
			adpart.notifyDataSetChanged();
		}
	}

	Handler m_oHandler = new Handler();

	/**
	 * Any exception from notifyDataSetChanged is caught and ignored.
	 */
	Runnable refreshR = new Runnable() {
		@Override
		public void run() {
			try {
				adpart.notifyDataSetChanged();
			} catch (Exception err) {

			}
		}
	};

	/**
	 * 删除选中的漫画
	 */
	private void DelComicListItem() {

		// For each selected entry, DownComicPicManage receives the comic record and the entry
		// before the entry is removed from the index list.
		for (int n = 0; n < m_zCurSelComic.size(); n++) {
			DownComicPicManage.GetInstance(mContext).DelComicorderIdx(
					DownComicManage.GetInstance().GetDownComicData(m_sComicid),
					m_zCurSelComic.get(n));
			DownComicManage.GetInstance().GetDownComicData(m_sComicid)
					.RemoveDownComicOrderIdx(m_zCurSelComic.get(n));
		}

		// Once no entries remain, the whole comic record is removed from DownComicManage.
		if (DownComicManage.GetInstance().GetDownComicData(m_sComicid)
				.GetDownComicOrderIdxArrList().size() < 1) {
			DownComicManage.GetInstance().RemoveDownComic(
					DownComicManage.GetInstance().GetDownComicData(m_sComicid));
		}

		// Runs while the state is still 1, so the normal controls come back; then the edit state,
		// the select-all toggle and the selection are reset.
		SetEditVisible();
		m_nEditComicState = 0;
		m_nSelState = 0;
		m_zCurSelComic.clear();
	}

	/**
	 * On an exception it calls itself again and keeps retrying until notifyDataSetChanged returns.
	 */
	public void RefreshAdpart() {
		try {
			if (adpart != null) {
				adpart.notifyDataSetChanged();
			}
		} catch (Exception err) {
			RefreshAdpart();
		}
	}

	/**
	 * Appends every entry without clearing the list first, so callers clear m_zCurSelComic before
	 * calling.
	 */
	public void GetCurSelComic() {
		for (int n = 0; n < DownComicManage.GetInstance()
				.GetDownComicData(m_sComicid).GetDownComicOrderIdxArrList()
				.size(); n++) {
			m_zCurSelComic.add((DownComicOrderIdxData) DownComicManage.GetInstance()
					.GetDownComicData(m_sComicid).GetDownComicOrderIdxArrList()
					.get(n));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_back:

			finish();

			break;
		case R.id.btn_editcomic:

			// Edit mode opens only when the comic's record exists and has at least one entry.
			if (DownComicManage.GetInstance().GetDownComicData(m_sComicid) != null
					&& DownComicManage.GetInstance().GetDownComicData(m_sComicid)
					.GetDownComicOrderIdxArrList().size() >= 1) {
				SetEditVisible();
				m_nEditComicState = 1;
			}
			break;
		case R.id.btn_editcomicchannel:
			// Leaving edit mode also drops the selection and resets the select-all toggle.
			SetEditVisible();
			m_nEditComicState = 0;
			m_nSelState = 0;
			m_zCurSelComic.clear();
			break;
		case R.id.btn_del:

			DelComicListItem();

			break;
		case R.id.btn_selall:
			// This toggles between selecting every entry and clearing the selection. The select
			// path clears m_zCurSelComic before appending every entry.
			if (m_nSelState == 0) {
				m_nSelState = 1;
				m_zCurSelComic.clear();
				GetCurSelComic();
			} else {
				m_nSelState = 0;
				m_zCurSelComic.clear();
			}
			if (adpart != null) {
				adpart.notifyDataSetChanged();
			}
			break;
		case R.id.cb_selcomic:
			// The checkbox has already toggled when onClick runs, so unchecked means remove and
			// checked means add the entry at the tagged position.
			int nPos = (Integer) v.getTag();
			CheckBox tttt = (CheckBox) v;
			if (tttt.isChecked() == false) {
				m_zCurSelComic.remove(DownComicManage.GetInstance()
						.GetDownComicData(m_sComicid)
						.GetDownComicOrderIdxArrList().get(nPos));
			} else {
				m_zCurSelComic.add((DownComicOrderIdxData) DownComicManage.GetInstance()
						.GetDownComicData(m_sComicid)
						.GetDownComicOrderIdxArrList().get(nPos));
			}

			break;
		}
	}
}
