/*
 * Robolectric tests that start the app from its home screen and check each browsing screen against
 * the test server's store, which the test queries directly for the lists the app should show. Each
 * test waits for the app's background loads, reads the shown rows by building adapter views with
 * `getView`, and compares them with the comic names in the server's JSON. Clicks are checked
 * through the next started intent. `open` turns that intent into the real screen, so a test can
 * walk from screen to screen. `stepUntil` advances the main looper one task at a time for screens
 * whose list contents are filled from agent worker threads.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.search.SearchListUI;
import com.qualaria.comic.search.SearchUI;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.ConnectUI;
import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.ListActivity;
import com.qualaria.comic.ui.QmiconWebUI;
import com.qualaria.comic.ui.ToPicListActivity;
import com.qualaria.comic.ui.TracKingTableUI;
import com.qualaria.comic.ui.TypeListUI;
import com.qualaria.comic.update.NiftyDialogBuilder;
import com.qualaria.comiclib.BusinessAgent.ComicFactoryAgent;
import com.qualaria.comiclib.ExclusiveAgent.SearchExclusiveAgent;
import com.qualaria.comiclib.ExclusiveAgent.TypeListExclusiveAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The browsing jobs, each from the launcher: home sections and banner, the update check,
 * rankings, the weekly table, topics, categories and search.
 */
public class BrowseTest extends AppTest {

