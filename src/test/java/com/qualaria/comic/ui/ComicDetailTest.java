/*
 * Checks the comic detail screen for 猫咪事务所 against the test server's store rather than fixed
 * strings. Author, description, cover and the chapter grid are compared with the store's answer.
 * Clicking like while logged out must open UserLogInUI and leave the store's like flag for uid "1"
 * at "0". After logIn, like and subscribe must change those flags in the store and swap the button
 * drawables. Subscribe is clicked twice to show it toggles back.
 */
package com.qualaria.comic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.user.UserLogInUI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ComicDetailTest extends AppTest {

	@Test
	public void detailShowsTheComicAndLikeAndSubscribeGoThroughLogin() throws Exception {
		final CataLogFramentUI detail = openDetail(startHome(), "猫咪事务所");
		// The expected author, description and chapter list are read from the store, so the test
		// follows whatever the seed holds.
		JSONObject comic = info("0").getJSONObject("comic_data");
		assertEquals(comic.getString("painter_user_nickname"), text(detail, R.id.tv_author));
		assertEquals(comic.getString("comic_desc"), text(detail, R.id.text_content));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_topimg)).getDrawable() instanceof BitmapDrawable);
		GridView chapters = (GridView) detail.findViewById(R.id.gv_catalog);
		JSONArray orders = comic.getJSONArray("comic_order_arr");
		assertEquals(orders.length(), chapters.getAdapter().getCount());
		for (int i = 0; i < orders.length(); i++) {
			// The loop counter is not effectively final, so the lambda below needs this copy.
			final int pos = i;
			// Each getView call builds a new row because convertView is null. The test waits until
			// that row's text is filled in before comparing it with the chapter's order_idx.
			waitFor(() -> ((TextView) chapters.getAdapter().getView(pos, null, chapters).findViewById(R.id.tv_catalog_word))
					.getText().length() > 0);
			assertEquals(orders.getJSONObject(i).getString("order_idx"),
					((TextView) chapters.getAdapter().getView(i, null, chapters).findViewById(R.id.tv_catalog_word)).getText().toString());
		}

		detail.findViewById(R.id.iv_sub).performClick();
		// Robolectric only records the started intent, so the login redirect is checked through
		// the activity's next started intent.
		assertEquals(UserLogInUI.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", info("1").getString("is_comic_like"));
		logIn();
		detail.findViewById(R.id.iv_sub).performClick();
		waitFor(() -> info("1").getString("is_comic_like").equals("1"));
		// The icon change is checked through the resource id the drawable was created from, since
		// the drawables cannot be compared directly.
		waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_sub)).getDrawable()).getCreatedFromResId() == R.drawable.subing);

		detail.findViewById(R.id.tv_sub).performClick();
		waitFor(() -> info("1").getString("is_comic_subscribe").equals("1"));
		// tv_sub is an ImageView despite its name. Its first click subscribes and shows sub_two,
		// and the second click sets the flag back to "0".
		waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.tv_sub)).getDrawable()).getCreatedFromResId() == R.drawable.sub_two);
		detail.findViewById(R.id.tv_sub).performClick();
		waitFor(() -> info("1").getString("is_comic_subscribe").equals("0"));
	}

	/** What the server answers the user uid about 猫咪事务所 (comic 3 of the seed). */
	private JSONObject info(String uid) throws Exception {
		// org.json throws JSONException when data or comic_info is missing, which fails the test
		// instead of returning null.
		return server.getStore().ComicInfo("3", uid).getJSONObject("data").getJSONObject("comic_info");
	}

	private static String text(CataLogFramentUI detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
