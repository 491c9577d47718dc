/*
 * Drives the app's reading screens under Robolectric against the local comic server: search with
 * its hot tags and history file, a comic's detail screen, the picture and web readers, chapter
 * comments, and sharing. Most tests reach a screen as a user does, starting F1 and going through
 * search to a detail screen with openDetail, then to the reader with openFirstChapter. Each of
 * these steps waits for the previous screen's list to load. The store's methods confirm what the
 * app sent, while toasts, started intents and view state confirm what the user sees. The helpers
 * build rows afresh from adapters and idle the main looper before reading toasts.
 */
package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.downcomic.DownLoadComicActivity;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.manage.ShareManage;
import com.qualaria.comic.search.SearchActivity;
import com.qualaria.comic.share.ShareActivity;
import com.qualaria.comic.ui.InputCommentUI;
import com.qualaria.comic.user.UserLoginActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dordario.tools.file.KFileTools;

/** The older version's search, comic detail, readers, comments and share, each from its splash. */
public class F1ReadTest extends AppTest {

	/**
	 * Checks that the single hot-tag row matches the store's tags and that an empty search only
	 * toasts. A painter's name must find exactly one comic and be written to the history file. A
	 * later search screen shows two rows, history first; its first hot tag starts a list of type 3
	 * and is appended to the file after a comma.
	 */
	@Test
	public void searchShowsHotTagsFindsATypedWordAndKeepsItInItsHistoryFile() throws Exception {
		SearchActivity search = openSearch(startF1());
		ListView rows = (ListView) search.findViewById(R.id.lv_hot_his);
		JSONArray tags = server.getStore().F1SearchTag("0", new JSONObject()).getJSONArray("hot_search_tag_arr");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < tags.length(); i++) expected.add(tags.getJSONObject(i).getString("tag_name"));
		// With no history yet the list has only one row, whose flow layout carries every hot tag
		// in the store's order.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(expected, chips(rows, 0));

		// an empty search opens nothing
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(context.getString(R.string.input_search_tag), latestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		String word = "石匠";	// the painter of one comic
		((EditText) search.findViewById(R.id.et_search)).setText(word);
		search.findViewById(R.id.btn_search).performClick();
		ListActivity results = started(search, ListActivity.class);
		ListView list = (ListView) results.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(word, ((TextView) results.findViewById(R.id.tv_titlename)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("龙骨山", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

		// the word is kept in the history file; a search screen opened anew shows it first, then the hot tags
		assertEquals(word, KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetListFile(),
				PhoneAttribute.GetInstance().GetHitSearchTxt()));
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent(context, SearchActivity.class)).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.lv_hot_his);
		waitFor(() -> rows2.getAdapter() != null);
		assertEquals(2, rows2.getAdapter().getCount());
		assertEquals(Arrays.asList(word), chips(rows2, 0));

		// a hot tag opens its results and joins the history
		View row = rows2.getAdapter().getView(1, null, rows2);
		((ViewGroup) row.findViewById(R.id.flow)).getChildAt(0).performClick();
		Intent hot = shadowOf(again).getNextStartedActivity();
		assertEquals("3", hot.getStringExtra("listtype"));
		assertEquals(expected.get(0), hot.getStringExtra("titlename"));
		assertEquals(word + "," + expected.get(0), KFileTools.GetInstance().ReadTxtForFile(
				PhoneAttribute.GetInstance().GetListFile(), PhoneAttribute.GetInstance().GetHitSearchTxt()));
	}

