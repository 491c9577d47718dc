/*
 * Drives the chapter download flow end to end under Robolectric. A test opens the detail screen of
 * the first recommended comic, ticks chapter cells and starts the download. It then polls both the
 * in-memory DownComicManage record and the SQLite content table until the pages are stored. The
 * setup resets the manager singletons and deletes the database file, and its order matters because
 * the helper fixes its folder when it loads. openDownload records m_sComic and openChapters
 * records m_oList for later steps, and the static clickMenuItem and page helpers are also used by
 * F1OtherScreensTest.
 */
package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.downcomic.DownComicData;
import com.qualaria.comic.downcomic.DownComicListActivity;
import com.qualaria.comic.downcomic.DownComicManage;
import com.qualaria.comic.downcomic.DownComicOrderListActivity;
import com.qualaria.comic.downcomic.DownComicPicManage;
import com.qualaria.comic.downcomic.DownContentActivity;
import com.qualaria.comic.downcomic.DownLoadComicActivity;
import com.qualaria.comic.downcomic.MySQLiteHelper;
import com.qualaria.comic.manage.CataLogManage;
import com.qualaria.comic.residemenutools.ResideMenuItem;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import dordario.tools.file.KFileTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The older version's downloads: choose chapters, list and delete them, read them offline. */
public class F1DownloadTest extends AppTest {

	/** A fresh install: no downloads of an earlier test, and free space on the phone. */
	@Before
	public void noDownloads() {
		// Nulling the singleton instances makes the next GetInstance build fresh managers, so
		// records from an earlier test cannot leak into this one.
		DownComicManage.mInstance = null;
		DownComicPicManage.m_Instance = null;
		// the database's folder is fixed when its helper class loads: F1's folders must be there first
		KFileTools.GetInstance().CreateFile(context, PhoneAttribute.GetInstance().GetFileList(), "QM");
		// The whole file is deleted, so the app starts on an empty database at the same path that
		// pages() opens.
		new File(MySQLiteHelper.DATABASE_PATH + "Data", MySQLiteHelper.DBName).delete();
		// Each store reports 100000 blocks with 50000 free and 50000 available, so any free-space
		// check on the download path finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
	}

