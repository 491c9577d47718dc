/*
 * Drives several of the app's screens under Robolectric against a local comic server. Each test
 * builds or reaches one screen, acts on its views, and checks what the screen shows, what it
 * starts and what the server's store then holds. The server field, the context and the helpers
 * waitFor, started, working, startF1 and logIn come from AppTest. A test that restarts the server
 * assigns the new one to that field, so later checks reach it. The helpers at the end feed the
 * store's lists and read list rows back out.
 */
package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.oacgusercenterlib.user.UserCenter;
import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.activities.ActivitiesViewpageActivity;
import com.qualaria.comic.activities.ActivityHistoryActivity;
import com.qualaria.comic.bookshelf.BookShelfActivity;
import com.qualaria.comic.bookshelf.CollectionActivity;
import com.qualaria.comic.bookshelf.HistoryActivity;
import com.qualaria.comic.manage.CurReadManage;
import com.qualaria.comic.other.AppProfileActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.other.WebUI;
import com.qualaria.comic.user.ChangeHeadActivity;
import com.qualaria.comic.user.InputChangeContentActivity;
import com.qualaria.comic.xgservice.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import dordario.tools.file.KFileTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ComicServer;
import server.ComicStore;

/** The older version's videos, the screens nothing in it opens, and the push click. */
public class F1OtherScreensTest extends AppTest {

	/** A new process: the shelf's offset at 0; F1's folders, which its start makes, are there. */
	@Before
	public void newF1Process() throws Exception {
		// Creates each folder in PhoneAttribute's file list, so screens that a test builds
		// directly find the folders they would have had after F1 starts.
		KFileTools.GetInstance().CreateFile(context, PhoneAttribute.GetInstance().GetFileList(), "QM");
		// The field is static, so a page count left by an earlier test's paging would make the
		// shelf ask from a later offset and miss the first rows.
		CollectionActivity.page_num = 0;
	}

