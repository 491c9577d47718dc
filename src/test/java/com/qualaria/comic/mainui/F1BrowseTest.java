/*
 * Walks the older version's browsing pages (recommend, categories and rankings, timeline and news)
 * by turning the home pager to each and comparing what its lists show with what the local server's
 * store answers for the same requests. Lists are read row by row through their adapters with
 * names, figures, cell and timeline, and waitFor polls until asynchronous answers have been drawn.
 * setActive rewrites the store's activities by reflection before a start so banners and news cover
 * each activity type, and online and offline swap the active network the app sees.
 */
package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.activities.ActiveListActivity;
import com.qualaria.comic.activities.ActivitiesOtherViewpageActivity;
import com.qualaria.comic.activities.ActivitiesWebActivity;
import com.qualaria.comic.manage.NewInfoMantionManager;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.manage.ShareManage;
import com.qualaria.comic.share.ShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older version's browsing pages, reached from its start screen. */
public class F1BrowseTest extends AppTest {

	@Test
	public void recommendShowsTheListsOpensAComicAndMorePagesTheNewest() throws Exception {
		RecommendActivity rec = page(startF1(), 0, RecommendActivity.class);
		JSONArray recommended = server.getStore().AppIndex().getJSONObject("data").getJSONObject("index_comic_arr")
				.getJSONArray("recommend_comic_arr");
		LinearLayout row = (LinearLayout) rec.findViewById(R.id.recommendlist).findViewById(R.id.ll_main);
		waitFor(() -> text(row.getChildAt(1), R.id.tv_recommendheadcomicname)
				.equals(recommended.getJSONObject(0).getString("comic_name")));
		// The recommend row's comics start at child 1, so comic i sits at child i + 1 and clicking
		// child 2 opens comic 1.
		for (int i = 0; i < recommended.length(); i++) {
			assertEquals(recommended.getJSONObject(i).getString("comic_name"),
					text(row.getChildAt(i + 1), R.id.tv_recommendheadcomicname));
		}
		row.getChildAt(2).performClick();
		assertEquals(recommended.getJSONObject(1).getString("id"),
				shadowOf(rec).getNextStartedActivity().getStringExtra("comicid"));

		// The newest list's more link opens ListActivity titled new_works; the store's offset-3
		// page starts at row 3, so five rows in all means both pages have loaded.
		rec.findViewById(R.id.newlist).findViewById(R.id.iv_more).performClick();
		ListActivity more = started(rec, ListActivity.class);
		assertEquals(rec.getString(R.string.new_works), text(more.getWindow().getDecorView(), R.id.tv_titlename));
		JSONArray newest = server.getStore().F1MoreComic("new", "3").getJSONArray("comic_arr");
		waitFor(() -> names(more.findViewById(R.id.lv_list)).size() == 5);
		assertEquals(newest.getJSONObject(0).getString("comic_name"), names(more.findViewById(R.id.lv_list)).get(3));
	}