	@Test
	public void homeSectionsShowTheServersListsAndTheBannerOpensEachTarget() throws Exception {
		// Waiting until the banner pager has an adapter means the home index has arrived, so the
		// section lists below are filled when they are read.
		final HomeUI home = startHome();
		waitFor(() -> tabView(home, R.id.vp_autoviewpager) != null
				&& ((ViewPager) tabView(home, R.id.vp_autoviewpager)).getAdapter() != null);
		// The store answers with the same JSON the app received, so expected lists and shown lists
		// come from one source.
		JSONObject index = server.getStore().AppIndex().getJSONObject("data");
		JSONObject lists = index.getJSONObject("index_comic_arr");
		AdapterView<?> editor = (AdapterView<?>) tabView(home, R.id.recommend_editor);
		assertEquals(names(lists.getJSONArray("recommend_comic_arr")), names(editor, R.id.tv_workname));
		assertEquals(names(lists.getJSONArray("like_comic_arr")), names((AdapterView<?>) tabView(home, R.id.recommend_like), R.id.tv_workname));
		// Row 1 rather than row 0 is used, so a click handler that ignored the position and always
		// opened the first comic would fail.
		assertOpensComic(editor, 1, lists.getJSONArray("recommend_comic_arr").getJSONObject(1));
		// each section title stands out from the title picture under it
		for (int id : new int[] { R.id.iv_weekupdata, R.id.iv_hot, R.id.iv_editor, R.id.iv_like }) {
			final ImageView strip = (ImageView) tabView(home, id);
			waitFor(() -> strip.getDrawable() instanceof BitmapDrawable);
			// The section title is taken as the second child of the strip's parent, next to the
			// strip image.
			TextView title = (TextView) ((ViewGroup) strip.getParent()).getChildAt(1);
			// Only pixel (0,0) of the strip bitmap is sampled as the background colour.
			double a = luminance(title.getCurrentTextColor()), b = luminance(((BitmapDrawable) strip.getDrawable()).getBitmap().getPixel(0, 0));
			// This is the WCAG contrast ratio, which must be at least 3. For example, white text
			// (luminance 1) on black (0) gives 1.05/0.05 = 21, while equal colours give 1.
			assertTrue(title.getText() + " on its strip", (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 3);
		}

		JSONArray heads = index.getJSONArray("index_head_arr");
		// The banner indicator holds one child per banner entry.
		assertEquals(heads.length(), ((ViewGroup) tabView(home, R.id.viewGroup)).getChildCount());
		ViewPager banner = (ViewPager) tabView(home, R.id.vp_autoviewpager);
		// Pages are addressed relative to the pager's starting item rather than from 0.
		int first = banner.getCurrentItem();
		for (int i = 0; i < heads.length(); i++) {
			JSONObject act = heads.getJSONObject(i);
			// Without smooth scrolling, scrollX jumps straight to the page. Idling the looper then
			// lays it out, so `page` can find the child whose left edge equals scrollX.
			banner.setCurrentItem(first + i, false);
			shadowOf(Looper.getMainLooper()).idle();
			page(banner).performClick();
			Intent next = shadowOf((Activity) home).getNextStartedActivity();
			// Types 1 and 3 must open their web screen on `active_desc_url`, and type 4 the comic
			// detail with `comicid`. Type 5 must open the reader with `orderid` built as comic id,
			// underscore, order index (comic 7, order 2 gives "7_2"). Any other type fails the
			// test.
			switch (act.getInt("active_type")) {
			case 1:
				assertEquals(act.getString("active_desc_url"), loadedUrl(WebUI.class, next));
				break;
			case 3:
				assertEquals(act.getString("active_desc_url"), loadedUrl(QmiconWebUI.class, next));
				break;
			case 4:
				assertEquals(CataLogFramentUI.class.getName(), next.getComponent().getClassName());
				assertEquals(act.getString("comic_id"), next.getStringExtra("comicid"));
				break;
			case 5:
				assertEquals(ConnectUI.class.getName(), next.getComponent().getClassName());
				assertEquals(act.getString("comic_id") + "_" + act.getString("order_idx"), next.getStringExtra("orderid"));
				break;
			default:
				throw new AssertionError("banner type " + act.getInt("active_type"));
			}
		}
	}

	@Test
	public void updateCheckOffersOnlyANewerVersionAndForcesItWhenTheServerSaysSo() throws Exception {
		startHome();
		// The update check waits about 4 s in real time, so 6 s of idling lets its answer arrive.
		// With no property set, no update dialog may show.
		idleRealTime(6000);
		assertNull(updateDialog(null));
		try {
			// With the property at 1, the next start must offer a cancelable dialog. At 2, the
			// dialog must not be cancelable, and both must show the server's `content` text.
			System.setProperty("comic.server.newversion", "1");
			String content = server.getStore().CheckVersion("0").getJSONObject("softvare_info").getString("content");
			Dialog offer = updateDialogOfANewHome(null);
			assertEquals(content, ((TextView) offer.findViewById(R.id.message)).getText().toString());
			assertTrue(shadowOf(offer).isCancelable());

			System.setProperty("comic.server.newversion", "2");
			// Passing the first dialog excludes it, since it is still in the shown-dialog list.
			Dialog forced = updateDialogOfANewHome(offer);
			assertEquals(content, ((TextView) forced.findViewById(R.id.message)).getText().toString());
			assertFalse(shadowOf(forced).isCancelable());
		} finally {
			// Cleared in finally, so later tests in the same JVM see no newer version even if an
			// assertion fails.
			System.clearProperty("comic.server.newversion");
		}
	}

	@Test
	public void rankingsShowTheServersTwoListsAndOpenAComic() throws Exception {
		final HomeUI home = startHome();
		waitFor(() -> tabView(home, R.id.lv_list) != null && ((AdapterView<?>) tabView(home, R.id.lv_list)).getAdapter() != null);
		AdapterView<?> list = (AdapterView<?>) tabView(home, R.id.lv_list);
		JSONObject rank = server.getStore().MonthRank();
		assertEquals(names(rank.getJSONArray("rank_comic_info")), names(list, R.id.tv_name));
		// The bottom tab switches the same list view to the newest list, so `list` is read again
		// rather than looked up anew.
		tabView(home, R.id.iv_bottom).performClick();
		assertEquals(names(rank.getJSONArray("newest_comic_list")), names(list, R.id.tv_name));
		assertOpensComic(list, 1, rank.getJSONArray("newest_comic_list").getJSONObject(1));
	}

	@Test
	public void weeklyTableGroupsTheServersComicsByWeekday() throws Exception {
		final HomeUI home = startHome();
		// Waits until the home data has filled the hot list before tapping the week header.
		waitFor(() -> tabView(home, R.id.recommend_hot) != null
				&& ((AdapterView<?>) tabView(home, R.id.recommend_hot)).getAdapter() != null);
		tabView(home, R.id.iv_weekupdata).performClick();
		Activity table = open(home, TracKingTableUI.class);
		final ExpandableListView list = (ExpandableListView) table.findViewById(R.id.expa_listview);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		JSONArray days = server.getStore().WeekUpdateList().getJSONObject("data").getJSONArray("week_update_comic_arr");
		// There is one group per weekday array, and group d must show day d's comic names in
		// server order.
		assertEquals(days.length(), a.getGroupCount());
		for (int d = 0; d < days.length(); d++) {
			List<String> shown = new ArrayList<String>();
			for (int c = 0; c < a.getChildrenCount(d); c++) {
				shown.add(((TextView) a.getChildView(d, c, false, null, list).findViewById(R.id.tv_name)).getText().toString());
			}
			assertEquals(names(days.getJSONArray(d)), shown);
		}
		// Wednesday: a tap on its header opens it, a tap on its comic opens the comic
		list.performItemClick(a.getGroupView(2, false, null, list), 2, 2);
		assertTrue(list.isGroupExpanded(2));
		// A fresh child view is built and clicked, so the row's own click listener must start the
		// detail screen.
		a.getChildView(2, 0, true, null, list).performClick();
		assertStartedComic(table, days.getJSONArray(2).getJSONObject(0));
	}

	@Test
	public void topicsListTheServersTopicsAndATopicItsComics() throws Exception {
		final HomeUI home = startHome();
		waitFor(() -> tabView(home, R.id.ll_main) != null && ((ViewGroup) tabView(home, R.id.ll_main)).getChildCount() > 0);
		JSONArray topics = server.getStore().TopicList("0").getJSONObject("data").getJSONArray("topic_list");
		// Topic cells sit in `ll_main`: the first is topic 0, and the last opens the list of all
		// topics.
		ViewGroup row = (ViewGroup) tabView(home, R.id.ll_main);
		// a topic of the home page opens its comics, the last one the list of all topics
		row.getChildAt(0).performClick();
		Intent next = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(topics.getJSONObject(0).getString("id"), next.getStringExtra("topicid"));
		row.getChildAt(row.getChildCount() - 1).performClick();
		// `open` consumes the started intent, so the next `open` sees only what was started after
		// this one.
		Activity all = open(home, ToPicListActivity.class);
		final AdapterView<?> list = (AdapterView<?>) all.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < topics.length(); i++) names.add(topics.getJSONObject(i).getString("topic_name"));
		assertEquals(names, names(list, R.id.tv_title));

		// Tapping topic row 1 must open `ListActivity` titled with that topic's name and listing
		// `TopicComicList` for its id.
		list.getAdapter().getView(1, null, list).performClick();
		Activity topic = open(home, ListActivity.class);
		assertEquals(names.get(1), ((TextView) topic.findViewById(R.id.tv_titlename)).getText().toString());
		final AdapterView<?> comics = (AdapterView<?>) topic.findViewById(R.id.lv_list);
		waitFor(() -> comics.getAdapter() != null);
		JSONArray inTopic = server.getStore().TopicComicList(topics.getJSONObject(1).getString("id"))
				.getJSONObject("data").getJSONArray("comic_arr");
		assertEquals(names(inTopic), names(comics, R.id.tv_name));
		assertOpensComic(comics, 1, inTopic.getJSONObject(1));
	}