	@Test
	public void chosenChaptersDownloadAndReadWithTheServerStopped() throws Exception {
		// Cell 1 is chapter 2, so only chapter "2" is expected, and the toast shows the download
		// was handed to the background.
		String comic = download(1);
		assertEquals(context.getString(R.string.backstage_down), ShadowToast.getTextOfLatestToast());
		waitFor(() -> downloaded(comic, "2"));
		// Chapter 1 was never ticked, so the content table must hold no rows for it.
		assertFalse(pages(comic, "1"));

		// a new process, offline: the downloads come back from mkdowncomic2.db
		DownComicManage.mInstance = null;
		// With the server stopped, a passing read below can only come from what was stored on the
		// phone.
		server.stop();
		DownComicOrderListActivity chapters = openChapters(startF1(), 0);
		ListView list = (ListView) chapters.findViewById(R.id.lv_downcomiclist);
		// Only chapter 2 was downloaded, so the chapter list has exactly one row, labelled "2".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		String order = ((TextView) row.findViewById(R.id.iv_itemidx)).getText().toString();
		assertEquals("2", order);
		row.performClick();
		DownContentActivity reader = started(chapters, DownContentActivity.class);
		ListView shown = (ListView) reader.findViewById(R.id.lv_content);
		waitFor(() -> shown.getAdapter() != null);
		// The reader must show one row per page that the manager holds for that chapter.
		assertEquals(DownComicManage.GetInstance().GetDownComicData(comic).GetDownComicOrderIdxData(order)
				.DownComicOrderIdxSize(), shown.getAdapter().getCount());
		assertTrue(shown.getAdapter().getCount() > 0);
		View page = shown.getAdapter().getView(0, null, shown);
		ImageView picture = (ImageView) page.findViewById(R.id.iv_tryreadpic);
		// Polls until the first page's image view holds a bitmap, which proves a stored picture
		// loaded while the server was down.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void deletingChosenChaptersThenTheComicClearsListsAndDatabase() throws Exception {
		// Cells 0 and 1 are chapters 1 and 2.
		String comic = download(0, 1);
		waitFor(() -> downloaded(comic, "1") && downloaded(comic, "2"));

		// m_oHome was set by startF1 inside openDownload, so the same home screen opens the side
		// menu.
		DownComicOrderListActivity chapters = openChapters(m_oHome, 0);
		ListView list = (ListView) chapters.findViewById(R.id.lv_downcomiclist);
		chapters.findViewById(R.id.btn_editcomic).performClick();
		// tick the first chapter, then delete
		View row = list.getAdapter().getView(0, null, list);
		String gone = ((TextView) row.findViewById(R.id.iv_itemidx)).getText().toString();
		// The row order is not assumed: whichever chapter shows first is deleted and the other is
		// kept, e.g. a first row "2" keeps "1".
		String kept = gone.equals("1") ? "2" : "1";
		String pic = DownComicManage.GetInstance().GetDownComicData(comic).GetDownComicOrderIdxData(gone)
				.GetDownComicOrderIdxData(0).GetPicUrl();
		// The first page's picture lies in the download folder under the name GetImgFileName
		// derives from its URL; it must exist before deletion so that its removal proves the
		// delete.
		File saved = new File(KFileTools.GetInstance().GetZeroFile() + PhoneAttribute.GetInstance().GetDownFile(),
				KFileTools.GetInstance().GetImgFileName("", pic));
		assertTrue(saved.isFile());
		row.findViewById(R.id.cb_selcomic).performClick();
		chapters.findViewById(R.id.btn_del).performClick();
		// The list shrinks at once, but the rows and the file are removed later, hence the wait on
		// both.
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> !pages(comic, gone) && !saved.exists());
		assertTrue(pages(comic, kept));