	@Test
	public void bannerOpensByTypeTheBrowserTheWebPageOrTheActivitysPagerAndNothingOffline() throws Exception {
		// Activity 2 becomes type 2 before the start, and waiting for four entries in
		// NewInfoMantionManager makes sure the activity list has arrived.
		setActive(2, 2);
		RecommendActivity rec = page(startF1(), 0, RecommendActivity.class);
		waitFor(() -> NewInfoMantionManager.GetInstance().ListSize() == 4);
		LinearLayout banner = (LinearLayout) rec.findViewById(R.id.actionlist).findViewById(R.id.ll_main);
		JSONArray acts = server.getStore().F1ComicActive(new JSONObject()).getJSONArray("active_arr");

		// Banner cells open according to their activity's type: cell 0 the activity pager with its
		// id, cell 1 a view intent on active_desc_url, cell 2 the in-app WebUI on its own desc
		// URL.
		banner.getChildAt(0).performClick();
		Intent pager = shadowOf(rec).getNextStartedActivity();
		assertEquals(ActivitiesOtherViewpageActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(acts.getJSONObject(0).getString("id"), pager.getStringExtra("id"));
		// a type 4 activity's pager shows its page too
		ActivitiesWebActivity actPage = page(Robolectric.buildActivity(ActivitiesOtherViewpageActivity.class, pager).setup().get(),
				1, ActivitiesWebActivity.class);
		// Page 1 of that pager loads the comic.server property followed by web/act/1.html.
		assertEquals(System.getProperty("comic.server") + "web/act/1.html",
				shadowOf((WebView) actPage.findViewById(R.id.web_webview)).getLastLoadedUrl());
		banner.getChildAt(1).performClick();
		Intent browser = shadowOf(rec).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(acts.getJSONObject(1).getString("active_desc_url"), browser.getDataString());
		banner.getChildAt(2).performClick();
		WebUI web = started(rec, WebUI.class);
		assertEquals(acts.getJSONObject(2).getString("active_desc_url"),
				shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());

		// Offline, the same banner cell starts nothing and toasts isnetwork.
		offline();
		banner.getChildAt(0).performClick();
		assertNull(shadowOf(rec).getNextStartedActivity());
		assertEquals(rec.getString(R.string.isnetwork), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The property is set only while the store's version answer is read and the start's check
	 * runs, then cleared in finally; offer() is polled since the check is asynchronous.
	 */
	@Test
	public void shareCopiesTheAppsLinkAndTheUpdateCheckOffersANewerVersion() throws Exception {
		RecommendActivity rec;
		String content;
		try {
			System.setProperty("comic.server.newversion", "1");
			content = server.getStore().CheckVersion("0").getJSONObject("softvare_info").getString("content");
			rec = page(startF1(), 0, RecommendActivity.class);
			waitFor(() -> offer() != null);
		} finally {
			System.clearProperty("comic.server.newversion");
		}
		Dialog offer = offer();
		assertEquals(content, text(offer.getWindow().getDecorView(), R.id.message));
		// button2 of the offer starts the download; peek leaves the install intent queued while
		// its package-archive type is awaited.
		offer.findViewById(R.id.button2).performClick();
		waitFor(() -> {
			Intent install = shadowOf(rec).peekNextStartedActivity();
			return install != null && "application/vnd.android.package-archive".equals(install.getType());
		});

		// the app's share text comes on a thread of its own, started with the recommendations
		String link = server.getStore().F1AppShare().getString("copy_url");
		// SetCurShareState is retried until the share text has arrived, then the current share
		// object must carry the store's copy_url.
		waitFor(() -> {
			try {
				ShareManage.GetInstance().SetCurShareState(ShareManage.SHARE_APP);
			} catch (NullPointerException notYet) {
				return false; // the app's share text has not come yet
			}
			return link.equals(ShareManage.GetInstance().GetCurShareObj().GetCopyUrl());
		});
		rec.findViewById(R.id.recommnedshare).performClick();
		ShareActivity share = started(rec, ShareActivity.class);
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy click is repeated on each poll until the clipboard holds the link.
		waitFor(() -> {
			share.findViewById(R.id.relative_copylink).performClick();
			return link.equals(String.valueOf(clip.getText()));
		});
	}

	/** The update offer on screen (a loading dialog may show beside it). */
	private static Dialog offer() {
		// Returns the first showing dialog that has a message view, skipping any loading dialog;
		// null while none is shown.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow().getDecorView().findViewById(R.id.message) != null) return d;
		}
		return null;
	}

	@Test
	public void aCategoryListsItsComicsAndARankingPagesThroughAllRankedComics() throws Exception {
		TypeActivity types = page(startF1(), 1, TypeActivity.class);
		View grid = types.findViewById(R.id.gv_typelist);
		// Categories arrive asynchronously, so the grid is polled until both named cells exist.
		waitFor(() -> cell(grid, "连载中") != null && cell(grid, "人气榜") != null);

		cell(grid, "连载中").performClick();
		ListActivity list = started(types, ListActivity.class);
		List<String> going = new ArrayList<String>();
		// The expected serialised list is the store's pages at offsets 0 and 3 joined, four names
		// in all.
		for (String offset : new String[] { "0", "3" }) {
			JSONArray a = server.getStore().F1TypeComic("0", "isover", offset, new JSONObject()).getJSONArray("comic_arr");
			for (int i = 0; i < a.length(); i++) {
				going.add(a.getJSONObject(i).getString("comic_name"));
			}
		}
		assertEquals(4, going.size());
		waitFor(() -> names(list.findViewById(R.id.lv_list)).equals(going));

		cell(grid, "人气榜").performClick();
		RankListActivity rank = started(types, RankListActivity.class);
		assertEquals("人气榜", text(rank.getWindow().getDecorView(), R.id.tv_titlename));
		View lv = rank.findViewById(R.id.lv_list);
		waitFor(() -> names(lv).size() == 5);
		// The rank list holds five rows, and row 3 is the first comic of the store's offset-3
		// page; its tv_lastidx ends with that comic's score and a click opens it.
		JSONArray second = server.getStore().F1TypeComic("1", "comic_rank_type", "3", new JSONObject()).getJSONArray("comic_arr");
		View fourth = ((AdapterView<?>) lv).getAdapter().getView(3, null, (ViewGroup) lv);
		assertEquals(second.getJSONObject(0).getString("comic_name"), text(fourth, R.id.tv_name));
		assertTrue(text(fourth, R.id.tv_lastidx).endsWith(second.getJSONObject(0).getString("score")));
		fourth.performClick();
		assertEquals(second.getJSONObject(0).getString("id"), shadowOf(rank).getNextStartedActivity().getStringExtra("comicid"));

		// the other rankings show the figure they are sorted by: the seed's likes, the newest chapter's date
		for (String[] ranking : new String[][] {
				{ "点赞榜", "樱花坡道 510", "便利店的夜班 460", "星海少年 320", "猫咪事务所 205", "龙骨山 150" },
				{ "新作榜", "猫咪事务所 2024-05-08", "星海少年 2024-05-06", "便利店的夜班 2024-05-05", "龙骨山 2024-05-03", "樱花坡道 2023-11-10" } }) {
			cell(grid, ranking[0]).performClick();
			RankListActivity by = started(types, RankListActivity.class);
			// figures strips the principle_hot label from tv_lastidx and joins the rest to the
			// name with a space, so each row must read as the name, a space and the figure, in the
			// listed order.
			List<String> want = Arrays.asList(ranking).subList(1, ranking.length);
			waitFor(() -> figures(by.findViewById(R.id.lv_list), by.getString(R.string.principle_hot)).equals(want));
		}
	}

	@Test
	public void timelineShowsTheWeeksNewChaptersByDayThenTheEarlierOnes() throws Exception {
		// days maps week_number to a header: index 0 is earlier, 1 to 7 run Monday to Sunday, and
		// a negative number also falls to earlier through Math.max.
		BestNewActivity best = page(startF1(), 2, BestNewActivity.class);
		String[] days = { best.getString(R.string.earlier), best.getString(R.string.monday), best.getString(R.string.tuesday),
				best.getString(R.string.wednesday), best.getString(R.string.thursday), best.getString(R.string.friday),
				best.getString(R.string.saturday), best.getString(R.string.sunday) };
		List<String> expected = new ArrayList<String>();
		// The expected timeline is the store's week groups followed by the first group of the
		// earlier request, each written as a bracketed header then its comic names, the same form
		// timeline() produces.
		JSONArray groups = server.getStore().F1Timeline("1", "0").getJSONArray("new_comic_arr");
		groups.put(server.getStore().F1Timeline("0", "0").getJSONArray("new_comic_arr").get(0));
		for (int g = 0; g < groups.length(); g++) {
			expected.add("[" + days[Math.max(0, groups.getJSONObject(g).getInt("week_number"))] + "]");
			JSONArray comics = groups.getJSONObject(g).getJSONArray("comic_arr");
			for (int i = 0; i < comics.length(); i++) {
				expected.add(comics.getJSONObject(i).getString("comic_name"));
			}
		}
		View grid = best.findViewById(R.id.gv_bestnewlist);
		waitFor(() -> timeline(grid).equals(expected));
	}

	@Test
	public void newsOpenAnActivitysWebPageOrItsPagerOfComicsAndPage() throws Exception {
		// Activity 2 becomes type 1, and activity 3 becomes type 3 with comics 1 and 2 added after
		// its own, before the start loads the news.
		setActive(2, 1);
		setActive(3, 3, 1, 2);
		NewInformationActivity news = page(startF1(), 4, NewInformationActivity.class);
		JSONArray acts = server.getStore().F1ComicActive(new JSONObject()).getJSONArray("active_arr");
		AdapterView<?> lv = (AdapterView<?>) news.findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == acts.length());
		for (int i = 0; i < acts.length(); i++) {
			assertEquals(acts.getJSONObject(i).getString("active_name"),
					text(lv.getAdapter().getView(i, null, lv), R.id.tv_headactivename));
		}

		// Row 1 opens WebUI on its desc URL; row 2 opens the activity pager, whose page 0 lists
		// the activity's comics.
		lv.getAdapter().getView(1, null, lv).performClick();
		WebUI web = started(news, WebUI.class);
		assertEquals(acts.getJSONObject(1).getString("active_desc_url"),
				shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());

		lv.getAdapter().getView(2, null, lv).performClick();
		ActivitiesOtherViewpageActivity act = started(news, ActivitiesOtherViewpageActivity.class);
		ActiveListActivity comics = page(act, 0, ActiveListActivity.class);
		List<String> want = new ArrayList<String>();
		JSONArray inAct = new JSONArray();
		// The activity's comics come in two pages at offsets 0 and 3, five in all, kept in inAct
		// to find the id that row 4 must open.
		for (String offset : new String[] { "0", "3" }) {
			JSONArray a = server.getStore().F1ActiveComics("activecomic", "3", offset).getJSONArray("active_comic_arr");
			for (int i = 0; i < a.length(); i++) {
				want.add(a.getJSONObject(i).getString("comic_name"));
				inAct.put(a.get(i));
			}
		}
		assertEquals(5, want.size());
		waitFor(() -> names(comics.findViewById(R.id.lv_list)).equals(want));
		AdapterView<?> cl = (AdapterView<?>) comics.findViewById(R.id.lv_list);
		cl.getAdapter().getView(4, null, cl).performClick();
		assertEquals(inAct.getJSONObject(4).getString("id"), shadowOf(comics).getNextStartedActivity().getStringExtra("comicid"));
		// Page 1 of the same pager loads the activity's desc URL.
		ActivitiesWebActivity page = page(act, 1, ActivitiesWebActivity.class);
		assertEquals(acts.getJSONObject(2).getString("active_desc_url"),
				shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
	}

	@Test
	public void offlineTheHomeShowsItsLastListsOrTheNoNetworkPanelUntilRetried() throws Exception {
		JSONArray recommended = server.getStore().AppIndex().getJSONObject("data").getJSONObject("index_comic_arr")
				.getJSONArray("recommend_comic_arr");
		String first = recommended.getJSONObject(0).getString("comic_name");
		// With no connection on the first start nothing has been saved yet, so the no-network
		// panel shows, and a retry while still offline keeps it.
		offline();
		RecommendActivity rec = page(startF1(), 0, RecommendActivity.class);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.relative_nonet).getVisibility());
		assertEquals(rec.getString(R.string.no_network_setup), text(rec.getWindow().getDecorView(), R.id.tv_network_tips));
		rec.findViewById(R.id.btn_load_data).performClick();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.relative_nonet).getVisibility());

		// Back online, the retry loads the lists and hides the panel; a later offline start then
		// shows the saved first recommendation instead of the panel.
		online();
		rec.findViewById(R.id.btn_load_data).performClick();
		View row = rec.findViewById(R.id.recommendlist).findViewById(R.id.ll_main);
		waitFor(() -> first.equals(text(((ViewGroup) row).getChildAt(1), R.id.tv_recommendheadcomicname)));
		assertEquals(View.GONE, rec.findViewById(R.id.relative_nonet).getVisibility());

		offline();
		RecommendActivity later = page(startF1(), 0, RecommendActivity.class);
		View cached = later.findViewById(R.id.recommendlist).findViewById(R.id.ll_main);
		waitFor(() -> first.equals(text(((ViewGroup) cached).getChildAt(1), R.id.tv_recommendheadcomicname)));
		assertEquals(View.GONE, later.findViewById(R.id.relative_nonet).getVisibility());
	}

	/** The screen shown on a page of a group's pager, turned to as a user swipes to it. */
	private static <T extends Activity> T page(Activity group, int index, Class<T> cls) {
		// Turns the pager without animation, idles so the page is attached, and returns the
		// activity hosting a child page's content; throws an AssertionError naming the class and
		// page when no child holds it.
		ViewPager pager = (ViewPager) group.findViewById(R.id.pager);
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			ViewGroup content = (ViewGroup) pager.getChildAt(c).findViewById(android.R.id.content);
			if (cls.isInstance(content.getChildAt(0).getContext())) {
				return cls.cast(content.getChildAt(0).getContext());
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not on page " + index);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The comic names a list shows, in its order. */
	private static List<String> names(View list) {
		List<String> out = new ArrayList<String>();
		// Rows without tv_name, such as headers, are skipped; a list with no adapter yet gives an
		// empty list, which lets waitFor keep polling.
		Adapter a = ((AdapterView<?>) list).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, (ViewGroup) list);
			if (v.findViewById(R.id.tv_name) != null) {
				out.add(text(v, R.id.tv_name));
			}
		}
		return out;
	}

	/** Each row of a ranking as shown: the comic's name and the figure after the label. */
	private static List<String> figures(View list, String label) {
		List<String> out = new ArrayList<String>();
		Adapter a = ((AdapterView<?>) list).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, (ViewGroup) list);
			out.add(text(v, R.id.tv_name) + " " + text(v, R.id.tv_lastidx).replace(label, ""));
		}
		return out;
	}

	/** The cell of a category grid that shows this name. */
	private static View cell(View grid, String name) {
		// Returns null while the adapter is missing or no cell shows the name, which lets waitFor
		// poll on it.
		Adapter a = ((AdapterView<?>) grid).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, (ViewGroup) grid);
			if (v.findViewById(R.id.tv_name) != null && text(v, R.id.tv_name).equals(name)) {
				return v;
			}
		}
		return null;
	}

	/** The timeline as shown: each day's header in brackets, then its comics. */
	private static List<String> timeline(View grid) {
		List<String> out = new ArrayList<String>();
		Adapter a = ((AdapterView<?>) grid).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, (ViewGroup) grid);
			// Header rows carry tv_weeknum and come out in brackets, comic rows come out by
			// tv_name, and any other row is left out.
			if (v.findViewById(R.id.tv_weeknum) != null) {
				out.add("[" + text(v, R.id.tv_weeknum) + "]");
			} else if (v.findViewById(R.id.tv_name) != null) {
				out.add(text(v, R.id.tv_name));
			}
		}
		return out;
	}

	/** The server's activity of this id gets another type, and these comics after its own. */
	@SuppressWarnings("unchecked")
	private void setActive(int id, int type, Integer... comics) throws Exception {
		// Reads the store's private m_zActives list and each entry's id, type and comics fields by
		// reflection; every entry whose id matches takes the new type and appends the comics to
		// its own list.
		Field f = server.getStore().getClass().getDeclaredField("m_zActives");
		f.setAccessible(true);
		for (Object a : (List<?>) f.get(server.getStore())) {
			Field fid = a.getClass().getDeclaredField("id"), ftype = a.getClass().getDeclaredField("type"),
					fcomics = a.getClass().getDeclaredField("comics");
			fid.setAccessible(true);
			ftype.setAccessible(true);
			fcomics.setAccessible(true);
			if (fid.getInt(a) == id) {
				ftype.setInt(a, type);
				((List<Integer>) fcomics.get(a)).addAll(Arrays.asList(comics));
			}
		}
	}

	/** Wi-Fi comes back. */
	private void online() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Installs a connected Wi-Fi network as the active one, so connectivity checks pass again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The connection goes away. */
	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
