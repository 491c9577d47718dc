/*
 * Drives the download feature end to end under Robolectric against the in-process ComicServer.
 * Chapters are picked on a comic's download screen, and the background download fills the download
 * tables and the download folder. The bookshelf's downloads tab then lists, deletes and reads
 * them. Each test starts from startHome, and the helpers open screens in the order the app needs:
 * detail screen, login gate and download screen, or shelf tab, downloads page and chapters screen.
 * Completion is polled with waitFor, and saved, rows and files check the database and disk
 * directly by the "<comic>_<chapter>" key.
 */
package com.qualaria.comic.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.ConnectUI;
import com.qualaria.comic.ui.DownLoadComicActivity;
import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.DB.MySQLiteHelper;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.Http.BasicsAttribute;
import com.qualaria.comiclib.PhoneAttribute.PhoneAttribute;
import com.qualaria.comiclib.Service.DeleteStroyBoardService;
import server.ComicServer;

import dordario.tools.file.KFileTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Comics 1 (星海少年, chapters 1-3) and 3 (猫咪事务所) of the seed. */
public class DownloadTest extends AppTest {

	/** The phone has free space (the host reports none of its own). */
	@Before
	public void freeSpace() {
		// ShadowStatFs takes a block count, free blocks and available blocks, so each root reports
		// 100000 blocks with half free. Both external storage and the data directory get the same
		// numbers, because a free-space check on either would otherwise stop the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
	}

	@Test
	public void theChosenChaptersAreSavedToFilesAndTheDatabase() throws Exception {
		HomeUI home = startHome();
		// Cells 0 and 2 are chapters 1 and 3, so chapter 2 is left out on purpose and checked
		// below to have nothing stored.
		download(home, "星海少年", 0, 2);
		// The toast appears as soon as the download is handed off, before any page is fetched, so
		// the files are awaited only afterwards.
		assertEquals(context.getString(R.string.backstage_down), ShadowToast.getTextOfLatestToast());
		waitFor(() -> saved("1", "1") && saved("1", "3"));
		// rows sums both tables, so 0 means chapter 2 left neither a chapter row nor any page row.
		assertEquals(0, rows("1_2"));
	}

	@Test
	public void aRangeOfChaptersTypedInIsDownloaded() throws Exception {
		HomeUI home = startHome();
		DownLoadComicActivity down = openDownload(home, "星海少年");
		// Switches the screen to its range mode, whose start and end fields take chapter numbers
		// rather than grid cells.
		down.findViewById(R.id.btn_selnums).performClick();
		((EditText) down.findViewById(R.id.et_start)).setText("2");
		((EditText) down.findViewById(R.id.et_over)).setText("3");
		down.findViewById(R.id.btn_downcomicnums).performClick();
		assertEquals(context.getString(R.string.backstage_down), ShadowToast.getTextOfLatestToast());
		waitFor(() -> saved("1", "2") && saved("1", "3"));
		// Chapter 1 lies outside the typed range 2..3, so it must appear in neither table.
		assertEquals(0, rows("1_1"));
	}

	/** A chapter whose pages could not be fetched does not hold up the next one. */
	@Test
	public void aChapterWhosePagesFailedStaysBehindTheNext() throws Exception {
		HomeUI home = startHome();
		DownLoadComicActivity down = openDownload(home, "星海少年");
		// The port is kept so the restarted server answers at the same address the app already
		// calls.
		int port = server.getPort();
		// With the server down, the first download (cell 0, chapter 1) cannot fetch its pages.
		server.stop();
		GridView grid = (GridView) down.findViewById(R.id.gridView1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_orderidxname).performClick();
		down.findViewById(R.id.btn_downcomic).performClick();
		// The failed attempt must be over before the server comes back, or chapter 1 might still
		// succeed and the test would prove nothing.
		waitFor(() -> !working());
		server = ComicServer.start(port);
		// Cell 2 is chapter 3, and its pages must arrive even though chapter 1 failed ahead of it.
		download(home, "星海少年", 2);
		waitFor(() -> saved("1", "3"));
	}

