/*
 * Checks the reading history. read() opens a comic's detail screen, continues into the ConnectUI
 * reader, steps through a number of chapters with the next button and backs out. The test then
 * reads the shelf's history rows and the continue buttons. The order of the reads matters, because
 * the comic read last must come first in the list.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaria.comic.bookshelf.BookshelfUI;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.ConnectUI;
import com.qualaria.comic.ui.HomeUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryTest extends AppTest {

	/** Reads the comic from its detail screen, moves on the given number of chapters and leaves. */
	private void read(HomeUI home, String comic, int next) throws Exception {
		CataLogFramentUI detail = openDetail(home, comic);
		detail.findViewById(R.id.tv_goonread).performClick();
		// The reader is built from the intent the detail screen asked to start, so it receives
		// that screen's extras.
		final ConnectUI reader = Robolectric.buildActivity(ConnectUI.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		for (int i = 0; i < next; i++) {
			// Reading starts at chapter 1, so loop pass i waits for a title that starts with
			// chapter i + 2; with next = 1 the reader ends on chapter 2.
			final String title = "第" + (i + 2) + "话";
			waitFor(() -> reader.findViewById(R.id.lv_next).isShown());
			reader.findViewById(R.id.lv_next).performClick();
			// Waiting for the new title keeps the next click, or leaving the reader, from
			// happening before the chapter has changed.
			waitFor(() -> ((TextView) reader.findViewById(R.id.tv_ordernameone)).getText().toString().startsWith(title));
		}
		reader.onBackPressed();
	}

	@Test
	public void readComicsShowNewestFirstAndReopenWhereTheyWereLeft() throws Exception {
		HomeUI home = startHome();
		// The first comic is left at chapter 2 and the second at chapter 1, and the second is read
		// later.
		read(home, "星海少年", 1);
		read(home, "猫咪事务所", 0);

		((RadioButton) home.findViewById(R.id.radio_button1)).setChecked(true);
		// The shelf tab's view has the BookshelfUI activity as its context.
		final BookshelfUI shelf = (BookshelfUI) tabView(home, R.id.view_page).getContext();
		waitFor(() -> ShelfTest.page(shelf, 0) != null);
		final ListView history = (ListView) ShelfTest.page(shelf, 0).findViewById(R.id.lv_history);
		// Two rows are expected, one for each comic read.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build a fresh row.
			View row = history.getAdapter().getView(i, null, history);
			rows.add(((TextView) row.findViewById(R.id.tv_works)).getText() + " " + ((TextView) row.findViewById(R.id.tv_order)).getText());
		}
		String hua = context.getString(R.string.hua);
		// Each row is "name chapter/total"; for the first comic, read to chapter 2 of 3, that is
		// "2" + hua + "/3" + hua, and the newest read comes first.
		assertEquals(Arrays.asList("猫咪事务所 1" + hua + "/3" + hua, "星海少年 2" + hua + "/3" + hua), rows);

		history.getAdapter().getView(1, null, history).findViewById(R.id.btn_continued_read).performClick();
		// Row 1's continue button and the detail's continue button must give the same orderid.
		assertEquals("1_2", shadowOf(shelf).getNextStartedActivity().getStringExtra("orderid"));
		// the detail's continue button too, once the comic's info has come in
		CataLogFramentUI detail = openDetail(home, "星海少年");
		detail.findViewById(R.id.tv_goonread).performClick();
		assertEquals("1_2", shadowOf(detail).getNextStartedActivity().getStringExtra("orderid"));
	}
}
