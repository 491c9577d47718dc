/*
 * A fragment that inflates a list layout, fills its own list with numbered strings and shows them
 * through an inner MyAdapter subclass, whose convert looks up each row's views from its
 * ViewHolder. onCreateView stores the inflated root in m_vView before calling MyInit, because
 * InitView finds every widget under that root and InitAdapter then binds the list view. The list
 * and the adapter last as long as the fragment object, while the widgets are looked up again for
 * each new view. Each network-state callback first passes to the base class and then shows a short
 * toast.
 */
package com.qualaria.comic.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Interface.NetWorkEvent;
import com.qualaria.comiclib.Tools.SelectableRoundedImageView;
import com.qualaria.comiclib.ViewControl.MyAdapter;
import com.qualaria.comiclib.ViewControl.MyFragment;
import com.qualaria.comiclib.ViewControl.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HitUI extends MyFragment implements View.OnClickListener, NetWorkEvent {
	/**
	 * Root of the inflated layout; set in onCreateView and read by InitView, so it must be
	 * non-null before Init runs.
	 */
	private View m_vView = null;
	private HistoryAdpart m_oHistoryadpart = null;
	private ListView lv_history = null;
	private RelativeLayout relative_edit = null;
	private Button btn_delete = null;
	private Button btn_choice = null;
	private Button btn_outmanage = null;

	@Override
	public void MyCreate(Bundle savedInstanceState) {
		super.MyCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns this view and the framework adds it
		// to the container.
		m_vView = inflater.inflate(R.layout.hitandsub_ui, container, false);
		MyInit();
		return m_vView;
	}

	@Override
	public void MyInit() {
		super.MyInit();
		// Fills list with the strings "1" to "99", which makes 99 rows; a view created again for
		// the same fragment finds them there.
		for (int x = list.size() + 1; x < 100; x++) {
			list.add("" + x);

		}
		Init();
	}

	private void Init() {
		InitView();
		InitAdapter();
	}

	/**
	 * 拿到控件
	 */
	private void InitView() {
		lv_history = (ListView) m_vView.findViewById(R.id.lv_history);
		relative_edit = (RelativeLayout) m_vView.findViewById(R.id.relative_edit);
		btn_delete = (Button) m_vView.findViewById(R.id.btn_delete);
		btn_choice = (Button) m_vView.findViewById(R.id.btn_choice);
		btn_outmanage = (Button) m_vView.findViewById(R.id.btn_outmanage);
	}

	/**
	 * 绑定适配器
	 */
	private void InitAdapter() {
		// The adapter is built once and keeps a reference to list; each new list view is given it.
		if (m_oHistoryadpart == null) {
			m_oHistoryadpart = new HistoryAdpart(getActivity(), list,
					R.layout.hit_item);
		}
		lv_history.setAdapter(m_oHistoryadpart);
		// Called after setAdapter so that an adapter kept from an earlier view also redraws with
		// whatever list now holds.
		m_oHistoryadpart.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void NetworkData() {
		super.NetworkData();
	}
	
	@Override
	public void OnWifi() {
		super.OnWifi();
		// A duration of 0 is Toast.LENGTH_SHORT; the other three callbacks use the same value.
		Toast.makeText(getActivity(), "我是WIFI", 0).show();
	}

	@Override
	public void OnNOBreak() {
		super.OnNOBreak();
		Toast.makeText(getActivity(), "我是无网", 0).show();
	}

	@Override
	public void OnDataNetWork() {
		super.OnDataNetWork();
		Toast.makeText(getActivity(), "我是数据流量", 0).show();
	}

	@Override
	public void OnOnlyWiFI() {
		super.OnOnlyWiFI();
		Toast.makeText(getActivity(), "我是仅WiFi", 0).show();
	}

	/**
	 * Initialized when the fragment object is built, so it already exists when MyInit first reads
	 * its size; the adapter holds this same list.
	 */
	List<Object> list = new ArrayList<Object>();

	class HistoryAdpart extends MyAdapter {
		public HistoryAdpart(Context c, List<Object> lists, int layoutId) {
			super(c, lists, layoutId);

		}

		@Override
		protected void convert(ViewHolder vh, Object item, int position) {
			SelectableRoundedImageView iv_itemimg = (SelectableRoundedImageView) vh
					.getConvertView().findViewById(R.id.iv_itemimg);
			TextView tv_works = (TextView) vh.getConvertView().findViewById(
					R.id.tv_works);

			TextView tv_author = (TextView) vh.getConvertView().findViewById(
					R.id.tv_author);

			TextView tv_order = (TextView) vh.getConvertView().findViewById(
					R.id.tv_order);

			Button btn_continued_read = (Button) vh.getConvertView()
					.findViewById(R.id.btn_continued_read);

			CheckBox cb_manage = (CheckBox) vh.getConvertView().findViewById(
					R.id.cb_manage);
			
		}
	}

}
