/*
 * Checks the me tab's comment list against the server, row for row and in order. A second comment
 * is written straight into the server's store, the user logs in, and the tab's my-comments button
 * starts the list screen. Both the screen and the server are turned into the same one-line
 * strings, so a row's message, comic and time must all match. The check runs once before and once
 * after one row is deleted.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.MyCommentUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCommentTest extends AppTest {

	/**
	 * Builds each row fresh with getView(i, null, list) instead of reading laid-out children, so
	 * rows the host never drew are still compared. Each row becomes its message, comic and time
	 * joined by single spaces.
	 */
	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_commentmsg)).getText() + " " + ((TextView) row.findViewById(R.id.tv_comic)).getText()
					+ " " + ((TextView) row.findViewById(R.id.tv_time)).getText());
		}
		return rows;
	}

	/**
	 * Formats user 1's stored comments the way a row is expected to read. The comic name is quoted
	 * and prefixed exactly as the row text must be. The stored time is a millisecond count, shown
	 * as month-day hour:minute in the default locale.
	 */
	private List<String> serverRows() throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONArray a = server.getStore().UserComment("1", "0").getJSONObject("data").getJSONArray("comment_arr");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			rows.add(c.getString("order_comment_msg") + " 来自\"" + c.getString("comic_name") + "\" "
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(c.getString("order_comment_time")))));
		}
		return rows;
	}

	@Test
	public void myCommentsAreListedAndOneIsDeleted() throws Exception {
		server.getStore().WriteComment("3", "2", "1", "猫咪好可爱");	// the user's second comment, on another comic
		HomeUI home = startHome();
		logIn();
		((RadioButton) home.findViewById(R.id.radio_button3)).setChecked(true);
		View button = tabView(home, R.id.btn_mymessage);
		button.performClick();
		// Robolectric only records the intent the button starts, so the test builds and sets up
		// the list screen from that intent itself.
		MyCommentUI mine = Robolectric.buildActivity(MyCommentUI.class,
				shadowOf((Activity) button.getContext()).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.lv_comment);
		// The list loads asynchronously. Two rows means the user's earlier comment and the one
		// written above have both arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(serverRows(), shown(list));

		// Clicks the delete control on a freshly built view of row 0. The wait below watches the
		// server, not the list, so the compare that follows also proves the open list refreshed
		// after the delete.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> serverRows().size() == 1);
		assertEquals(serverRows(), shown(list));
	}
}
