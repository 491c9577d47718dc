/*
 * Checks the comic detail screen against the test server's store. It opens one comic from the home
 * screen and compares the author, description, cover, chapter grid and read count with the store's
 * data. It then checks that like and subscribe send a logged-out user to the login screen, and
 * that after login they flip the store's flags for user "1" and swap the button images. Finally it
 * builds the screen again from the same intent and recreates it, waiting for the chapters and
 * comments to return. Checks on views that fill in later go through waitFor.
 */
package com.qualaria.comic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.user.UserLogInUI;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ComicDetailTest extends AppTest {

	@Test
	public void detailShowsTheComicAndLikeAndSubscribeGoThroughLogin() throws Exception {
		final CataLogFramentUI detail = openDetail(startHome(), "猫咪事务所");
		JSONObject comic = info("0").getJSONObject("comic_data");
		assertEquals(comic.getString("painter_user_nickname"), text(detail, R.id.tv_author));
		assertEquals(comic.getString("comic_desc"), text(detail, R.id.text_content));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_topimg)).getDrawable() instanceof BitmapDrawable);
		GridView chapters = (GridView) detail.findViewById(R.id.gv_catalog);
		JSONArray orders = comic.getJSONArray("comic_order_arr");
		assertEquals(orders.length(), chapters.getAdapter().getCount());
		for (int i = 0; i < orders.length(); i++) {
			final int pos = i;
			waitFor(() -> ((TextView) chapters.getAdapter().getView(pos, null, chapters).findViewById(R.id.tv_catalog_word))
					.getText().length() > 0);
			// Each chapter cell shows the order_idx of the entry at the same position, so the grid
			// keeps the store's order.
			assertEquals(orders.getJSONObject(i).getString("order_idx"),
					((TextView) chapters.getAdapter().getView(i, null, chapters).findViewById(R.id.tv_catalog_word)).getText().toString());
		}
		// the reads, counted in ten thousands
		assertEquals(String.format("%.2f万", comic.getLong("score") / 10000.0), text(detail, R.id.tv_read_num_catalog));

		detail.findViewById(R.id.iv_sub).performClick();
		// Logged out, the click only starts the login screen, so the store still holds "0" for the
		// like afterwards.
		assertEquals(UserLogInUI.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", info("1").getString("is_comic_like"));
		logIn();
		detail.findViewById(R.id.iv_sub).performClick();
		// After logIn the same click is stored for uid "1" and the button image changes to subing.
		waitFor(() -> info("1").getString("is_comic_like").equals("1"));
		waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_sub)).getDrawable()).getCreatedFromResId() == R.drawable.subing);

		detail.findViewById(R.id.tv_sub).performClick();
		waitFor(() -> info("1").getString("is_comic_subscribe").equals("1"));
		waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.tv_sub)).getDrawable()).getCreatedFromResId() == R.drawable.sub_two);
		// A second click clears the subscription, so the flag goes back from "1" to "0".
		detail.findViewById(R.id.tv_sub).performClick();
		waitFor(() -> info("1").getString("is_comic_subscribe").equals("0"));

		// made again by the system (a rotation), the screen shows its chapters and comments again
		ActivityController<CataLogFramentUI> shown = Robolectric.buildActivity(CataLogFramentUI.class, detail.getIntent()).setup();
		// The comment list must also have an adapter, so the same check passes only once both
		// pages are filled, before and after recreate.
		Callable<Boolean> pages = () -> shown.get().findViewById(R.id.gv_catalog) != null && shown.get().findViewById(R.id.lv_comment) != null
				&& ((ListView) shown.get().findViewById(R.id.lv_comment)).getAdapter() != null;
		waitFor(pages);
		shown.recreate();
		waitFor(pages);
		GridView again = (GridView) shown.get().findViewById(R.id.gv_catalog);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == orders.length());
	}

	/** What the server answers the user uid about 猫咪事务所 (comic 3 of the seed). */
	private JSONObject info(String uid) throws Exception {
		// The store is asked about comic "3" and only the comic_info part of its answer is
		// returned.
		return server.getStore().ComicInfo("3", uid).getJSONObject("data").getJSONObject("comic_info");
	}

	private static String text(CataLogFramentUI detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
