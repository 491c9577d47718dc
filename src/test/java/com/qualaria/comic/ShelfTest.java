/*
 * Subscriptions made on detail screens appear on the bookshelf's subscriptions page in the
 * server's order, and every way of cancelling one (a bulk delete on the manage screen, the detail
 * screen's button, a row's own delete) reaches both the server's store and the shelf. A cancelled
 * row delete must not affect a later bulk delete, and a shelf made again by the system must show
 * the subscriptions again.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaria.comic.bookshelf.BookshelfUI;
import com.qualaria.comic.bookshelf.ManageBookUI;
import com.qualaria.comic.ui.HomeUI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShelfTest extends AppTest {

	/**
	 * Builds every row through the adapter with a null convertView and reads its tv_works text, so
	 * the list keeps the adapter's order.
	 */
	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_works)).getText().toString());
		}
		return names;
	}

	/** The view of the shelf's page n (0 history, 1 subscriptions), once the pager made it. */
	static View page(BookshelfUI shelf, int n) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position;
		// null until the pager has made that page.
		Fragment f = shelf.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + n);
		return f == null ? null : f.getView();
	}

	/** The user's subscriptions on the server, newest first. */
	private List<String> subscribed() throws Exception {
		List<String> names = new ArrayList<String>();
		// The store's subscription list for the user, newest first.
		JSONArray a = server.getStore().UserComicCollect("1", "0").getJSONObject("data").getJSONArray("comic_arr");
		for (int i = 0; i < a.length(); i++) names.add(a.getJSONObject(i).getString("comic_name"));
		return names;
	}

	@Test
	public void subscribedComicsAreShelvedAndCancelledOnesLeave() throws Exception {
		HomeUI home = startHome();
		logIn();
		String[] comics = { "星海少年", "猫咪事务所", "便利店的夜班" };
		// Each subscribe is waited on until the server holds i+1, so the next click starts from a
		// known count; n is a final copy for the lambda.
		for (int i = 0; i < comics.length; i++) {
			openDetail(home, comics[i]).findViewById(R.id.tv_sub).performClick();
			final int n = i + 1;
			waitFor(() -> subscribed().size() == n);
		}

		((RadioButton) home.findViewById(R.id.radio_button1)).setChecked(true);
		// The shelf tab's content belongs to a BookshelfUI activity, found through the context of
		// its view_page.
		final BookshelfUI shelf = (BookshelfUI) tabView(home, R.id.view_page).getContext();
		waitFor(() -> page(shelf, 1) != null);
		final ListView shelved = (ListView) page(shelf, 1).findViewById(R.id.lv_history);
		((ViewGroup) ((ViewGroup) shelf.findViewById(R.id.line_title)).getChildAt(1)).getChildAt(0).performClick();
		ViewPager pager = (ViewPager) shelf.findViewById(R.id.view_page);
		// Nothing draws in the test, so the pager's scroll is advanced by hand: 60 frames of 16 ms
		// is about 960 ms of animation, each followed by computeScroll.
		for (int frame = 0; frame < 60; frame++) {	// the frames of the page change
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		waitFor(() -> shelved.getAdapter() != null && shelved.getAdapter().getCount() == 3);
		assertEquals(subscribed(), shown(shelved));

		shelf.findViewById(R.id.btn_manage).performClick();
		// The manage screen is built from the intent the shelf started.
		ManageBookUI manage = Robolectric.buildActivity(ManageBookUI.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		ListView managed = (ListView) manage.findViewById(R.id.lv_history);
		assertEquals(subscribed(), shown(managed));
		// Row 1, the middle subscription, is checked and then bulk-deleted after confirming.
		View row = managed.getAdapter().getView(1, null, managed);
		row.findViewById(R.id.cb_manage).performClick();
		manage.findViewById(R.id.relative_edit).findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.bt_canfrim).performClick();
		waitFor(() -> subscribed().size() == 2);
		assertEquals(subscribed(), shown(managed));
		// The shelf's page follows the server's list without being reopened.
		assertEquals(subscribed(), shown(shelved));

		// The same button cancels a subscription the comic already has.
		openDetail(home, "星海少年").findViewById(R.id.tv_sub).performClick();	// cancelled on the detail screen
		waitFor(() -> subscribed().size() == 1);
		assertEquals(subscribed(), shown(shelved));

		// a row's delete cancelled leaves that comic out of a later bulk delete
		openDetail(home, "猫咪事务所").findViewById(R.id.tv_sub).performClick();
		waitFor(() -> subscribed().size() == 2);
		shelf.findViewById(R.id.btn_manage).performClick();
		manage = Robolectric.buildActivity(ManageBookUI.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		managed = (ListView) manage.findViewById(R.id.lv_history);
		// Newest first: the subscription just made again leads the list.
		assertEquals(Arrays.asList("猫咪事务所", "便利店的夜班"), shown(managed));
		// Row 0's own delete is cancelled, so only row 1, the checked one, is bulk-deleted and row
		// 0 stays.
		managed.getAdapter().getView(0, null, managed).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
		managed.getAdapter().getView(1, null, managed).findViewById(R.id.cb_manage).performClick();
		manage.findViewById(R.id.relative_edit).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_canfrim).performClick();
		waitFor(() -> subscribed().size() < 2);
		assertEquals(Arrays.asList("猫咪事务所"), subscribed());

		// made again by the system (a rotation), the shelf's subscriptions page shows them again
		ActivityController<BookshelfUI> alone = Robolectric.buildActivity(BookshelfUI.class).setup();
		// recreate destroys the shelf and builds it again, as a rotation would.
		alone.recreate();
		waitFor(() -> page(alone.get(), 1) != null);
		ListView again = (ListView) page(alone.get(), 1).findViewById(R.id.lv_history);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
		assertEquals(subscribed(), shown(again));
	}
}
