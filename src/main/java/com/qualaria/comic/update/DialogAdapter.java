/*
 * Supplies an adapter view with one row per AppInfo of the given list, showing its icon and name.
 * getView inflates a row only when no recycled row is offered. It keeps the row's two views in a
 * ViewHolder stored as the row's tag and refills them from the item at the position. The
 * constructor keeps the caller's list itself, so later changes to that list change what the
 * adapter returns.
 */
package com.qualaria.comic.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comiclib.Data.AppInfo;

import java.util.ArrayList;

/**
 * Cells of the market picker: each installed market's icon and name.
 */
public class DialogAdapter extends BaseAdapter {
	private Context m_oContext;
	private ArrayList<AppInfo> m_zAppInfo;

	public DialogAdapter(Context context, ArrayList<AppInfo> appInfo) {
		m_oContext = context;
		m_zAppInfo = appInfo;
	}

	@Override
	public int getCount() {
		return m_zAppInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return m_zAppInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// parent is passed for layout params, with false so the adapter view attaches the row
			// itself.
			convertView = LayoutInflater.from(m_oContext).inflate(R.layout.activity_update_item, parent, false);
			holder = new ViewHolder();
			holder.iv_market_icon = (ImageView) convertView.findViewById(R.id.iv_market_icon);
			holder.tv_market_name = (TextView) convertView.findViewById(R.id.tv_market_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, which saves the two findViewById lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo info = m_zAppInfo.get(position);
		holder.iv_market_icon.setImageDrawable(info.appIcon);
		holder.tv_market_name.setText(info.appName);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_market_icon;
		TextView tv_market_name;
	}
}
