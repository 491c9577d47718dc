/*
 * Checks MyAdapter's row recycling on two string items, with a convert that writes the item into
 * text1. The first getView with no convertView inflates a row and tags it with a ViewHolder.
 * Passing that row back for position 1 must return the same row and the same holder, with
 * GetCurPos moved to 1 and the text rewritten to "second".
 */
package com.qualaria.comiclib.ViewControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAdapterTest {
	@Test
	public void recycledRowKeepsItsHolderAndShowsTheNewPosition() {
		List<Object> items = new ArrayList<Object>();
		items.add("first");
		items.add("second");
		MyAdapter adapter = new MyAdapter(RuntimeEnvironment.getApplication(), items,
				android.R.layout.simple_list_item_1) {
			@Override
			protected void convert(ViewHolder vh, Object obj, int pos) {
				((TextView) vh.getView(android.R.id.text1)).setText((String) obj);
			}
		};
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		ViewHolder holder = (ViewHolder) row.getTag();
		assertEquals("first", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

		// The row from position 0 is handed back as convertView, as a list does when it scrolls.
		View again = adapter.getView(1, row, parent);
		assertSame(row, again);
		assertSame(holder, again.getTag());
		assertEquals(1, holder.GetCurPos());
		assertEquals("second", ((TextView) again.findViewById(android.R.id.text1)).getText().toString());
	}
}
