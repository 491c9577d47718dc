/*
 * Drives the comic detail screen and the reader end to end under Robolectric against a local
 * ComicServer. Both are reached the way the recommend page reaches them: through the JsBridge
 * registered on its WebView under the name "comic". The helpers find views by reflection and by
 * searching the view tree, lay out recycler lists so their rows exist, and tap, press keys or
 * scroll while idling the main looper. Each test waits with waitFor for the app's asynchronous
 * loads, then checks both the screens and the server's store. Tests that stop the server keep its
 * port first, so ComicServer.start can bring it back at the address the app already uses.
 */
package com.qualaria.comic.f3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.read.ComicChapterUi;
import com.qualaria.comic.ui.read.ComicReadUi;
import com.qualaria.comic.web.js.JsBridge;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ComicServer;

/**
 * The newer version's comic detail and reader, from its splash through the recommend page's
 * JavaScript bridge.
 */
public class F3ReadTest extends AppTest {

	/** The page of MainUI at index, as its pager shows it. */
	@SuppressWarnings("unchecked")
	static View page(MainUI main, int index) throws Exception {
		// Reads MainUI's private pageViews list by reflection, so renaming that field breaks these
		// tests; index 1 is the page holding the recommend WebView.
		Field f = MainUI.class.getDeclaredField("pageViews");
		f.setAccessible(true);
		return ((List<View>) f.get(main)).get(index);
	}

