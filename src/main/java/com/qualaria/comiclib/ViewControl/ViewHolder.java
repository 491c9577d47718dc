/*
 * Wraps one inflated list item with a cache of its child views and the item position it currently
 * shows, so adapter getView calls can reuse it.
 */
package com.qualaria.comiclib.ViewControl;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private final SparseArray<View> m_zViewArr;
	private View m_vView;
	private int pos; //当前操作的位置

	public ViewHolder(Context item, ViewGroup myViewGroup, int layoutid,int position) {
		m_zViewArr = new SparseArray<View>();
		m_vView = LayoutInflater.from(item).inflate(layoutid, myViewGroup,
				false);
		// Tagging the view with its holder lets getViewHolder recover this holder from a recycled
		// view.
		m_vView.setTag(this);
		this.pos = position;
	}

	public static ViewHolder getViewHolder(View convertView, Context context,
			ViewGroup parent, int layoutIds,int position) {
		if (convertView == null)
			return new ViewHolder(context, parent, layoutIds,position);

		// On reuse the position argument is ignored, so callers must update it with SetCurPos.
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int resourcesId) {
		// Each id is looked up once; a missing id caches null and is looked up again next time.
		View myview = m_zViewArr.get(resourcesId);
		if (myview == null) {
			myview = m_vView.findViewById(resourcesId);
			m_zViewArr.put(resourcesId, myview);
		}
		return (T) myview;
	}

	public View getConvertView() {
		return m_vView;
	}
	
	public int GetCurPos()
	{
		return pos;
	}
	public void SetCurPos(int pos)
	{
		this.pos =pos;
	}
}