	/**
	 * Checks one comic's detail screen: its name, authors, two chapters with the newest first, and
	 * the start button. Subscribing while logged out opens login; after logging in, the
	 * subscription reaches the server, the icon changes and a second tap cancels it. Share with
	 * type 2, download, and the reader for comic 4 are then started.
	 */
	@Test
	public void detailShowsTheComicAndItsChaptersSubscribesBehindLoginAndOpensShareDownloadAndReader() throws Exception {
		HomeActivity home = startF1();
		// An array, so its first cell can change as the books page loads the user's lists; the
		// wait after login reads it to know the reload has finished.
		int[] shelfLoads = F1AccountTest.shelfLoads(F1AccountTest.page(home, 3, BooksActivity.class));
		CataLogActivity detail = openDetail(home, "龙骨山");
		assertEquals("龙骨山", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("作者:石匠/北山", ((TextView) detail.findViewById(R.id.tv_anthor)).getText().toString());
		ListView chapters = (ListView) detail.findViewById(R.id.lv_cataloglist);
		// Header rows are subtracted so that only chapter rows are counted.
		assertEquals(2, chapters.getAdapter().getCount() - chapters.getHeaderViewsCount());
		assertEquals("第2话   契约", chapterRow(chapters, 0));	// the newest first, its title and name once each
		assertEquals(context.getString(R.string.start_read), ((TextView) detail.findViewById(R.id.tv_read)).getText().toString());
		assertBackWordShown(detail);

		// subscribing asks a user who is not logged in to log in first
		detail.findViewById(R.id.iv_sub).performClick();
		UserLoginActivity login = started(detail, UserLoginActivity.class);
		((EditText) login.findViewById(R.id.et_actlogin)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwdlogin)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// the books page reloads the user's lists after the login, as a user sees it do before the next tap
		waitFor(() -> login.isFinishing() && shelfLoads[0] == 2);
		// Read only after logging in, once UserCenter holds the user.
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		detail.findViewById(R.id.iv_sub).performClick();
		waitFor(() -> server.getStore().F1UserComic(uid).getJSONArray("sub_comic_arr").length() == 1);
		assertEquals("龙骨山", server.getStore().F1UserComic(uid).getJSONArray("sub_comic_arr").getJSONObject(0).getString("comic_name"));
		assertEquals(context.getString(R.string.collection_ok), ShadowToast.getTextOfLatestToast());
		// getCreatedFromResId tells which drawable resource the icon was made from, here the
		// subscribed one.
		assertEquals(R.drawable.channelsub, shadowOf(((ImageView) detail.findViewById(R.id.iv_sub)).getDrawable()).getCreatedFromResId());
		// and a second click cancels it
		detail.findViewById(R.id.iv_sub).performClick();
		waitFor(() -> server.getStore().F1UserComic(uid).getJSONArray("sub_comic_arr").length() == 0);

		detail.findViewById(R.id.iv_share).performClick();
		assertEquals("2", started(detail, ShareActivity.class).getIntent().getStringExtra("type"));
		detail.findViewById(R.id.iv_down).performClick();
		started(detail, DownLoadComicActivity.class);
		detail.findViewById(R.id.tv_read).performClick();
		Intent read = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
		// Only the intent is checked; the reader is not built here.
		assertEquals("4", read.getStringExtra("comicid"));
	}

	/**
	 * Opens one comic's first chapter while logged in, then waits for its 3 pages and a picture
	 * set on the first page. It checks the local history and the server's progress list, and that
	 * previous at the first chapter toasts. Next moves to chapter 2 with 2 pages. The chapter
	 * popup picks the newest chapter, with 3 pages, and hides, and next from there toasts.
	 */
	@Test
	public void pictureReaderShowsPagesMovesBetweenChaptersAndKeepsTheReadingRecord() throws Exception {
		HomeActivity home = startF1();
		logIn("13800000001", "123456", context);
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		ContentActivity reader = openFirstChapter(openDetail(home, "星海少年"));
		ListView pages = (ListView) reader.findViewById(R.id.lv_content);
		waitForChapter(reader, "启航", 3);
		assertBackWordShown(reader);
		View page = pages.getAdapter().getView(0, null, pages);
		// A BitmapDrawable shows that a bitmap has been set on the page's image.
		waitFor(() -> ((ImageView) page.findViewById(R.id.iv_tryreadpic)).getDrawable() instanceof BitmapDrawable);

		// the reading record: the comic is in the history and the server keeps the chapter
		assertEquals("星海少年", CurReadManage.GetInstance().GetCurReadComicList().getFirst().GetName());
		assertEquals("星海少年", server.getStore().F1UserComic(uid).getJSONArray("progress_comic_arr").getJSONObject(0).getString("comic_name"));

		reader.findViewById(R.id.iv_last).performClick();	// there is no chapter before the first
		assertEquals(context.getString(R.string.no_first_words), latestToast());
		reader.findViewById(R.id.iv_next).performClick();
		waitForChapter(reader, "风暴", 2);
		assertEquals("第2话  风暴", ((TextView) reader.findViewById(R.id.tv_comicname)).getText().toString());

		// the chapter popup: open it, pick the newest chapter
		reader.findViewById(R.id.iv_catalog).performClick();
		ListView popup = (ListView) reader.findViewById(R.id.lv_catalog);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// Moves the main looper's clock one second so the slide-in finishes before a row is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// it slides in
		// The first row after the headers, which the test expects to be the newest chapter.
		popup.getAdapter().getView(popup.getHeaderViewsCount(), null, popup).performClick();
		waitForChapter(reader, "归港", 3);
		assertEquals(View.GONE, popup.getVisibility());
		reader.findViewById(R.id.iv_next).performClick();	// nor one after the newest
		assertEquals(context.getString(R.string.no_last_words), latestToast());
	}

	@Test
	public void webReaderShowsTheChapterPageTheServerServesAndMovesToTheNext() throws Exception {
		CataLogActivity detail = openDetail(startF1(), "樱花坡道");
		// started as the detail screen starts it on a system without the picture reader
		WebContentActivity web = Robolectric.buildActivity(WebContentActivity.class, new Intent(detail, WebContentActivity.class)
				.putExtra("comicid", "2").putExtra("orderidx", "1").putExtra("title", "坡道")).setup().get();
		WebView page = (WebView) web.findViewById(R.id.web_content);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("comic.server")));
		assertTrue(fetch(url).contains("第1话 坡道"));
		web.findViewById(R.id.iv_next).performClick();
		String next = shadowOf(page).getLastLoadedUrl();
		assertTrue(next, next.endsWith("comic_id=2&order_idx=2"));
		String html = fetch(next);
		assertTrue(html.contains("第2话 雨伞"));
		// Splitting on the tag gives one more piece than there are tags, so length − 1 counts the
		// images: 3.
		assertEquals(3, html.split("<img ").length - 1);
		web.findViewById(R.id.iv_next).performClick();	// past the last chapter: stays
		assertEquals("当前是最后一话", latestToast());
		assertEquals(next, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void commentsOfAChapterListItsCommentsAndTakeANewOneButNotAnEmptyOne() throws Exception {
		HomeActivity home = startF1();
		logIn("13800000001", "123456", context);
		String uid = UserCenter.GetInstance().GetUserData().GetID();
		ContentActivity reader = openFirstChapter(openDetail(home, "星海少年"));
		waitForChapter(reader, "启航", 3);
		reader.findViewById(R.id.iv_comment).performClick();
		// The controller is kept so that this screen can be paused, stopped and destroyed below
		// before a new one opens.
		ActivityController<CommentActivity> shown = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup();
		CommentActivity comments = shown.get();
		assertEquals(Arrays.asList("开头就很燃！"), commentTexts(comments));	// the first chapter's only

		comments.findViewById(R.id.line_comment).performClick();
		InputCommentUI input = started(comments, InputCommentUI.class);
		input.findViewById(R.id.btn_commend).performClick();	// nothing typed: not sent
		assertEquals(context.getString(R.string.input_not), latestToast());
		assertTrue(!input.isFinishing());
		// System.nanoTime makes the text unique, so the store's first comment matches only if this
		// one was saved.
		String text = "第一话的星空真美" + System.nanoTime();
		((EditText) input.findViewById(R.id.ed_comic_commend)).setText(text);
		input.findViewById(R.id.btn_commend).performClick();
		waitFor(input::isFinishing);
		// Reads back the store's comments for the same comic and chapter: the new one first, and 1
		// + 1 = 2 in all.
		JSONArray stored = server.getStore().F1Comments("1", "1", uid, "0", new JSONObject()).getJSONArray("order_comment_arr");
		assertEquals(2, stored.length());
		assertEquals(text, stored.getJSONObject(0).getString("order_comment_msg"));
		// back on the comment screen, back to the reader, and to the comments again: the new one leads
		comments.findViewById(R.id.relative_back).performClick();
		assertTrue(comments.isFinishing());
		// Takes the finished screen through the rest of its lifecycle before the next comment
		// screen is started.
		shown.pause().stop().destroy();
		reader.findViewById(R.id.iv_comment).performClick();
		CommentActivity again = started(reader, CommentActivity.class);
		assertEquals(Arrays.asList(text, "开头就很燃！"), commentTexts(again));

		// more than a page of them: the next page follows the first at a scroll, each comment once
		for (int i = 0; i < 10; i++) server.getStore().WriteComment("1", "1", uid, "第" + i + "条");
		reader.findViewById(R.id.iv_comment).performClick();
		CommentActivity paged = started(reader, CommentActivity.class);
		ListView list = (ListView) paged.findViewById(R.id.lv_comment);
		waitFor(() -> list.getAdapter() != null && F1OtherScreensTest.scrolledToEnd(list)
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);
		// Twelve distinct texts means no comment repeats across the two pages.
		assertEquals(12, new HashSet<String>(commentTexts(paged)).size());
	}

	@Test
	public void shareButtonsReachTheirStandInsWhichHaveNoClientAndTheLinkIsCopied() throws Exception {
		CataLogActivity detail = openDetail(startF1(), "便利店的夜班");
		detail.findViewById(R.id.tv_share).performClick();
		ShareActivity share = started(detail, ShareActivity.class);
		String link = System.getProperty("comic.server") + "web/comic/5.html";
		// Polled, because the copy URL is not yet set when the screen has just been built.
		waitFor(() -> link.equals(ShareManage.GetInstance().GetCurShareObj().GetCopyUrl()));

		int[] buttons = { R.id.relative_qq, R.id.relative_kongjian, R.id.relative_weixin, R.id.relative_pengyouquan, R.id.relative_weibo };
		String[] said = { "未安装QQ客户端", "未安装QQ客户端", "未安装微信客户端", "未安装微信客户端", "未安装微博客户端" };
		for (int i = 0; i < buttons.length; i++) {
			// Two pairs of buttons share a message, so clearing the toasts first keeps a toast
			// left by the previous button from passing the check.
			ShadowToast.reset();
			share.findViewById(buttons[i]).performClick();
			assertEquals(said[i], latestToast());
		}
		assertNull(shadowOf(share).getNextStartedActivity());

		share.findViewById(R.id.relative_copylink).performClick();
		assertEquals(context.getString(R.string.copy_ok), latestToast());
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(fetch(link).contains("便利店的夜班"));
		share.findViewById(R.id.share_view).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void detailSeenOnceShowsFromItsCacheWithoutNetworkAndOpensNoUnsavedChapter() throws Exception {
		CataLogActivity first = openDetail(startF1(), "猫咪事务所");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ShadowConnectivityManager reports no connection to code
		// that calls getActiveNetworkInfo.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The first screen's intent reopens the same comic.
		CataLogActivity again = Robolectric.buildActivity(CataLogActivity.class, first.getIntent()).setup().get();
		ListView chapters = (ListView) again.findViewById(R.id.lv_cataloglist);
		waitFor(() -> chapters.getAdapter() != null);
		assertEquals("猫咪事务所", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(3, chapters.getAdapter().getCount() - chapters.getHeaderViewsCount());
		assertTrue(chapterRow(chapters, 0).contains("午睡"));

		chapters.getAdapter().getView(chapters.getHeaderViewsCount(), null, chapters).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
		TextView said = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(context.getString(R.string.now_no_network), said.getText().toString());
	}

	@Test
	public void subscribingWhileTheServerIsStoppedKeepsItOnThePhoneAndItsRequestEndsQuietly() throws Exception {
		HomeActivity home = startF1();
		logIn("13800000001", "123456", context);
		CataLogActivity detail = openDetail(home, "龙骨山");
		server.stop();
		detail.findViewById(R.id.iv_sub).performClick();
		assertEquals(context.getString(R.string.collection_ok), latestToast());
		assertEquals(R.drawable.channelsub, shadowOf(((ImageView) detail.findViewById(R.id.iv_sub)).getDrawable()).getCreatedFromResId());
		// the request's thread gets no answer and ends without dying (checked after the test)
		waitFor(() -> !working());
	}

	// ---------------------------------------------------------------- helpers

	/** The search screen, from the home screen's search icon, with its hot tags shown. */
	private static SearchActivity openSearch(HomeActivity home) throws Exception {
		home.findViewById(R.id.iv_searh).performClick();
		SearchActivity search = started(home, SearchActivity.class);
		ListView rows = (ListView) search.findViewById(R.id.lv_hot_his);
		// A set adapter is the sign that the hot tags have arrived and the screen has loaded.
		waitFor(() -> rows.getAdapter() != null);
		return search;
	}

	/** A comic's detail screen, opened from the results of a search for its name, with its chapters shown. */
	private static CataLogActivity openDetail(HomeActivity home, String name) throws Exception {
		SearchActivity search = openSearch(home);
		((EditText) search.findViewById(R.id.et_search)).setText(name);
		search.findViewById(R.id.btn_search).performClick();
		ListActivity results = started(search, ListActivity.class);
		ListView list = (ListView) results.findViewById(R.id.lv_list);
		// Takes the first result, so the name searched for must bring its own comic up first.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).performClick();
		CataLogActivity detail = started(results, CataLogActivity.class);
		ListView chapters = (ListView) detail.findViewById(R.id.lv_cataloglist);
		waitFor(() -> chapters.getAdapter() != null);
		return detail;
	}

	/** The text of a chapter row of the detail screen. */
	private static String chapterRow(ListView chapters, int i) {
		// Header rows come first, so i counts from the first chapter row.
		View row = chapters.getAdapter().getView(chapters.getHeaderViewsCount() + i, null, chapters);
		return ((TextView) row.findViewById(R.id.tv_itemnameandidx)).getText().toString();
	}

	/** The picture reader on a comic's first chapter, the last row of its detail screen. */
	private static ContentActivity openFirstChapter(CataLogActivity detail) {
		ListView chapters = (ListView) detail.findViewById(R.id.lv_cataloglist);
		// Chapters run newest first, so the last row is the first chapter; any headers sit at the
		// top and do not move the last index.
		int last = chapters.getAdapter().getCount() - 1;
		chapters.getAdapter().getView(last, null, chapters).performClick();
		return started(detail, ContentActivity.class);
	}

	/** The word on the back button's white square at the top left, not white on it. */
	private static void assertBackWordShown(Activity screen) {
		// The word is child 1 of the back icon's parent, so reordering those children would break
		// this helper.
		TextView word = (TextView) ((ViewGroup) screen.findViewById(R.id.iv_goback).getParent()).getChildAt(1);
		assertEquals(screen.getString(R.string.label_back), word.getText().toString());
		assertNotEquals(Color.WHITE, word.getCurrentTextColor());
	}

	/** The comments a comment screen shows, once they came. */
	private static List<String> commentTexts(CommentActivity comments) throws Exception {
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		// Waits for at least one row past the headers, so an empty result is not read before the
		// comments arrive.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_commentmsg)).getText().toString());
		}
		return texts;
	}

	/** Waits until the picture reader shows the chapter with its pages. */
	private static void waitForChapter(ContentActivity reader, String name, int pageCount) throws Exception {
		ListView pages = (ListView) reader.findViewById(R.id.lv_content);
		TextView title = (TextView) reader.findViewById(R.id.tv_comicname);
		waitFor(() -> {
			// Idles the main looper by 100 ms on each poll so that posted loads and delayed
			// updates run while waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return title.getText().toString().endsWith(name) && pages.getAdapter() != null
					&& pages.getAdapter().getCount() - pages.getFooterViewsCount() == pageCount;
		});
	}

	private static String latestToast() {
		// Runs pending main-thread tasks first, since a toast posted from a callback would
		// otherwise not yet be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String fetch(String url) throws Exception {
		// A plain HTTP request straight to the server, outside the app, to see what it serves.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			// The \A delimiter matches only at the start of the input, so next returns the whole
			// body; an empty body throws NoSuchElementException.
			return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The words of one row of the search screen. */
	private static List<String> chips(ListView rows, int row) {
		// Each chip is a TextView child of the row's flow layout; any other kind of child would
		// fail the cast.
		ViewGroup flow = (ViewGroup) rows.getAdapter().getView(row, null, rows).findViewById(R.id.flow);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < flow.getChildCount(); i++) words.add(((TextView) flow.getChildAt(i)).getText().toString());
		return words;
	}
}
