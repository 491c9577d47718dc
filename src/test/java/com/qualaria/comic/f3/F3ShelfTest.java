/*
 * Exercises the shelf and download tabs of the main screen under Robolectric against the local
 * ComicServer. The first test covers login from the shelf, subscriptions made on the server,
 * adding a comic from the detail screen, selecting and deleting in edit mode, and the long-press
 * menu. The second covers chapter downloads: pausing and resuming them, deleting one, and reading
 * the rest offline. Tab pages are embedded activities reached through F3StartTest.pageActivities;
 * because their host does not pass them lifecycle calls, backTo pauses and resumes a page by hand
 * so it reloads. Popups are read from private fields by reflection, list rows are made by binding
 * adapter rows directly, and server state is read from the store's JSON.
 */
package com.qualaria.comic.f3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.F3StartTest;
import com.qualaria.comic.R;
import com.qualaria.comic.presenter.ComicDownloadManager;
import com.qualaria.comic.ui.ChapterDownLoadUI;
import com.qualaria.comic.ui.ComicDownLoadUI;
import com.qualaria.comic.ui.ComicShelvesUI;
import com.qualaria.comic.ui.read.ComicReadUi;
import com.qualaria.comiclib.BusinessAgent.DownFactoryAgent;
import com.qualaria.comiclib.Data.DownLoadComicData;
import comic.qingman.lib.base.ComicRepository;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.ShelvesMainUi;
import com.qualaria.comic.ui.login.UserLoginUi;
import com.qualaria.comic.ui.read.ComicChapterUi;
import com.qualaria.comic.web.js.JsBridge;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The newer version's shelf (ShelvesMainUi, its first tab ComicShelvesUI) from SplashUi: the login
 * prompt, the user's subscriptions after login, a comic added from the detail screen, selecting
 * and deleting, the long-press options.
 */
public class F3ShelfTest extends AppTest {
	/**
	 * Set when the first test registers its user; subscribed() reads that user's collection, so it
	 * works only after registration.
	 */
	private String uid;