	@Test
	public void downloadsAreListedAndDeletingAComicRemovesItsRowsAndFiles() throws Exception {
		HomeUI home = startHome();
		// Chapters 1 and 3 of comic 1, then chapter 2 (cell 1) of comic 3, so the downloads list
		// holds two comics.
		download(home, "星海少年", 0, 2);
		waitFor(() -> saved("1", "1") && saved("1", "3"));
		download(home, "猫咪事务所", 1);
		waitFor(() -> saved("3", "2"));
		BookshelfUI shelf = openDownloads(home);
		ListView comics = downloads(shelf);
		assertEquals(2, comics.getAdapter().getCount());
		// The comic downloaded last is listed first.
		assertEquals("猫咪事务所", rowText(comics, 0, R.id.tv_name));
		assertEquals("星海少年", rowText(comics, 1, R.id.tv_name));
		assertEquals("已完成", rowText(comics, 1, R.id.tv_completenum));
		// Row 1 is comic 1, and its chapters screen lists only the two downloaded chapters in
		// chapter order.
		ListView chapters = (ListView) openChapters(shelf, 1).findViewById(R.id.lv_history);
		assertEquals("第1话", rowText(chapters, 0, R.id.tv_orderidx));
		assertEquals("第3话", rowText(chapters, 1, R.id.tv_orderidx));
		assertEquals("已完成", rowText(chapters, 1, R.id.tv_prosee));

		shelf.findViewById(R.id.btn_manage).performClick();
		// The manage button only records a started intent, so the manage screen is built from that
		// intent by hand.
		DownComicManage manage = Robolectric.buildActivity(DownComicManage.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		ListView managed = (ListView) manage.findViewById(R.id.lv_history);
		// Row 0 of the manage list is comic 3, the same order as the downloads list, as the
		// deletion checked below shows.
		managed.getAdapter().getView(0, null, managed).findViewById(R.id.cb_manage).performClick();
		deleteAndClean(manage);
		// Both the rows and the picture files of comic 3's chapter must disappear, and this is
		// polled until the service has done its work.
		waitFor(() -> rows("3_2") == 0 && files("3", "2") == 0);
		// Deleting comic 3 must leave comic 1's chapter fully intact.
		assertTrue(saved("1", "3"));
		// The downloads list refreshes by itself, and once it does only comic 1 remains.
		waitFor(() -> downloads(shelf).getAdapter().getCount() == 1);
	}

	/** DelOrderComic gets the key the download tables use, "<comic>_<chapter>". */
	@Test
	public void deletingAChapterRemovesItsRowsAndFiles() throws Exception {
		HomeUI home = startHome();
		download(home, "星海少年", 0, 2);
		waitFor(() -> saved("1", "1") && saved("1", "3"));
		// Comic 1 is the only download here, so it is row 0.
		DownLoadOrderUI list = openChapters(openDownloads(home), 0);
		LinearLayout bar = (LinearLayout) list.findViewById(R.id.line_view);
		// The last child of the bar is taken as the button that opens the chapter manage screen.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		DownOrderIdxManage manage = Robolectric.buildActivity(DownOrderIdxManage.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView managed = (ListView) manage.findViewById(R.id.lv_history);
		assertEquals("第1话", rowText(managed, 0, R.id.tv_orderidx));
		managed.getAdapter().getView(0, null, managed).findViewById(R.id.cb_manage).performClick();
		deleteAndClean(manage);
		// Chapter 1 loses its rows and files, while chapter 3 keeps all of its own.
		waitFor(() -> rows("1_1") == 0 && files("1", "1") == 0);
		assertTrue(saved("1", "3"));
		// The manage list drops the deleted row by itself, and the row left is chapter 3.
		waitFor(() -> managed.getAdapter().getCount() == 1);
		assertEquals("第3话", rowText(managed, 0, R.id.tv_orderidx));
	}

	@Test
	public void aDownloadedChapterReadsWithTheServerStopped() throws Exception {
		HomeUI home = startHome();
		// Only chapter 3 (cell 2) is downloaded, so it becomes row 0 of the chapters screen.
		download(home, "星海少年", 2);
		waitFor(() -> saved("1", "3"));
		// With the server stopped, every page the reader shows has to come from the downloaded
		// files.
		server.stop();
		DownLoadOrderUI chapters = openChapters(openDownloads(home), 0);
		ListView list = (ListView) chapters.findViewById(R.id.lv_history);
		list.getAdapter().getView(0, null, list).performClick();
		final ConnectUI con = Robolectric.buildActivity(ConnectUI.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
		// pictures answers from its cache here, filled earlier by saved, because the stopped
		// server cannot be asked again.
		waitFor(() -> pages(con).equals(pictures("1", "3")));
		final ListView reader = (ListView) con.findViewById(R.id.lv_con);
		// A BitmapDrawable in the first row's image means a picture was actually decoded, here
		// from disk.
		waitFor(() -> ((ImageView) reader.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable);
	}

	/** A closed detail screen of another comic does not steer the reader of a download. */
	@Test
	public void aDownloadReadAfterAnotherComicPagesWithinItsOwnComic() throws Exception {
		HomeUI home = startHome();
		download(home, "星海少年", 2);
		waitFor(() -> saved("1", "3"));
		// Scans every cell of the hot grid and clicks those showing 猫咪事务所, which opens that
		// comic's detail screen.
		GridView hot = (GridView) tabView(home, R.id.recommend_hot);
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			View cell = hot.getAdapter().getView(i, null, hot);
			if (((TextView) cell.findViewById(R.id.tv_workname)).getText().toString().equals("猫咪事务所")) {
				cell.performClick();
			}
		}
		ActivityController<CataLogFramentUI> other = Robolectric.buildActivity(CataLogFramentUI.class,
				shadowOf((Activity) hot.getContext()).getNextStartedActivity()).setup();
		// The catalog grid being present shows the detail screen has built its content before it
		// is closed.
		waitFor(() -> other.get().findViewById(R.id.gv_catalog) != null);
		other.get().findViewById(R.id.iv_back).performClick();
		// After back is pressed, the controller runs pause, stop and destroy, as the system would
		// for a finished screen.
		other.pause().stop().destroy();

		DownLoadOrderUI chapters = openChapters(openDownloads(home), 0);
		ListView list = (ListView) chapters.findViewById(R.id.lv_history);
		list.getAdapter().getView(0, null, list).performClick();
		final ConnectUI con = Robolectric.buildActivity(ConnectUI.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
		waitFor(() -> pages(con).equals(pictures("1", "3")));
		// The reader's popup field must be set before the previous-chapter button lv_last is used.
		waitFor(() -> con.m_pConnectPopuWindow != null);
		con.findViewById(R.id.lv_last).performClick();
		// Paging back must load chapter 2 of comic 1, not of comic 3. List equality also needs
		// equal length, so chapter 2 has exactly two pictures on the server.
		waitFor(() -> pages(con).size() >= 2 && pages(con).subList(0, 2).equals(pictures("1", "2")));
	}

	/** Logs in at the gate of the detail screen's download button and downloads chapter cells. */
	private void download(HomeUI home, String comic, int... cells) throws Exception {
		// Shares openDownload with the range test, then selects each requested cell before
		// pressing download.
		final DownLoadComicActivity down = openDownload(home, comic);
		final GridView grid = (GridView) down.findViewById(R.id.gridView1);
		for (int cell : cells) {
			// Each cell is built directly from the adapter with no recycled view, and a click on
			// its chapter label selects that chapter.
			grid.getAdapter().getView(cell, null, grid).findViewById(R.id.tv_orderidxname).performClick();
		}
		down.findViewById(R.id.btn_downcomic).performClick();
		// The download screen finishes itself once the work is handed off, and the files arrive
		// later.
		assertTrue(down.isFinishing());
	}

	/** The detail screen's download screen, logged in at its gate, with its chapters shown. */
	private DownLoadComicActivity openDownload(HomeUI home, String comic) throws Exception {
		CataLogFramentUI detail = openDetail(home, comic);
		// When no user is signed in, this click leads to the login screen instead of the download
		// screen.
		detail.findViewById(R.id.tv_down).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// Any other target is taken as the login gate, so logIn signs in and the click is repeated
		// to get the download intent.
		if (!next.getComponent().getClassName().equals(DownLoadComicActivity.class.getName())) {
			logIn();
			detail.findViewById(R.id.tv_down).performClick();
			next = shadowOf(detail).getNextStartedActivity();
		}
		final DownLoadComicActivity down = Robolectric.buildActivity(DownLoadComicActivity.class, next).setup().get();
		final GridView grid = (GridView) down.findViewById(R.id.gridView1);
		// The adapter is set only once the chapter list has arrived, so after this wait there are
		// cells to click.
		waitFor(() -> grid.getAdapter() != null);
		return down;
	}

	/** The bookshelf tab on its downloads page. */
	private BookshelfUI openDownloads(HomeUI home) throws Exception {
		((RadioButton) home.findViewById(R.id.radio_button1)).setChecked(true);
		// The shelf pager exists only once the tab's activity has been created, so it is polled.
		waitFor(() -> tabView(home, R.id.view_page) != null);
		// The bookshelf activity is reached as the context of its pager view.
		BookshelfUI shelf = (BookshelfUI) tabView(home, R.id.view_page).getContext();
		((ViewPager) shelf.findViewById(R.id.view_page)).setCurrentItem(2);
		// The downloads fragment's view must exist before downloads can find its list.
		waitFor(() -> downloads(shelf) != null);
		return shelf;
	}

	private static ListView downloads(BookshelfUI shelf) {
		// Returns the list of the first DownLoadUI fragment that has a view, or null while none
		// has one, and callers keep waiting on that null.
		for (Fragment f : shelf.getSupportFragmentManager().getFragments()) {
			if (f instanceof DownLoadUI && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.lv_history);
			}
		}
		return null;
	}

	/** The chapters screen of the row-th downloaded comic. */
	private DownLoadOrderUI openChapters(BookshelfUI shelf, int row) {
		ListView comics = downloads(shelf);
		// Clicking a freshly built row starts the chapters screen through the shelf, and that
		// intent is read back and built by hand.
		comics.getAdapter().getView(row, null, comics).performClick();
		return Robolectric.buildActivity(DownLoadOrderUI.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
	}

	private static String rowText(ListView list, int row, int id) {
		// The row is rebuilt from the adapter, so it reflects current data even if the list has
		// not redrawn.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Confirms the delete dialog and runs the clean-up service the screen starts. */
	private void deleteAndClean(Activity manage) {
		// The delete button raises a confirmation dialog, whose confirm button is clicked inside
		// the dialog's own window.
		manage.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_canfrim).performClick();
		// Services are recorded rather than run, so intents are taken in order, skipping others,
		// until the one for DeleteStroyBoardService.
		Intent clean = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!clean.getComponent().getClassName().equals(DeleteStroyBoardService.class.getName())) {
			clean = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Creates the service and delivers the intent with flags 0 and start id 1, so its clean-up
		// runs inside the test.
		Robolectric.buildService(DeleteStroyBoardService.class, clean).create().startCommand(0, 1);
	}

	/**
	 * Page URL lists keyed by "<comic>_<chapter>", filled by pictures.
	 */
	private final Map<String, List<String>> m_zPictures = new HashMap<String, List<String>>();

	/** The page pictures of a chapter on the server (asked once: each read counts as a hit there). */
	private List<String> pictures(String comic, String chapter) throws Exception {
		// A cached list is returned as is, which keeps later checks working even with the server
		// stopped.
		if (m_zPictures.containsKey(comic + "_" + chapter)) {
			return m_zPictures.get(comic + "_" + chapter);
		}
		// The store is asked in-process, and each data.content_arr entry carries a pager_pic path.
		JSONArray content = server.getStore().ComicContent(comic, chapter).getJSONObject("data").getJSONArray("content_arr");
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < content.length(); i++) {
			// Prefixing BasicsAttribute.HTTPIMGNAME gives the same URL form the reader lists and
			// the download folder is searched by.
			urls.add(BasicsAttribute.HTTPIMGNAME + content.getJSONObject(i).getString("pager_pic"));
		}
		m_zPictures.put(comic + "_" + chapter, urls);
		return urls;
	}

	private static List<String> pages(ConnectUI con) {
		List<String> urls = new ArrayList<String>();
		// There is one entry per reader item, null for a page whose data is still missing, so
		// comparing with the server list fails until every page is in.
		for (int i = 0; i < con.m_oConExclusiveAgent.GetList().size(); i++) {
			StoryboardBasicsData page = con.m_oConExclusiveAgent.GetStoryboardBasicsData(i);	// null until its data is in
			urls.add(page == null ? null : page.getPicUrl());
		}
		return urls;
	}

	/** The chapter's row and page rows are stored as done and every page picture is on disk. */
	private boolean saved(String comic, String chapter) throws Exception {
		String key = comic + "_" + chapter;
		long order, pages;
		// Holding the lock keeps these reads from overlapping the app's own writes to the same
		// database.
		synchronized (MySQLManage.GetInstance()) {	// the lock the app's own database work takes
			// A fresh helper opens the app's database file at version 1 just for these counts, and
			// it is closed before the lock is released.
			SQLiteDatabase db = new MySQLiteHelper(context, MySQLiteHelper.DBName, null, 1).getReadableDatabase();
			order = DatabaseUtils.queryNumEntries(db, MySQLiteHelper.DownLoadOrderList, "orderidx=? and state=0", new String[] { key });
			pages = DatabaseUtils.queryNumEntries(db, MySQLiteHelper.DownLoadStorBoardList, "order_idx=? and state=0", new String[] { key });
			db.close();
		}
		// For example, a chapter with 5 pictures needs order 1, pages 5 and 5 files. A download
		// stopped at 4 done page rows fails the check.
		return order == 1 && pages == pictures(comic, chapter).size() && files(comic, chapter) == pages;
	}

	/** How many page pictures of the chapter are in the download folder. */
	private int files(String comic, String chapter) throws Exception {
		// Each URL is looked up in the download folder through KFileTools, and a null answer
		// counts the picture as missing.
		int n = 0;
		for (String url : pictures(comic, chapter)) {
			if (KFileTools.GetInstance().GetImgForFile(PhoneAttribute.GetInstance().GetDownFile(), url) != null) {
				n++;
			}
		}
		return n;
	}

	/** Rows of a chapter key in the chapter and page tables. */
	private long rows(String key) {
		// Unlike saved, this counts rows in any state, so a result of 0 proves nothing of the
		// chapter is left.
		synchronized (MySQLManage.GetInstance()) {
			SQLiteDatabase db = new MySQLiteHelper(context, MySQLiteHelper.DBName, null, 1).getReadableDatabase();
			long n = DatabaseUtils.queryNumEntries(db, MySQLiteHelper.DownLoadOrderList, "orderidx=?", new String[] { key })
					+ DatabaseUtils.queryNumEntries(db, MySQLiteHelper.DownLoadStorBoardList, "order_idx=?", new String[] { key });
			db.close();
			return n;
		}
	}
}
