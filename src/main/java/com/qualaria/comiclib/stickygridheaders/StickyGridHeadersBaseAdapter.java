/*
 * Contract for a grid adapter whose items are grouped under headers: number of headers, items per
 * header, header views.
 */
package com.qualaria.comiclib.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter  extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    int getNumHeaders();
    int getCountForHeader(int header);
}
