/*
 * Drives the chapter reader for 星海少年 (seed chapters 1 to 3), opened from the first item of the
 * detail screen's chapter grid. pages reads the reader's page URLs from m_oConExclusiveAgent, and
 * serverPages builds the expected URLs per chapter from the store. The test checks that the reader
 * opens on chapter 3 and that the local database records it. It also checks the 600-pixel-wide ad
 * image at the chapter's end and moving with previous, next and the catalogue popup. The last part
 * holds AsyncTask's executor with a latch so that a 'next chapter' answer arrives late, then
 * checks that the list still ends as chapter 3.
 */
package com.qualaria.comic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comiclib.DB.MySQLManage;
import com.qualaria.comiclib.Data.StoryboardBasicsData;
import com.qualaria.comiclib.Http.BasicsAttribute;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ConnectUITest extends AppTest {

	@Test
	public void readsTheNewestChapterPagesToTheOthersAndRecordsIt() throws Exception {
		// a reader's fingers keep the screen in touch mode (no item selection that the list follows)
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		final HomeUI home = startHome();
		// the bookshelf's history page is what records the chapters read
		((RadioButton) home.findViewById(R.id.radio_button1)).setChecked(true);
		waitFor(() -> tabView(home, R.id.lv_history) != null);
		CataLogFramentUI detail = openDetail(home, "星海少年");
		GridView chapters = (GridView) detail.findViewById(R.id.gv_catalog);
		// The first grid item opens the reader on chapter 3, the newest, as the first wait below
		// expects.
		chapters.getAdapter().getView(0, null, chapters).performClick();
		// The click only records an intent, so the reader is built from that intent and taken
		// through create, start and resume by setup().
		final ConnectUI con = Robolectric.buildActivity(ConnectUI.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		final List<String> one = serverPages("1"), two = serverPages("2"), three = serverPages("3");

		waitFor(() -> pages(con).equals(three));
		assertEquals(chapter("3").getString("order_title"), ((TextView) con.findViewById(R.id.tv_ordernameone)).getText().toString());
		final ListView list = (ListView) con.findViewById(R.id.lv_con);
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable);
		// The local database now holds "3" as the chapter read for this comic, recorded when the
		// chapter opened.
		assertEquals("3", MySQLManage.GetInstance().QueryComicOrderData(1, "1"));
		// the newest chapter ends with the stand-in ad, its picture in the size the slot asks
		waitFor(() -> con.findViewById(R.id.iv_guanggao) != null
				&& ((ImageView) con.findViewById(R.id.iv_guanggao)).getDrawable() instanceof BitmapDrawable);
		assertEquals(600, ((BitmapDrawable) ((ImageView) con.findViewById(R.id.iv_guanggao)).getDrawable()).getBitmap().getWidth());

		con.findViewById(R.id.lv_last).performClick();
		waitFor(() -> startsWith(pages(con), two));
		assertEquals(chapter("2").getString("order_title"), ((TextView) con.findViewById(R.id.tv_ordernameone)).getText().toString());
		// reading on, the next chapter follows in the list
		List<String> twoAndThree = new ArrayList<String>(two);
		twoAndThree.addAll(three);
		// After previous the list starts with chapter 2, and reading on appends all of chapter 3
		// behind it.
		waitFor(() -> pages(con).equals(twoAndThree));
		con.findViewById(R.id.lv_next).performClick();
		// Next replaces the list with chapter 3 alone rather than appending to it.
		waitFor(() -> pages(con).equals(three));

		con.findViewById(R.id.lv_catalog).performClick();
		GridView popup = (GridView) con.m_pConnectPopuWindow.getContentView().findViewById(R.id.gv_connect);
		// The popup lists the three chapters newest first: position 1 is chapter 2 and position 2
		// is chapter 1.
		assertEquals(3, popup.getAdapter().getCount());
		// chapter 2 picked, 'next chapter' while the reader still asks for chapter 3 ahead; that
		// answer comes first, the reader then asks past the newest chapter, and the slow answer
		// to 'next chapter' comes last
		popup.getAdapter().getView(1, null, popup).performClick();
		// stepUntil runs the main looper one task at a time, so it stops at the first moment
		// chapter 2 is shown while the agent is still loading, before any later answer is handled.
		stepUntil(() -> pages(con).equals(two) && con.m_oConExclusiveAgent.m_bIsLoading);
		CountDownLatch slow = new CountDownLatch(1);
		// This runnable occupies AsyncTask's default serial executor until the latch is released,
		// or for at most 10 seconds, so work queued behind it on that executor waits.
		AsyncTask.execute(() -> {
			try {
				slow.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		con.findViewById(R.id.lv_next).performClick();
		waitFor(() -> pages(con).equals(three) && con.m_oConExclusiveAgent.m_bIsLoading);
		// Releasing the latch lets the held-back answer run last.
		slow.countDown();
		waitFor(() -> !con.m_oConExclusiveAgent.m_bIsLoading);
		// Once nothing is loading, the late answer must have left the list exactly as chapter 3.
		assertEquals(three, pages(con));

		popup.getAdapter().getView(2, null, popup).performClick();
		waitFor(() -> startsWith(pages(con), one));
	}

	/** Runs the main looper task by task until the condition holds. */
	private static void stepUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds. When the looper has nothing queued, the thread sleeps 10 ms
		// so background threads can post; otherwise it runs a single task and checks again.
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); ) {
			assertTrue("condition not reached", System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** The page pictures the reader lists. */
	private static List<String> pages(ConnectUI con) {
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < con.m_oConExclusiveAgent.GetList().size(); i++) {
			StoryboardBasicsData page = con.m_oConExclusiveAgent.GetStoryboardBasicsData(i);	// null until its data is in
			// A null entry keeps the list the same length as the agent's list, so comparing with
			// the server pages fails while any page is still missing.
			urls.add(page == null ? null : page.getPicUrl());
		}
		return urls;
	}

	private static boolean startsWith(List<String> pages, List<String> chapter) {
		// The size check avoids a subList exception. For example, pages [a,b,c] starts with [a,b],
		// but [a] never starts with [a,b].
		return pages.size() >= chapter.size() && pages.subList(0, chapter.size()).equals(chapter);
	}

	/** The page pictures the server gives for a chapter of 星海少年 (comic 1 of the seed); each ask is a hit. */
	private List<String> serverPages(String orderIdx) throws Exception {
		JSONArray content = server.getStore().ComicContent("1", orderIdx).getJSONObject("data").getJSONArray("content_arr");
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < content.length(); i++) {
			// The HTTPIMGNAME prefix makes these match the form getPicUrl returns.
			urls.add(BasicsAttribute.HTTPIMGNAME + content.getJSONObject(i).getString("pager_pic"));
		}
		return urls;
	}

	private JSONObject chapter(String orderIdx) throws Exception {
		// The chapter titles are read from the comic info asked with a null uid.
		JSONArray orders = server.getStore().ComicInfo("1", null).getJSONObject("data").getJSONObject("comic_info")
				.getJSONObject("comic_data").getJSONArray("comic_order_arr");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("order_idx").equals(orderIdx)) {
				return orders.getJSONObject(i);
			}
		}
		// A missing order_idx fails the test at once instead of returning null.
		throw new AssertionError("no chapter " + orderIdx);
	}
}