		chapters.finish();
		// openChapters left the comic list in m_oList, and finishing the chapter screen returns to
		// it.
		DownComicListActivity comics = m_oList;
		ListView clist = (ListView) comics.findViewById(R.id.lv_downcomiclist);
		comics.findViewById(R.id.btn_editcomic).performClick();
		clist.getAdapter().getView(0, null, clist).findViewById(R.id.cb_selcomic).performClick();
		comics.findViewById(R.id.btn_del).performClick();
		// Deleting the comic empties the comic list, and the remaining chapter's rows must then
		// also leave the table.
		assertEquals(0, clist.getAdapter().getCount());
		waitFor(() -> !pages(comic, kept));
	}

	@Test
	public void aChapterUntickedAfterSelectAllIsKeptAndEditAfterDeletingAllDoesNothing() throws Exception {
		String comic = download(0, 1);
		waitFor(() -> downloaded(comic, "1") && downloaded(comic, "2"));
		DownComicOrderListActivity chapters = openChapters(m_oHome, 0);
		ListView list = (ListView) chapters.findViewById(R.id.lv_downcomiclist);
		chapters.findViewById(R.id.btn_editcomic).performClick();
		// tick the first chapter, select all, then untick the first chapter again and delete
		String kept = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_itemidx)).getText().toString();
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_selcomic).performClick();
		chapters.findViewById(R.id.btn_selall).performClick();
		// After select all, clicking the first box again unticks it, so only the other chapter
		// stays chosen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_selcomic).performClick();
		chapters.findViewById(R.id.btn_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(kept, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_itemidx)).getText().toString());
		// The survivor's pages must still be in the database.
		assertTrue(pages(comic, kept));

		// deleting the last one too, then edit: no chapters, nothing to edit
		chapters.findViewById(R.id.btn_editcomic).performClick();
		chapters.findViewById(R.id.btn_selall).performClick();
		// Select all then delete removes the last remaining chapter.
		chapters.findViewById(R.id.btn_del).performClick();
		chapters.findViewById(R.id.btn_editcomic).performClick();
		// With no chapters left, pressing edit must not bring up the selection bar.
		assertEquals(View.GONE, chapters.findViewById(R.id.relative_selcomic).getVisibility());
	}

	@Test
	public void nothingChosenOrAWrongRangeDownloadsNothing() throws Exception {
		// No cell is ticked, so the plain download button must refuse with the choose_down_words
		// toast.
		DownLoadComicActivity down = openDownload();
		down.findViewById(R.id.btn_downcomic).performClick();
		assertEquals(context.getString(R.string.choose_down_words), ShadowToast.getTextOfLatestToast());
		// Switches to range entry, where a start equal to the end is refused with
		// start_no_than_over.
		down.findViewById(R.id.btn_selnums).performClick();
		((EditText) down.findViewById(R.id.et_start)).setText("2");
		((EditText) down.findViewById(R.id.et_over)).setText("2");
		down.findViewById(R.id.btn_downcomicnums).performClick();
		assertEquals(context.getString(R.string.start_no_than_over), ShadowToast.getTextOfLatestToast());
		((EditText) down.findViewById(R.id.et_start)).setText("");
		down.findViewById(R.id.btn_downcomicnums).performClick();
		assertEquals(context.getString(R.string.input_down_words), ShadowToast.getTextOfLatestToast());
		// The screen stays open and the manager has no record for the comic, so nothing was
		// queued.
		assertFalse(down.isFinishing());
		assertEquals(null, DownComicManage.GetInstance().GetDownComicData(m_sComic));
	}

	// ---------------------------------------------------------------------------------------

	private HomeActivity m_oHome;
	/**
	 * Comic list screen left open by openChapters, reused after its chapter screen finishes.
	 */
	private DownComicListActivity m_oList;
	/**
	 * Id of the comic whose detail openDownload last opened.
	 */
	private String m_sComic;

	/** F1 started as the launcher would not: its splash by intent, then its home screen. */
	protected HomeActivity startF1() throws Exception {
		// The home screen is kept so that helpers reached later can use the same one.
		m_oHome = super.startF1();
		return m_oHome;
	}

	/** The download screen of the first recommended comic, from F1's start through its detail. */
	private DownLoadComicActivity openDownload() throws Exception {
		HomeActivity home = startF1();
		// The recommend page is found through the home pager, and row holds the entries of its
		// recommend list.
		final LinearLayout row = (LinearLayout) page(home, RecommendActivity.class).findViewById(R.id.recommendlist)
				.findViewById(R.id.ll_main);
		// Waits until the name of child 1 is no longer the "adding" placeholder, which means
		// loaded data has been bound before the click.
		waitFor(() -> !((TextView) row.getChildAt(1).findViewById(R.id.tv_recommendheadcomicname)).getText()
				.toString().equals(context.getString(R.string.adding)));
		row.getChildAt(1).performClick();
		final CataLogActivity detail = started((Activity) row.getContext(), CataLogActivity.class);
		final ListView chapters = (ListView) detail.findViewById(R.id.lv_cataloglist);
		// More than one catalog row is awaited, so the download grid has at least cells 0 and 1.
		waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 1);
		// The id is read from the catalog singleton only after the list has loaded.
		m_sComic = CataLogManage.GetInstance().GetComicCataLogData().GetComicData().GetID();
		detail.findViewById(R.id.iv_down).performClick();
		return started(detail, DownLoadComicActivity.class);
	}

	/** Downloads the chosen cells of the first group (cell i is chapter i + 1); the comic's id. */
	private String download(int... cells) throws Exception {
		DownLoadComicActivity down = openDownload();
		GridView grid = (GridView) down.findViewById(R.id.gridView1);
		for (int cell : cells) {
			grid.getAdapter().getView(cell, null, grid).findViewById(R.id.tv_orderidxname).performClick();
		}
		down.findViewById(R.id.btn_downcomic).performClick();
		// A started download finishes the screen, so this fails when the chosen cells did not lead
		// to a download.
		assertTrue(down.isFinishing());
		return m_sComic;
	}

	/** The chapter is done and its pages are in mkdowncomic2.db. */
	private static boolean downloaded(String comic, String order) {
		DownComicData data = DownComicManage.GetInstance().GetDownComicData(comic);
		// A missing comic or chapter counts as not downloaded; state "0" is taken as done, and the
		// row check confirms the pages were really stored.
		return data != null && data.GetDownComicOrderIdxData(order) != null
				&& "0".equals(data.GetDownComicOrderIdxData(order).GetDownState())
				&& pages(comic, order);
	}

	/**
	 * The chapter has pages in mkdowncomic2.db, read on a connection of the test's own (the app's
	 * threads close the one they share).
	 */
	private static boolean pages(String comic, String order) {
		// A read-only connection of its own, closed in finally, so repeated polling leaves no open
		// handles.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MySQLiteHelper.DATABASE_PATH + "Data" + File.separator
				+ MySQLiteHelper.DBName, null, SQLiteDatabase.OPEN_READONLY);
		try {
			// Counts the content table's rows that match both the comic id and the chapter label.
			return DatabaseUtils.queryNumEntries(db, MySQLiteHelper.DownComicCONListName, "comic_id = ? and order_idx = ?",
					new String[] { comic, order }) > 0;
		} finally {
			db.close();
		}
	}

	/** The side menu's downloads, then the chapters of the row-th comic. */
	private DownComicOrderListActivity openChapters(HomeActivity home, int row) throws Exception {
		// Waits until the manager holds at least one comic, since otherwise the list screen would
		// have no row to tap.
		waitFor(() -> DownComicManage.GetInstance().DownComicSize() > 0);
		clickMenuItem(home, R.id.iv_logo, R.string.download_offline);
		m_oList = started(home, DownComicListActivity.class);
		ListView comics = (ListView) m_oList.findViewById(R.id.lv_downcomiclist);
		// Tapping the comic row starts its chapter list.
		comics.getAdapter().getView(row, null, comics).performClick();
		return started(m_oList, DownComicOrderListActivity.class);
	}

	/** Opens a side menu (by the view with id opener) and taps its item with that text. */
	static void clickMenuItem(HomeActivity home, int opener, int text) {
		home.findViewById(opener).performClick();
		ArrayList<View> found = new ArrayList<View>();
		// The item is found by its visible label text, searched across the whole window.
		home.getWindow().getDecorView().findViewsWithText(found, home.getString(text), View.FIND_VIEWS_WITH_TEXT);
		View item = found.get(0);
		// Climbs from the matched text view up through its parents to the ResideMenuItem, the view
		// whose click is performed.
		while (!(item instanceof ResideMenuItem)) {
			item = (View) item.getParent();
		}
		item.performClick();
		// Advances the main looper by two seconds so the menu's posted work and the started
		// activity settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The page of an activity's pager (R.id.pager) that shows cls, made current. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T page(Activity group, Class<T> cls) {
		ViewPager pager = (ViewPager) group.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Each page is made current in turn without animation, and idling lets the pager
			// attach its view.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				// Every pager child hosts a page whose content root belongs to that page's
				// activity, so comparing the exact class of its context finds the wanted page.
				View root = ((ViewGroup) pager.getChildAt(c).findViewById(android.R.id.content)).getChildAt(0);
				if (root.getContext().getClass() == cls) {
					return (T) root.getContext();
				}
			}
		}
		// Fails the test when no page of the pager has that class.
		throw new AssertionError(cls + " not in the pager");
	}
}
