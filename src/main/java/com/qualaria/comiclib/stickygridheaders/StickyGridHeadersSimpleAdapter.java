/*
 * Contract for a grid adapter that gives each item position a header id and builds header views by
 * position.
 */
package com.qualaria.comiclib.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);
}