	/**
	 * Depth-first search that checks root itself before its children, in child order, and returns
	 * the first view that is an instance of cls; it returns null when nothing in the tree matches.
	 */
	static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), cls);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Taps the recommend page's link to the comic: the page calls comic.openComic(id). */
	static ComicChapterUi openComicFromRecommend(MainUI main, String comicId) throws Exception {
		WebView web = find(page(main, 1), WebView.class);
		// The shadow hands back the object the app registered under the JavaScript name "comic";
		// calling its method here does what the page's script would, without running any
		// JavaScript.
		JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("comic");
		bridge.openComic(comicId);
		// The WebView's context is the activity hosting the page, and that activity must have
		// started the detail screen.
		ComicChapterUi detail = started((Activity) web.getContext(), ComicChapterUi.class);
		// The detail is returned only after its loading title has gone, so callers can read its
		// filled fields at once.
		waitFor(() -> detail.findViewById(R.id.loading_title).getVisibility() == View.GONE);
		return detail;
	}

	static View popupView() {
		// Robolectric returns the most recent popup the application created, whether or not it is
		// still open; asserting isShowing catches a dialog that was dismissed or never shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Taps the item at position of a list, laid out first if its window has not done it. */
	static void clickItem(RecyclerView list, int position) {
		item(list, position).performClick();
	}

	static View item(RecyclerView list, int position) {
		// A view holder exists only for rows that have been laid out, so a list whose window never
		// did layout is measured and laid out at 1000 by 3000 pixels first. That covers the first
		// few rows the tests touch; a position outside that area still has no holder and throws
		// here.
		if (list.findViewHolderForAdapterPosition(position) == null) {
			list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1000, 3000);
		}
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void detailFromTheRecommendPage() throws Exception {
		// Seeds a comment before the app starts, so the detail's comment list has a known first
		// row.
		server.getStore().WriteComment("1", "0", "2", "测试的评论");
		MainUI main = startF3();
		// Checks the premise of openComicFromRecommend: the recommend page served really links
		// comic 1 through openComic.
		assertTrue(server.getStore().H5Page("recommend").contains("openComic('1')"));
		ComicChapterUi detail = openComicFromRecommend(main, "1");

		// info, types, chapters, the comments with the one this test wrote, the comics near it
		assertEquals("星海少年", ((TextView) detail.findViewById(R.id.tv_comic_name)).getText().toString());
		assertEquals("林一", ((TextView) detail.findViewById(R.id.tv_comic_author)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_comic_type)).getText().toString().startsWith("题材："));
		RecyclerView chapters = (RecyclerView) detail.findViewById(R.id.rv_all_chapters);
		// The expected chapter count comes from the same store the server answers from, so it
		// follows whatever chapters the store holds for comic 1.
		int chapterCount = server.getStore().ComicInfo("1", "0").getJSONObject("data").getJSONObject("comic_info")
				.getJSONObject("comic_data").getJSONArray("comic_order_arr").length();
		assertEquals(chapterCount, chapters.getAdapter().getItemCount());
		ListView comments = (ListView) detail.findViewById(R.id.rv_comment_list);
		// Comments load apart from the comic info, so the list may still be empty when the
		// detail's title appears.
		waitFor(() -> comments.getAdapter().getCount() > 0);
		assertEquals("测试的评论", text(comments.getAdapter().getView(0, null, comments), R.id.tv_content));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.psfl_leo).getVisibility());

		// adding to the shelf needs a login: the login screen opens
		detail.findViewById(R.id.iv_comic_add).performClick();
		// With no user logged in, the add button starts the login screen; peek leaves that intent
		// queued for the get on the next line.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.qualaria.comic.ui.login.UserLoginUi", login.getComponent().getClassName());
		logIn("13800000001", "123456", context);
		// logIn sets up the session without going through the login screen; the result with
		// request code 1101 and login_state true is then delivered to the detail, after which the
		// add button works.
		shadowOf(detail).receiveResult(login, 1101, new Intent().putExtra("login_state", true));
		detail.findViewById(R.id.iv_comic_add).performClick();
		waitFor(() -> server.getStore().UserComicCollect("1", "0").toString().contains("星海少年"));
		// The icon is checked by the resource it was created from, add_book_ok, which the detail
		// sets only after the comic reaches the user's collection.
		waitFor(() -> shadowOf(((ImageView) detail.findViewById(R.id.iv_comic_add)).getDrawable())
						.getCreatedFromResId() == R.drawable.add_book_ok);

		// the comment dialog: the comment reaches the server and the list
		detail.findViewById(R.id.rl_write_comment).performClick();
		View comment = popupView();
		((EditText) comment.findViewById(R.id.et_comment)).setText("从详情页写的评论");
		comment.findViewById(R.id.tv_send).performClick();
		// Three waits, in order: the comment reaches the store, the success toast appears, and the
		// comment becomes the list's first row.
		waitFor(() -> server.getStore().ComicComment("1", "1", "0").toString().contains("从详情页写的评论"));
		waitFor(() -> context.getString(R.string.send_comment_ok).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "从详情页写的评论".equals(text(comments.getAdapter().getView(0, null, comments), R.id.tv_content)));

		// the download dialog: the marked chapter goes to the program's download list
		detail.findViewById(R.id.iv_comic_download).performClick();
		View download = popupView();
		RecyclerView list = (RecyclerView) download.findViewById(R.id.rv_chapters);
		// Marks the first chapter before tapping download; the comic's record in DownFactoryAgent
		// is the sign the request was taken.
		clickItem(list, 0);
		download.findViewById(R.id.tv_download).performClick();
		waitFor(() -> DownFactoryAgent.GetInstance().GetDownLoadComicDataForID("1") != null);

		// the share dialog: WeChat is not installed
		detail.findViewById(R.id.tv_comic_share_title).performClick();
		View share = popupView();
		share.findViewById(R.id.tv_share_wechat).performClick();
		// No messaging client is installed under Robolectric, so tapping that share target only
		// shows this toast.
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	/** The reader's list and its adapter's rows. */
	static RecyclerView pages(ComicReadUi reader) {
		return (RecyclerView) reader.findViewById(R.id.rv_list);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A down and an up at x 100 and the given y, ten milliseconds apart, form a tap; idling a
	 * second of main-looper time lets delayed click handling run.
	 */
	static void tap(View v, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The end row of the one chapter shown, scrolled to. */
	static View endRow(RecyclerView list) {
		// With one chapter of three pages loaded, rows 0 to 2 are pages and row 3 is the end row;
		// scrolling and idling makes the list bind it, since its holder is null until then.
		list.scrollToPosition(3);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(3).itemView;
	}

	@Test
	public void readerFromTheDetail() throws Exception {
		MainUI main = startF3();
		ComicChapterUi detail = openComicFromRecommend(main, "1");
		clickItem((RecyclerView) detail.findViewById(R.id.rv_all_chapters), 0);
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The intent the detail tried to start is built into a real reader; setup runs create,
		// start and resume.
		ActivityController<ComicReadUi> control = Robolectric.buildActivity(ComicReadUi.class, next).setup();
		ComicReadUi reader = control.get();
		RecyclerView list = pages(reader);
		// chapter 1: its 3 pages and its end row
		waitFor(() -> list.getAdapter().getItemCount() == 4);
		assertEquals("1话", text(reader, R.id.tv_comic_cur_chapter));
		assertEquals("1/3", text(reader, R.id.tv_comic_cur_chapter_has_read));

		// fast read (on by default): the volume key scrolls on, into the next chapter
		waitFor(() -> {
			// Each volume-down press scrolls and then idles a second; the loop repeats until
			// chapter 2's three pages are appended, making 4 + 3 rows.
			reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return list.getAdapter().getItemCount() == 4 + 3;
		});

		// a tap in the middle shows the toolbar; its catalogue opens chapter 3
		int height = reader.getWindowManager().getDefaultDisplay().getHeight();
		// The tap lands at half the display height, where it toggles the toolbar instead of
		// turning a page.
		tap(list, height / 2f);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.header_content).getVisibility());
		reader.findViewById(R.id.ll_catalog).performClick();
		clickItem((RecyclerView) popupView().findViewById(R.id.rv_chapters), 2);
		// Picking catalogue position 2 replaces the list with chapter 3 alone, so the count
		// returns to 4.
		waitFor(() -> "3话".equals(text(reader, R.id.tv_comic_cur_chapter)) && list.getAdapter().getItemCount() == 4);
		assertTrue(text(reader, R.id.tv_chapter_num).startsWith("3 "));
		reader.findViewById(R.id.ll_download).performClick();
		assertEquals(3, ((RecyclerView) popupView().findViewById(R.id.rv_chapters)).getAdapter().getItemCount());
		reader.findViewById(R.id.ll_turn_off).performClick();
		assertNotNull(popupView().findViewById(R.id.sb_light));
		reader.findViewById(R.id.ll_change_screen).performClick();
		// The button only requests landscape; Robolectric does not rotate by itself, so the
		// configuration change is applied through the controller before checking that the button
		// now offers vertical.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		Configuration landscape = new Configuration(reader.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		control.configurationChange(landscape);
		assertEquals(context.getString(R.string.Vertical_screen), text(reader, R.id.tv_screen));

		// the end row of the last chapter: praise (after a login), comment and share
		endRow(list).findViewById(R.id.tv_praise).performClick();
		// Praise needs a login, so the first tap starts the login screen.
		waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
		assertEquals("com.qualaria.comic.ui.login.UserLoginUi",
				shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		logIn("13800000001", "123456", context);
		// endRow is called again each time, so the view read is the one currently bound at
		// position 3.
		endRow(list).findViewById(R.id.tv_praise).performClick();
		waitFor(() -> "赞 1".equals(((TextView) endRow(list)
				.findViewById(R.id.tv_praise)).getText().toString()));
		// the server lists the newest chapter first
		assertEquals(1, server.getStore().ComicInfo("1", "1").getJSONObject("data").getJSONObject("comic_info")
				.getJSONObject("comic_data").getJSONArray("comic_order_arr").getJSONObject(0).getInt("thumbs"));
		// A second praise by the same user is refused with the has_praise toast instead of
		// counting twice.
		endRow(list).findViewById(R.id.tv_praise).performClick();
		waitFor(() -> context.getString(R.string.has_praise).equals(ShadowToast.getTextOfLatestToast()));
		endRow(list).findViewById(R.id.tv_comment).performClick();
		View comment = popupView();
		((EditText) comment.findViewById(R.id.et_comment)).setText("第3话的评论");
		comment.findViewById(R.id.tv_send).performClick();
		waitFor(() -> server.getStore().ComicComment("1", "1", "0").toString().contains("第3话的评论"));
		endRow(list).findViewById(R.id.tv_share).performClick();
		assertNotNull(popupView().findViewById(R.id.tv_share_wechat));

		// the end of the last chapter offers the comics near it; one opens in the detail screen
		waitFor(() -> {
			// Past the last chapter, pressing on brings up a popup holding ll_comics; the loop
			// reads the latest popup without asserting it is showing, since earlier popups stay
			// recorded.
			reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			return popup.findViewById(R.id.ll_comics) != null;
		});
		ViewGroup comics = (ViewGroup) popupView().findViewById(R.id.ll_comics);
		String other = ((TextView) comics.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
		comics.getChildAt(0).performClick();
		// Choosing a near comic finishes the reader with result 1107; the reader is then destroyed
		// and its result intent handed to the detail, which loads the chosen comic in its own
		// screen.
		assertEquals(1107, shadowOf(reader).getResultCode());
		assertTrue(reader.isFinishing());
		control.pause().stop().destroy();
		shadowOf(detail).receiveResult(next, 1107, shadowOf(reader).getResultIntent());
		waitFor(() -> other.equals(text(detail, R.id.tv_comic_name)));
	}

	@Test
	public void detailWithoutTheServerShowsTheErrorAndRetries() throws Exception {
		// The port is kept so the restarted server answers where the app already points.
		int port = server.getPort();
		MainUI main = startF3();
		// a comic seen only in another's near list is stored without its chapters: not readable offline
		openComicFromRecommend(main, "1");
		// The first near comic is one the app has seen only inside comic 1's near list, never
		// through its own detail.
		JSONObject near = server.getStore().NearComics("1").getJSONObject("data").getJSONArray("near_arr").getJSONObject(0);
		String name = near.getString("name");
		server.stop();
		WebView web = find(page(main, 1), WebView.class);
		((JsBridge) shadowOf(web).getJavascriptInterface("comic")).openComic(near.getString("id"));
		ComicChapterUi detail = started((Activity) web.getContext(), ComicChapterUi.class);
		View error = detail.findViewById(R.id.error_view);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(context.getString(R.string.load_data_error), text(error, R.id.tv_tips));

		// ComicServer.start gives a new instance, so the server field is reassigned before the
		// store is used again.
		server = ComicServer.start(port);
		error.findViewById(R.id.tv_refresh).performClick();
		waitFor(() -> name.equals(text(detail, R.id.tv_comic_name)));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void readerLeftBeforeTheComicArrives() throws Exception {
		int port = server.getPort();
		MainUI main = startF3();
		// the server does not answer: the reader from the recommend page has no comic yet when Home is pressed
		server.stop();
		WebView web = find(page(main, 1), WebView.class);
		((JsBridge) shadowOf(web).getJavascriptInterface("comic")).openReader("1", "2");
		// openReader with comic 1 and chapter 2 starts the reader directly, without the detail.
		Intent next = shadowOf((Activity) web.getContext()).getNextStartedActivity();
		ActivityController<ComicReadUi> control = Robolectric.buildActivity(ComicReadUi.class, next).setup();
		Bundle saved = new Bundle();
		// Pausing, saving into a Bundle and destroying while the load is still unanswered is what
		// pressing Home and losing the activity does; saved then holds whatever the reader wrote
		// into it.
		control.pause().saveInstanceState(saved).stop().destroy();

		// back with the server answering, the reader made again from what it saved reads that chapter
		server = ComicServer.start(port);
		// A new reader from the same intent, restored from saved, must still reach chapter 2 now
		// that the server answers.
		ComicReadUi reader = Robolectric.buildActivity(ComicReadUi.class, next).setup(saved).get();
		// its 2 pages and its end row
		waitFor(() -> pages(reader).getAdapter().getItemCount() == 3);
		assertEquals("2话", text(reader, R.id.tv_comic_cur_chapter));
	}

	@Test
	public void commentRulesAndAReaderWithoutANetwork() throws Exception {
		MainUI main = startF3();
		ComicChapterUi detail = openComicFromRecommend(main, "2");
		logIn("13800000001", "123456", context);
		// an empty comment is not sent; a second one within five seconds of the first neither
		detail.findViewById(R.id.rl_write_comment).performClick();
		View dialog = popupView();
		((EditText) dialog.findViewById(R.id.et_comment)).setText("  ");
		// A blank comment is not sent: the latest popup is still this same dialog.
		dialog.findViewById(R.id.tv_send).performClick();
		assertTrue(popupView() == dialog);
		((EditText) dialog.findViewById(R.id.et_comment)).setText("第一条");
		dialog.findViewById(R.id.tv_send).performClick();
		waitFor(() -> context.getString(R.string.send_comment_ok).equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.rl_write_comment).performClick();
		((EditText) popupView().findViewById(R.id.et_comment)).setText("第二条");
		// The second send comes within five seconds of the first, so it gets the refusal toast at
		// once and the store never receives it.
		popupView().findViewById(R.id.tv_send).performClick();
		assertEquals("休息5秒再发吧~", ShadowToast.getTextOfLatestToast());
		String stored = server.getStore().ComicComment("2", "1", "0").toString();
		assertTrue(stored.contains("第一条"));
		assertFalse(stored.contains("第二条") || stored.contains("  "));

		// without a network, a chapter never loaded does not open: the reader says so and closes
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection; chapter 1 of comic 2 was never loaded
		// in this test, so the reader finishes as soon as it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickItem((RecyclerView) detail.findViewById(R.id.rv_all_chapters), 0);
		ComicReadUi reader = started(detail, ComicReadUi.class);
		assertTrue(reader.isFinishing());
		assertEquals(context.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
	}
}
