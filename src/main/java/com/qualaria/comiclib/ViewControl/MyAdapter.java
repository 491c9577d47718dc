/*
 * Abstract list adapter that holds the caller's list by reference and leaves binding each row to
 * subclasses through convert. getView gets a ViewHolder from ViewHolder.getViewHolder with the
 * stored layout id and records the position on it. It then lets convert fill the holder and
 * returns the holder's view.
 */
package com.qualaria.comiclib.ViewControl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyAdapter extends BaseAdapter {
	protected List<Object> m_zLists;
	protected LayoutInflater m_vInflater;
	protected Context mContext;
	protected int m_nlayoutId;

	public MyAdapter(Context c, List<Object> lists, int layoutId) {

		m_zLists = lists;
		// If getSystemService throws, the error is dropped and m_vInflater stays null.
		try {
			m_vInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
		}
		mContext = c;
		m_nlayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return m_zLists.size();
	}

	@Override
	public Object getItem(int position) {
		return m_zLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = ViewHolder.getViewHolder(convertView, mContext, parent, m_nlayoutId, position);
		vh.SetCurPos(position);
		convert(vh, m_zLists.get(position), position);

		return vh.getConvertView();
	}

	protected abstract void convert(ViewHolder viewholder, Object obj, int pos);

}