	@Test
	public void categoriesListTheServersTypesAndPageThroughATypesComics() throws Exception {
		final HomeUI home = startHome();
		((RadioButton) home.findViewById(R.id.radio_button2)).setChecked(true);
		waitFor(() -> tabView(home, R.id.gv_typelist) != null && ((AdapterView<?>) tabView(home, R.id.gv_typelist)).getAdapter() != null);
		AdapterView<?> types = (AdapterView<?>) tabView(home, R.id.gv_typelist);
		// `type_arr` holds levels, each with an `arr` of types. They are flattened in order, so
		// index k of `items`, `names` and, after the header and filler cells are skipped, `cells`
		// all mean the same type.
		JSONArray levels = server.getStore().AppClass().getJSONObject("data").getJSONArray("type_arr");
		List<JSONObject> items = new ArrayList<JSONObject>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < levels.length(); i++) {
			for (int j = 0; j < levels.getJSONObject(i).getJSONArray("arr").length(); j++) {
				items.add(levels.getJSONObject(i).getJSONArray("arr").getJSONObject(j));
				names.add(levels.getJSONObject(i).getJSONArray("arr").getJSONObject(j).getString("str_name"));
			}
		}
		// the grid holds the items between header and filler cells
		List<String> shown = new ArrayList<String>();
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			// Cells without `relative_type` are the header and filler cells and are skipped, which
			// keeps `cells` aligned with `items`.
			View item = types.getAdapter().getView(i, null, types).findViewById(R.id.relative_type);
			if (item != null) {
				shown.add(((TextView) item.findViewById(R.id.tv_name)).getText().toString());
				cells.add(item);
			}
		}
		assertEquals(names, shown);

		// a type whose comics fill more than one page
		int pick = 0;
		while (comicsOfType(items.get(pick), 1).length() == 0) pick++;
		final List<String> expected = new ArrayList<String>();
		JSONArray page = null;
		// Pages are fetched until the first empty one. `page` ends as the last non-empty page, so
		// its last comic is the last row once every page has loaded.
		for (int p = 0; comicsOfType(items.get(pick), p).length() > 0; p++) {
			page = comicsOfType(items.get(pick), p);
			expected.addAll(names(page));
		}
		cells.get(pick).performClick();
		Activity typeList;
		// the comic store held, the first page's comics wait until the screen is set up
		synchronized (ComicFactoryAgent.GetInstance()) {
			typeList = open(home, TypeListUI.class);
		}
		assertEquals(names.get(pick), ((TextView) typeList.findViewById(R.id.tv_titlename)).getText().toString());
		final AdapterView<?> comics = (AdapterView<?>) typeList.findViewById(R.id.lv_list);
		// The list must grow to the total of all pages, such as 20 + 7 = 27 rows, so the screen
		// has paged on its own. The count check after each task ensures each change reached the
		// ListView.
		stepUntil(comics, TypeListExclusiveAgent.class, () -> comics.getAdapter() != null && comics.getAdapter().getCount() == expected.size());
		assertEquals(expected, names(comics, R.id.tv_name));
		// The last row must open the last comic of the last page, tying the final page's order to
		// the list's end.
		assertOpensComic(comics, expected.size() - 1, page.getJSONObject(page.length() - 1));

		// another sub-type tapped in the sidebar: the list shows that type's comics instead
		typeList.findViewById(R.id.btn_sidebar).performClick();
		ListView sidebar = (ListView) typeList.findViewById(R.id.lv_sidebar);
		int other = -1;
		// Sidebar titles are scanned from the top. Line breaks are removed before comparing with
		// the type names, and the first title that is not the current type is tapped. `other` is
		// its index in the flattened names.
		for (int i = 0; other < 0; i++) {
			TextView title = (TextView) sidebar.getAdapter().getView(i, null, sidebar).findViewById(R.id.tv_title);
			String shownName = title.getText().toString().replace("\n", "");
			if (!shownName.equals(names.get(pick))) {
				other = names.indexOf(shownName);
				title.performClick();
			}
		}
		final List<String> others = new ArrayList<String>();
		// The expected list is every page of the other type. `assertFalse` guards against
		// comparing two empty lists.
		for (int p = 0; comicsOfType(items.get(other), p).length() > 0; p++) others.addAll(names(comicsOfType(items.get(other), p)));
		assertFalse(others.isEmpty());
		stepUntil(comics, TypeListExclusiveAgent.class, () -> others.equals(names(comics, R.id.tv_name)));
		assertEquals(names.get(other), ((TextView) typeList.findViewById(R.id.tv_titlename)).getText().toString());
	}

	@Test
	public void searchShowsHotTagsFindsATypedWordAndKeepsItInTheHistory() throws Exception {
		final HomeUI home = startHome();
		final Activity search = openSearch(home);
		final ViewGroup hot = (ViewGroup) search.findViewById(R.id.key_flow);
		// Hot tags arrive asynchronously. Each shown tag must be one of the server's tags, but
		// neither order nor completeness is checked.
		waitFor(() -> hot.getChildCount() > 0);
		JSONArray tags = server.getStore().SearchTag().getJSONObject("data").getJSONArray("tag_arr");
		List<String> tagNames = new ArrayList<String>();
		for (int i = 0; i < tags.length(); i++) tagNames.add(tags.getJSONObject(i).getString("tag_name"));
		for (int i = 0; i < hot.getChildCount(); i++) {
			assertTrue(tagNames.contains(((TextView) hot.getChildAt(i)).getText().toString()));
		}
		hot.getChildAt(0).performClick();
		// Tapping a tag starts a search carrying the tag text as `searchString`.
		assertEquals(((TextView) hot.getChildAt(0)).getText().toString(),
				shadowOf(search).getNextStartedActivity().getStringExtra("searchString"));

		String word = "冒险";
		((EditText) search.findViewById(R.id.et_search)).setText(word);
		search.findViewById(R.id.btn_searcha).performClick();
		Activity results = open(home, SearchListUI.class);
		final AdapterView<?> list = (AdapterView<?>) results.findViewById(R.id.lv_search_list);
		waitFor(() -> list.getAdapter() != null);
		JSONArray found = server.getStore().SearchComic(word, "0").getJSONObject("data").getJSONArray("comic_arr");
		// More than one result is required, so row 1 exists for the click check.
		assertTrue(found.length() > 1);
		assertEquals(names(found), names(list, R.id.tv_name));
		assertTrue(((TextView) results.findViewById(R.id.tv_search_message)).getText().toString().contains(word));
		assertOpensComic(list, 1, found.getJSONObject(1));
		// searching again from the results: the shown list changes only as the list is told
		((EditText) results.findViewById(R.id.et_search)).setText(word);
		results.findViewById(R.id.btn_searcha).performClick();
		// A second search with the same word must not change the adapter unless the ListView is
		// told. `stepUntil` checks this after every main-looper task.
		stepUntil(list, SearchExclusiveAgent.class, () -> list.getAdapter().getCount() == found.length());
		assertEquals(names(found), names(list, R.id.tv_name));

		// back on the search screen, and on a search screen opened anew, the word leads the history
		results.findViewById(R.id.btn_back).performClick();
		// Back on the search screen, the searched word must lead the history row.
		assertEquals(word, ((TextView) ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildAt(0)).getText().toString());
		// A fresh `SearchUI` instance shows the word first too, so the history outlives the
		// activity that recorded it.
		Activity again = Robolectric.buildActivity(SearchUI.class, new Intent(search, SearchUI.class)).setup().get();
		assertEquals(word, ((TextView) ((ViewGroup) again.findViewById(R.id.flowlayout)).getChildAt(0)).getText().toString());
	}

	@Test
	public void searchRefusesAnEmptyQueryAndSuggestsComicsWhenNothingMatches() throws Exception {
		final HomeUI home = startHome();
		Activity search = openSearch(home);
		((EditText) search.findViewById(R.id.et_search)).setText("  ");
		// A whitespace-only query must be refused with a toast and start no screen.
		search.findViewById(R.id.btn_searcha).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		String word = "没有这个词";
		((EditText) search.findViewById(R.id.et_search)).setText(word);
		search.findViewById(R.id.btn_searcha).performClick();
		Activity results = open(home, SearchListUI.class);
		final AdapterView<?> grid = (AdapterView<?>) results.findViewById(R.id.gv_bottom);
		waitFor(() -> grid.getAdapter() != null);
		JSONObject answer = server.getStore().SearchComic(word, "0");
		// For an unmatched word, the server answers `no_result` with suggested comics in
		// `comic_arr`. The screen then shows the tips view and grid and hides the result list.
		assertEquals("no_result", answer.getString("message"));
		JSONArray suggested = answer.getJSONObject("data").getJSONArray("comic_arr");
		assertEquals(View.VISIBLE, results.findViewById(R.id.relative_tips_view).getVisibility());
		assertEquals(View.GONE, results.findViewById(R.id.lv_search_list).getVisibility());
		assertEquals(names(suggested), names(grid, R.id.tv_workname));
		assertOpensComic(grid, 1, suggested.getJSONObject(1));

		// a suggested comic opened and liked: the results screen behind hears of the like
		grid.getAdapter().getView(1, null, grid).performClick();
		final CataLogFramentUI detail = open(results, CataLogFramentUI.class);
		final String name = suggested.getJSONObject(1).getString("comic_name");
		waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.tv_worksname)).getText().toString()));
		// Liking needs a logged-in user. The subscribe icon must switch to the `subing` drawable
		// once the server has answered.
		logIn();
		detail.findViewById(R.id.iv_sub).performClick();
		waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_sub)).getDrawable()).getCreatedFromResId() == R.drawable.subing);
	}

	// ---------------------------------------------------------------- helpers

	private JSONArray comicsOfType(JSONObject item, int page) throws Exception {
		// The page number is sent as a string, and a type is identified by both its `id` and its
		// `tbl_tag`.
		return server.getStore().AppClassComic(item.getString("id"), item.getString("tbl_tag"), String.valueOf(page))
				.getJSONObject("data").getJSONArray("comicVos");
	}

	/** The search screen, as the categories tab's search button opens it. */
	private static Activity openSearch(final HomeUI home) throws Exception {
		((RadioButton) home.findViewById(R.id.radio_button2)).setChecked(true);
		waitFor(() -> tabView(home, R.id.btn_search) != null);
		tabView(home, R.id.btn_search).performClick();
		return open(home, SearchUI.class);
	}

	/** Starts the program anew and waits for its automatic update check to show an update dialog. */
	private Dialog updateDialogOfANewHome(final Dialog before) throws Exception {
		startHome();
		// Waits for a dialog other than `before`, so a dialog left from the previous start is not
		// taken for the new one.
		waitFor(() -> updateDialog(before) != null);
		return updateDialog(before);
	}

	/** An update dialog on screen other than the given one, or null. */
	private static Dialog updateDialog(Dialog other) {
		// Only `NiftyDialogBuilder` dialogs that are still showing count as update dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NiftyDialogBuilder && d != other && d.isShowing()) return d;
		}
		return null;
	}

	/**
	 * Runs the main looper task by task until done holds. After each task, once the agent's
	 * worker threads have ended, the list still holds what its ListView was last told of (else
	 * its next layout throws IllegalStateException).
	 */
	private static void stepUntil(AdapterView<?> list, Class<?> agent, Callable<Boolean> done) throws Exception {
		// The test fails after 15 s of real time if `done` never holds.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			assertTrue("condition not reached", System.currentTimeMillis() < end);
			// An idle looper means work is still on worker threads, so the loop sleeps briefly
			// instead of spinning.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
				continue;
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Threads whose class is nested in the agent class (name prefix "Agent$") are
				// joined, so any change they make to the list data has happened before the check.
				if (t.getClass().getName().startsWith(agent.getName() + "$")) t.join();
			}
			// `getCount` on the AdapterView is the count it was last notified of. A mismatch with
			// the adapter means the data changed without notification.
			if (list.getAdapter() != null) assertEquals(list.getCount(), list.getAdapter().getCount());
		}
	}

	/** Lets background threads that wait in real time (the update check waits 4 s) answer. */
	private static void idleRealTime(long ms) throws Exception {
		// Idling every 20 ms runs whatever background threads post to the main looper while they
		// wait in real time.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Relative luminance of an sRGB colour (WCAG). */
	private static double luminance(int color) {
		double l = 0;
		// Shifts 16, 8 and 0 take red, green and blue, and the alpha byte is ignored. For example,
		// opaque white gives c = 1 on every channel and luminance 0.2126 + 0.7152 + 0.0722 = 1.
		for (int shift : new int[] { 16, 8, 0 }) {
			double c = ((color >> shift) & 0xff) / 255.0;
			// Values at or below 0.03928 are linear. Above that, sRGB gamma is removed, so 0.5
			// becomes about 0.214.
			c = c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
			l += c * (shift == 16 ? 0.2126 : shift == 8 ? 0.7152 : 0.0722);
		}
		return l;
	}

	/** The banner page on screen. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scroll position.
			// There is none mid-scroll, which fails the test.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no banner page on screen");
	}

	/** Opens the web screen the banner started and gives the address its WebView loads. */
	private static String loadedUrl(Class<? extends Activity> cls, Intent started) {
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// The web screen is built from the banner's own intent, so the URL it loads comes from
		// that intent's extras.
		Activity web = Robolectric.buildActivity(cls, started).setup().get();
		return shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl();
	}

	/** Clicking row i starts the comic's detail screen with that comic's id. */
	private static void assertOpensComic(AdapterView<?> list, int i, JSONObject comic) throws Exception {
		// A fresh row view is built and clicked, so the row's own click listener must start the
		// screen, not the AdapterView's item listener.
		list.getAdapter().getView(i, null, list).performClick();
		assertStartedComic((Activity) list.getContext(), comic);
	}

	private static void assertStartedComic(Activity any, JSONObject comic) throws Exception {
		// The next started intent is consumed, so each started screen can be checked only once.
		Intent next = shadowOf(any).getNextStartedActivity();
		assertEquals(CataLogFramentUI.class.getName(), next.getComponent().getClassName());
		assertEquals(comic.getString("id"), next.getStringExtra("comicid"));
	}

	/** Builds the screen the program started last (any activity's shadow sees it), as the program starts it. */
	private static <T extends Activity> T open(Activity any, Class<T> cls) {
		Intent next = shadowOf(any).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// `setup` runs the screen through create, start and resume with the program's own intent.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static List<String> names(JSONArray comics) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < comics.length(); i++) {
			// Every comic JSON in the server's lists carries its title under `comic_name`.
			out.add(comics.getJSONObject(i).getString("comic_name"));
		}
		return out;
	}

	private static List<String> names(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew from the adapter, so rows off screen are read too.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}
}