	@Test
	public void shelfFollowsTheLoginTheDetailScreenAndDeletions() throws Exception {
		// a user (this version asks for passwords of 8 characters) subscribed to two comics elsewhere
		uid = server.getStore().Register("13900000002", "reader2024").getString("user_id");
		// Both subscriptions are made in the store before the app starts, so the shelf can only
		// learn of them from the server after login.
		server.getStore().SubscribeComic("1", uid);
		server.getStore().SubscribeComic("3", uid);
		MainUI main = startF3();
		main.findViewById(R.id.rb_1).performClick();
		// rb_1 switches the main screen to the shelf tab; its first embedded activity is
		// ShelvesMainUi, whose own first page is the shelf grid.
		ShelvesMainUi shelves = (ShelvesMainUi) F3StartTest.pageActivities(main).get(0);
		ComicShelvesUI shelf = (ComicShelvesUI) F3StartTest.pageActivities(shelves).get(0);
		GridView grid = (GridView) shelf.findViewById(R.id.gv_comics);
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.rl_unLogin).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		// the login prompt's button opens the login; the subscriptions fill the shelf
		shelf.findViewById(R.id.btn_login).performClick();
		UserLoginUi login = started(shelf, UserLoginUi.class);
		((EditText) login.findViewById(R.id.et_user_tel)).setText("13900000002");
		((EditText) login.findViewById(R.id.et_user_pw)).setText("reader2024");
		login.findViewById(R.id.btn_login).performClick();
		// Two subscriptions plus the trailing add-more tile make 3 cells.
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 3);
		assertEquals(View.GONE, shelf.findViewById(R.id.rl_unLogin).getVisibility());
		// Compared as sets because the test does not rely on the order the server returns.
		assertEquals(new java.util.HashSet<String>(names("星海少年", "猫咪事务所")), new java.util.HashSet<String>(shown(grid)));

		// the "add more" tile goes to the recommend page, whose link opens a comic to add
		click(grid, 2);
		assertPage(main, 1);
		Activity recommend = F3StartTest.pageActivities(main).get(1);
		JsBridge bridge = (JsBridge) shadowOf(F3StartTest.webView(recommend.getWindow().getDecorView()))
				.getJavascriptInterface("comic");
		bridge.openComic("2");
		ComicChapterUi detail = started(recommend, ComicChapterUi.class);
		waitFor(() -> "樱花坡道".equals(((TextView) detail.findViewById(R.id.tv_comic_name)).getText().toString()));
		detail.findViewById(R.id.iv_comic_add).performClick();
		// Idling two seconds gives the add request time to run before its result is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the button shows the comic added, which the server keeps as a subscription
		android.widget.ImageView add = (android.widget.ImageView) detail.findViewById(R.id.iv_comic_add);
		waitFor(() -> shadowOf(add.getDrawable()).getCreatedFromResId() == R.drawable.add_book_ok);
		assertTrue(subscribed().contains("2"));
		detail.finish();
		// The shelf reloads only when resumed, so backTo resumes it; it then shows 4 cells, with
		// the comic just added first.
		backTo(shelf);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		assertEquals("樱花坡道", shown(grid).get(0));

		// edit: select two, the main screen's bar counts them and deletes them on confirming
		((CheckBox) shelf.findViewById(R.id.cb_edit)).setChecked(true);
		View bar = main.findViewById(R.id.comic_bottom_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Positions are looked up by name, since the grid's order comes from the server.
		click(grid, shown(grid).indexOf("樱花坡道"));
		click(grid, shown(grid).indexOf("星海少年"));
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_num)).getText().toString());
		bar.performClick();
		// deleteDialog is the main screen's own field; confirming deletes both selected comics on
		// the server and from the grid.
		popup(main, "deleteDialog").getContentView().findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(names("猫咪事务所"), shown(grid));
		// Only comic 3 remains subscribed on the server.
		assertEquals(names("3"), subscribed());

		// long press, out of edit mode: open its detail, or delete it
		((CheckBox) shelf.findViewById(R.id.cb_edit)).setChecked(false);
		assertEquals(View.GONE, bar.getVisibility());
		longPress(grid, 0);
		popup(shelf, "popupMenu").getContentView().findViewById(R.id.tv_open_detail).performClick();
		assertEquals("3", shadowOf(shelf).getNextStartedActivity().getStringExtra("comicid"));
		// With one comic left, position 1 is the add-more tile; its long press is not handled and
		// returns false.
		assertFalse(longPress(grid, 1));
		longPress(grid, 0);
		popup(shelf, "popupMenu").getContentView().findViewById(R.id.tv_delete).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertTrue(subscribed().isEmpty());
	}

	@Test
	public void chaptersDownloadPauseStartDeleteAndReadOffline() throws Exception {
		// 100000 blocks with 50000 free on both the external and the data directory make the
		// storage bar read 50 later.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		// the phone's one volume (the host lists none)
		shadowOf((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolumeBuilder(
				"primary", Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), "mounted")
				.setIsPrimary(true).setIsEmulated(true).build());
		MainUI main = startF3();
		Activity recommend = F3StartTest.pageActivities(main).get(1);
		((JsBridge) shadowOf(F3StartTest.webView(recommend.getWindow().getDecorView())).getJavascriptInterface("comic"))
				.openComic("1");
		ComicChapterUi detail = started(recommend, ComicChapterUi.class);
		waitFor(() -> "星海少年".equals(((TextView) detail.findViewById(R.id.tv_comic_name)).getText().toString()));

		// the detail's download popup: chapters 1 and 3 marked, "download"
		detail.findViewById(R.id.iv_comic_download).performClick();
		// downloadDialog is the detail's own popup field, read while it is showing.
		PopupWindow pick = popup(detail, "downloadDialog");
		RecyclerView chapters = (RecyclerView) pick.getContentView().findViewById(R.id.rv_chapters);
		// Rows 0 and 2 are chapters 1 and 3; item binds a fresh holder, so the click reaches the
		// adapter's listener without the list being laid out.
		item(chapters, 0).performClick();
		item(chapters, 2).performClick();
		pick.getContentView().findViewById(R.id.tv_download).performClick();
		// The backstage_down toast confirms the download was queued.
		assertEquals(context.getString(R.string.backstage_down), ShadowToast.getTextOfLatestToast());

		// the downloads tab: pause all while they wait, then start all
		main.findViewById(R.id.rb_1).performClick();
		ShelvesMainUi shelves = (ShelvesMainUi) F3StartTest.pageActivities(main).get(0);
		ComicDownLoadUI downloads = (ComicDownLoadUI) F3StartTest.pageActivities(shelves).get(1);
		ComicDownloadManager manager = ComicDownloadManager.getInstance();
		// (no further turn of the main loop before the click: that is where the downloads begin)
		for (long end = System.currentTimeMillis() + 15000; manager.getDownloadState() != ComicDownloadManager.STATE_RUNNING;) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView all = (TextView) downloads.findViewById(R.id.tv_all_bottom);
		assertEquals(context.getString(R.string.all_pause), all.getText().toString());
		// While running, this button pauses everything; the manager is paused at once, and the
		// label then turns to all_start.
		downloads.findViewById(R.id.ll_all_pause).performClick();
		assertEquals(ComicDownloadManager.STATE_PAUSED, manager.getDownloadState());
		waitFor(() -> context.getString(R.string.all_start).equals(all.getText().toString()));
		// while paused the chapters' page lists come in; nothing downloads
		DownLoadComicData comic = DownFactoryAgent.GetInstance().GetDownLoadComicData("1");
		// Even while paused, both chapters' page lists are filled in; the state check after that
		// shows nothing began downloading.
		waitFor(() -> comic.GetList().size() == 2 && !comic.GetList().get(0).GetList().isEmpty()
				&& !comic.GetList().get(1).GetList().isEmpty());
		assertEquals(ComicDownloadManager.STATE_PAUSED, manager.getDownloadState());
		// The same button now starts everything; the wait ends once the manager is idle and the
		// comic's state is COMPLETE.
		downloads.findViewById(R.id.ll_all_pause).performClick();
		waitFor(() -> manager.getDownloadState() == ComicDownloadManager.STATE_IDLE && comic.GetState() == DownFactoryAgent.COMPLETE);
		// backTo resumes the downloads page so it refreshes to no pending tasks and one finished
		// comic.
		backTo(downloads);
		assertEquals(context.getString(R.string.no_task), all.getText().toString());
		RecyclerView comics = (RecyclerView) downloads.findViewById(R.id.rv_list);
		assertEquals(1, comics.getAdapter().getItemCount());
		assertEquals("星海少年", ((TextView) item(comics, 0).findViewById(R.id.tv_name)).getText().toString());
		// the storage bar: half of the phone's space used
		assertEquals(50, ((ProgressBar) downloads.findViewById(R.id.pb_disk)).getProgress());

		// its chapters: select one and delete it
		item(comics, 0).performClick();
		ChapterDownLoadUI list = started(downloads, ChapterDownLoadUI.class);
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_list);
		assertEquals(2, rows.getAdapter().getItemCount());
		list.findViewById(R.id.iv_edit).performClick();
		item(rows, 0).performClick();
		list.findViewById(R.id.ll_del).performClick();
		// Row 0, chapter 1, is deleted; the manager then holds only chapter id 1_3 for comic 1.
		waitFor(() -> rows.getAdapter().getItemCount() == 1);
		assertEquals(names("1_3"), manager.getChapterIds("1"));

		// with the server stopped, the downloaded chapter opens in the reader
		list.findViewById(R.id.iv_edit).performClick();
		list.findViewById(R.id.tv_channel).performClick();
		server.stop();
		item(rows, 0).performClick();
		ComicReadUi reader = started(list, ComicReadUi.class);
		RecyclerView pages = (RecyclerView) reader.findViewById(R.id.rv_list);
		waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() >= 3);
		assertFalse(reader.isFinishing());
		// Every page of chapter 1_3 must point at a file that exists on disk; the server is
		// stopped, so the reader's pages came from those files.
		for (String id : ComicRepository.getPageIds("1_3")) {
			assertTrue(new File(Uri.parse(ComicRepository.getPage(id).getResource()).getPath()).isFile());
		}
	}

	/** The row at position, bound as the list would show it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static View item(RecyclerView list, int position) {
		// Creates and binds a holder outside the list, so a row exists without layout; it is never
		// attached to the list, and a click on it runs whatever listeners the binding set.
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static List<String> names(String... names) {
		List<String> list = new ArrayList<String>();
		for (String n : names) list.add(n);
		return list;
	}

	/** The comic names the shelf shows, without its "add more" tile. */
	private static List<String> shown(GridView grid) {
		List<String> list = new ArrayList<String>();
		// Stops one short of the count to skip the last cell, the add-more tile; getView is given
		// no recycled view, so each cell is built fresh.
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			list.add(((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
		}
		return list;
	}

	/** The comic ids the server keeps as the user's subscriptions. */
	private List<String> subscribed() throws Exception {
		// Reads the collection for uid, which the first test set when it registered its user.
		JSONArray comics = server.getStore().UserComicCollect(uid, "0").getJSONObject("data").getJSONArray("comic_arr");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < comics.length(); i++) ids.add(comics.getJSONObject(i).getString("id"));
		return ids;
	}

	private static void click(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		// performItemClick calls the grid's item listener with the position also as the id; idling
		// then runs any work the click posted.
		grid.performItemClick(cell, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean longPress(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		// Calls the grid's long-click listener directly and returns whether it handled the press,
		// which the test asserts for the add-more tile.
		boolean taken = grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return taken;
	}

	private static void assertPage(MainUI main, int page) {
		// vp_main is the main screen's pager; its current item is the page index.
		assertEquals(page, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
	}

	/** A popup the screen keeps in a field of its own, shown. */
	private static PopupWindow popup(Activity screen, String field) throws Exception {
		// getDeclaredField looks only at the screen's own class, not its superclasses, so the
		// popup must be a field declared there.
		Field f = screen.getClass().getDeclaredField(field);
		f.setAccessible(true);
		PopupWindow popup = (PopupWindow) f.get(screen);
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * The page comes back into view after a screen opened over it: the main screen hands its
	 * pages the pause and resume (the host's LocalActivityManager does not reach them).
	 */
	static void backTo(Activity page) {
		// Pause, then resume, then idle; the page's resume code and anything it posts run before
		// the caller checks it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