	/**
	 * Pages through 2 + 11 = 13 videos with a failure in between. The first page of 10 arrives,
	 * then the server is stopped so the next request fails. A server restarted on the same port
	 * serves the rest, and the list must end with 13 distinct titles before a row opens the
	 * player.
	 */
	@Test
	public void theChosenVideoPlaysInThePlayer() throws Exception {
		addVideos();
		HomeActivity home = startF1();
		F1DownloadTest.clickMenuItem(home, R.id.iv_rightmenu, R.string.video);
		// the first page held in the server until the screen is up, then the server stopped before the next
		final VideoActivity videos;
		synchronized (server.getStore()) {
			videos = started(home, VideoActivity.class);
		}
		while (working()) Thread.sleep(10);
		// Kept so the restarted server listens at the same address the app already uses; on
		// another port every later request would fail.
		int port = server.getPort();
		server.stop();
		ListView list = (ListView) videos.findViewById(R.id.lv_periodical);
		View loading = videos.findViewById(R.id.rl_listloading);
		// The loading footer still shown after 10 rows means the screen has asked for the next
		// page. scrolledToEnd always returns true, so inside the condition it only repeats the
		// scroll on each poll; the non-null check before it keeps it from running on a missing
		// adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 && scrolledToEnd(list) && loading.isShown());
		waitFor(() -> !working());
		// the next page failed with the server away; back, it comes at the next scroll, each video once
		server = ComicServer.start(port);
		// The restarted server's list is filled with the same 11 videos again, so 13 rows are
		// expected if each video is shown once.
		addVideos();
		waitFor(() -> scrolledToEnd(list) && list.getAdapter().getCount() == 13);
		// The set has 13 members only if no title repeats, so a page fetched twice after the
		// failure would make this fail.
		assertEquals(13, new HashSet<String>(titles(list)).size());
		// Row 1 is the second video; its title must reappear in the player, and its file is the
		// 2.mp4 registered below.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("猫咪事务所 开张", ((TextView) row.findViewById(R.id.tv_headactivename)).getText().toString());
		row.performClick();

		// the host's media player knows the address as a 61-second video
		String url = System.getProperty("comic.server") + "video/2.mp4";
		// ShadowMediaPlayer needs media info for a data source before it can prepare it. Here
		// 61000 ms is the duration that gives the 00:01:01 checked at the end, and 0 is the
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(61000, 0));
		FlashActivity player = started(videos, FlashActivity.class);
		assertEquals("猫咪事务所 开张", ((TextView) player.findViewById(R.id.tc_titlename)).getText().toString());
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface);
		// The fake surface holder never creates a surface by itself, so each registered callback
		// is told by hand that one exists. The checks below rely on the player having reacted to
		// it.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// mMediaPlayer is private, so reflection reads it to reach the player's shadow.
		Field f = FlashActivity.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		MediaPlayer media = (MediaPlayer) f.get(player);
		assertEquals(DataSource.toDataSource(url), shadowOf(media).getDataSource());
		// Fires the prepared listener by hand; isPlaying is true only if the player starts
		// playback from that listener.
		shadowOf(media).invokePreparedListener();
		assertTrue(media.isPlaying());
		// Position zero over a 61-second total, shown as hours, minutes and seconds.
		assertEquals("00:00:00 / 00:01:01", ((TextView) player.findViewById(R.id.durationTextView)).getText().toString());
	}

	/**
	 * The activity page's header shows the current round, and its adapter's 5 items include the
	 * one header row. The more-winners button opens the pager on item 2, whose history grid holds
	 * 3 items. Opening it a second time must still give 3, so winners are not appended again.
	 */
	@Test
	public void activityPageOpensTheActivityPagerOnItsPastWinners() throws Exception {
		ActivityPageActivity page = Robolectric.buildActivity(ActivityPageActivity.class,
				new Intent(context, ActivityPageActivity.class)).setup().get();
		ListView list = (ListView) page.findViewById(R.id.lv_activity);
		waitFor(() -> list.getAdapter() != null && list.getHeaderViewsCount() == 1);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("星海少年 新章开启", ((TextView) page.findViewById(R.id.tv_headactivename)).getText().toString());
		page.findViewById(R.id.btn_morewinner).performClick();

		ActivitiesViewpageActivity pager = started(page, ActivitiesViewpageActivity.class);
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		ActivityHistoryActivity history = F1DownloadTest.page(pager, ActivityHistoryActivity.class);
		AdapterView<?> winners = (AdapterView<?>) history.findViewById(R.id.gv_bestnewlist);
		waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getCount() == 3);
		// Items 1 and 2 carry the round's two winners; item 0 is not checked.
		assertEquals("人气王:星海少年", text(winners, 1, R.id.tv_workname));
		assertEquals("分享王:樱花坡道", text(winners, 2, R.id.tv_workname));

		// opened again, the round's two winners show once
		page.findViewById(R.id.btn_morewinner).performClick();
		ActivityHistoryActivity again = F1DownloadTest.page(started(page, ActivitiesViewpageActivity.class), ActivityHistoryActivity.class);
		AdapterView<?> winners2 = (AdapterView<?>) again.findViewById(R.id.gv_bestnewlist);
		waitFor(() -> winners2.getAdapter() != null);
		assertEquals(3, winners2.getAdapter().getCount());
	}

	/**
	 * Adds ids 4 to 14 to the store's news so that 14 items need two pages. Both pages together
	 * must hold 14 distinct titles, and row 1 must start WebUI on the news page for id 2 on the
	 * configured server.
	 */
	@Test
	public void newsOpenTheirWebPage() throws Exception {
		// more than a page of them: the next page follows the first at a scroll, each item once
		for (int id = 4; id <= 14; id++) {
			// stored reaches the store's private list, so the items go into the live list the
			// server answers from.
			stored("m_oNews").put(new JSONObject().put("id", id).put("title", "资讯" + id).put("type", "资讯").put("date", "2024-05-01").put("hits", 0));
		}
		PeriodicalActivity news = Robolectric.buildActivity(PeriodicalActivity.class,
				new Intent(context, PeriodicalActivity.class)).setup().get();
		ListView list = (ListView) news.findViewById(R.id.lv_periodical);
		waitFor(() -> list.getAdapter() != null && scrolledToEnd(list) && list.getAdapter().getCount() == 14);
		assertEquals(14, new HashSet<String>(titles(list)).size());
		list.getAdapter().getView(1, null, list).performClick();
		// Only the intent is checked; the web screen itself is never built.
		Intent web = shadowOf(news).getNextStartedActivity();
		assertEquals(WebUI.class.getName(), web.getComponent().getClassName());
		assertEquals(System.getProperty("comic.server") + "web/news/2.html", web.getStringExtra("URL"));
	}

	/**
	 * Five subscriptions are written straight into the store for user 1, and the shelf opens with
	 * idx 1. In manage mode, rows 0 and 3 are ticked and deleted, which must leave 5 − 2 = 3 on
	 * the server and in the grid.
	 */
	@Test
	public void bookshelfCancelsTheChosenSubscriptions() throws Exception {
		logIn("13800000001", "123456", context);
		for (int id = 1; id <= 5; id++) {
			server.getStore().SubscribeComic(String.valueOf(id), "1");
		}
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
				new Intent(context, BookShelfActivity.class).putExtra("idx", "1")).setup().get();
		CollectionActivity subs = F1DownloadTest.page(shelf, CollectionActivity.class);
		GridView grid = (GridView) subs.findViewById(R.id.gv_history);
		// all five on the first request: F1 asks from offset 0
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		shelf.findViewById(R.id.btn_manage).performClick();
		for (int i : new int[] { 0, 3 }) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox).performClick();
		}
		subs.findViewById(R.id.btn_delete).performClick();
		// The server's count is awaited first; the grid is then checked on its own.
		waitFor(() -> server.getStore().F1UserComic("1").getJSONArray("sub_comic_arr").length() == 3);
		waitFor(() -> grid.getAdapter().getCount() == 3);
	}

	@Test
	public void bookshelfHistoryDeletesTheChosenReads() throws Exception {
		logIn("13800000001", "123456", context);
		for (String comic : new String[] { "2", "3" }) {
			// Marks each comic as read by calling the store directly with that comic's own
			// content, so no reading screen is involved.
			server.getStore().F1ComicContent(comic, "1", "1", server.getStore().ComicContent(comic, "1"));
		}
		// F1's books page brings the reading list
		HomeActivity home = startF1();
		F1DownloadTest.page(home, BooksActivity.class);
		waitFor(() -> CurReadManage.GetInstance().GetCurReadComicList().size() == 2);
		// it asks twice (at start and for the network state): both answers are in before rows are chosen
		waitFor(() -> !working());

		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
				new Intent(context, BookShelfActivity.class)).setup().get();
		HistoryActivity history = F1DownloadTest.page(shelf, HistoryActivity.class);
		GridView grid = (GridView) history.findViewById(R.id.gv_history);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		shelf.findViewById(R.id.btn_manage).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox).performClick();
		history.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
	}

	@Test
	public void appProfileShowsItsTitle() throws Exception {
		AppProfileActivity profile = Robolectric.buildActivity(AppProfileActivity.class,
				new Intent(context, AppProfileActivity.class)).setup().get();
		assertEquals(context.getString(R.string.app_about),
				((TextView) profile.findViewById(R.id.tv_titlename)).getText().toString());
		// The back area must finish the screen rather than start another.
		profile.findViewById(R.id.relative_back).performClick();
		assertTrue(profile.isFinishing());
	}

	/**
	 * The album button starts a GET_CONTENT pick, and the pick's result starts a CROP intent on
	 * the picked URI. The crop's result, a bitmap in the data extra, must be uploaded before the
	 * screen finishes with a success toast. The server then holds an upload under the name it
	 * stores as the user's picture.
	 */
	@Test
	public void aPickedAndCroppedHeadPictureIsUploaded() throws Exception {
		logIn("13800000001", "123456", context);
		ChangeHeadActivity head = Robolectric.buildActivity(ChangeHeadActivity.class,
				new Intent(context, ChangeHeadActivity.class)).setup().get();
		head.findViewById(R.id.tv_openalbum).performClick();
		Intent pick = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Any content URI works here; only that it is passed on to the crop intent is checked.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// A filled 200×200 bitmap, handed back in the crop result's data extra.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> head.isFinishing());
		assertEquals(context.getString(R.string.chneg_head_ok), ShadowToast.getTextOfLatestToast());
		// Logging in again on the store reads the user record after the change, whose user_pic
		// names the uploaded file.
		JSONObject user = server.getStore().Login("13800000001", "123456");
		assertNotNull(server.getStore().UploadedHead(user.getString("user_pic")));
	}

	/**
	 * A one-character nickname is refused with a toast. A longer one containing a space is sent
	 * and the screen finishes at once. Both the server and the local user data must then hold it
	 * without the space.
	 */
	@Test
	public void aNewNicknameReachesTheServerAndAOneLetterOneIsRefused() throws Exception {
		logIn("13800000001", "123456", context);
		InputChangeContentActivity input = Robolectric.buildActivity(InputChangeContentActivity.class,
				new Intent(context, InputChangeContentActivity.class).putExtra("type", "1")).setup().get();
		EditText field = (EditText) input.findViewById(R.id.et_nicknameandinfo);
		field.setText("甲");
		input.findViewById(R.id.btn_send).performClick();
		assertEquals(context.getString(R.string.nickname_minlong), ShadowToast.getTextOfLatestToast());
		field.setText("新 昵称");
		input.findViewById(R.id.btn_send).performClick();
		assertTrue(input.isFinishing());
		String token = UserCenter.GetInstance().GetUserData().GetToken();
		// The send completes in the background, so this polls until the stored nickname matches;
		// the expected value has no space, although one was typed.
		waitFor(() -> server.getStore().UserInfo("1", token).getString("user_nickname").equals("新昵称"));
		assertEquals("新昵称", UserCenter.GetInstance().GetUserData().GetName());
	}

	/**
	 * The receiver must be declared in the manifest. A text message starts nothing, while a
	 * notification click starts ReadyActivity with FLAG_ACTIVITY_CLEAR_TOP set.
	 */
	@Test
	public void aClickedNotificationOpensTheStartAndAMessageOnlyLogs() throws Exception {
		assertNotNull(context.getPackageManager().getReceiverInfo(new ComponentName(context, MessageReceiver.class), 0));
		MessageReceiver receiver = new MessageReceiver();
		receiver.onTextMessage(context, new XGPushTextMessage());
		// Starts through the given context are recorded on the application's shadow, so that is
		// where they are looked for.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		receiver.onNotifactionClickedResult(context, new XGPushClickedResult());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReadyActivity.class.getName(), start.getComponent().getClassName());
		// Masking tests only this bit, so any other flags the receiver adds do not matter.
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** The server's list of that name, to add to: its seed holds less than a page. */
	private JSONArray stored(String field) throws Exception {
		// The field is private in ComicStore. The array returned is the live one, so puts on it
		// change what the server serves.
		Field f = ComicStore.class.getDeclaredField(field);
		f.setAccessible(true);
		return (JSONArray) f.get(server.getStore());
	}

	/** Eleven videos more than the seed's two. */
	private void addVideos() throws Exception {
		// Ids 3 to 13 are 11 items after the seed's two, so no id repeats and the duplicate checks
		// can count them.
		for (int id = 3; id <= 13; id++) {
			stored("m_oVideos").put(new JSONObject().put("id", id).put("title", "短片" + id).put("date", "2024-05-01").put("desc", ""));
		}
	}

	/** Scrolls the list to its last row, as a user does to see more; true once it is there. */
	static boolean scrolledToEnd(ListView list) {
		// Selecting the last position moves the list there, which is what makes the paging screens
		// ask for more; callers check the adapter is set before calling.
		list.setSelection(list.getAdapter().getCount() - 1);
		return true;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Builds each row's view afresh; on a list with header rows the indexes include them.
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(text(list, i, R.id.tv_headactivename));
		return titles;
	}

	private static String text(AdapterView<?> list, int row, int id) {
		// Passes no recycled view, so the text comes from the adapter rather than from what is on
		// screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
