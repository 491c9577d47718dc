/*
 * Checks the older version's start-up: the splash leading to home, the home pager's five pages,
 * the folders, database and settings the splash prepares, and the two side menus. Each pager page
 * is an activity whose content sits under a pager child's android.R.id.content, so pages are
 * identified by the context class of that content's root view. MyComicSQLManage, PhoneAttribute
 * and KFileTools hold state between starts, so a test resets or sets that state before starting.
 */
package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.http.MyComicSQLManage;
import com.qualaria.comic.residemenutools.ResideMenuItem;
import com.qualaria.comic.search.SearchActivity;
import com.qualaria.comic.uitools.PhoneAttribute;
import com.qualaria.comic.user.UserLoginActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import dordario.tools.file.KFileTools;

/** The older version's start: its splash started by intent hands over to its home screen. */
public class ReadyActivityTest extends AppTest {

	@Test
	public void splashOpensHomeWithItsFivePages() throws Exception {
		HomeActivity home = startF1();

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The pager must hold exactly five pages.
		assertEquals(5, pager.getAdapter().getCount());
		Set<Class<?>> pages = new HashSet<Class<?>>();
		for (int i = 0; i < 5; i++) {
			// The pager keeps only some pages as children at a time, so each position is visited
			// in turn and the looper idled to create its page, with classes collected in a set.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				ViewGroup content = (ViewGroup) pager.getChildAt(c).findViewById(android.R.id.content);
				View root = content.getChildAt(0);
				pages.add(root.getContext().getClass());
			}
		}
		assertEquals(new HashSet<Class<?>>(Arrays.<Class<?>>asList(RecommendActivity.class, TypeActivity.class,
				BestNewActivity.class, BooksActivity.class, NewInformationActivity.class)), pages);
	}

	@Test
	public void splashMakesItsFoldersOpensItsDatabaseAndLoadsItsSettings() throws Exception {
		for (String name : new String[] { "m_oInstance", "myHelper" }) {
			// Clearing both static fields through reflection forces the splash to open the
			// database anew.
			Field f = MyComicSQLManage.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, not Wi-Fi, is what makes the Wi-Fi-only setting show.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// What an earlier run left in memory: Wi-Fi only off, the files' root somewhere else
		PhoneAttribute.GetInstance().SetIsWiFi(false);
		KFileTools.GetInstance().CreateFile(context, new String[0], "elsewhere");

		HomeActivity home = startF1();
		for (String folder : PhoneAttribute.GetInstance().GetFileList()) {
			// Each listed folder must exist as a directory under the files' root.
			assertTrue(folder, new File(KFileTools.GetInstance().GetZeroFile() + folder).isDirectory());
		}
		assertTrue(KFileTools.GetInstance().GetZeroFile().endsWith("QM" + File.separator));
		// The query runs without an exception, showing that the splash opened the database again.
		MyComicSQLManage.GetInstance(null).QueryCatalogComicData("1");
		// Nothing saved: pictures only on Wi-Fi, so on mobile data the home page says so
		RecommendActivity rec = recommend(home);
		// With nothing saved, pictures load only on Wi-Fi, so on mobile data the no-network bar is
		// visible.
		assertEquals(View.VISIBLE, rec.findViewById(R.id.relative_nonet).getVisibility());
		assertEquals(rec.getString(R.string.only_wifi_setup),
				((TextView) rec.findViewById(R.id.tv_network_tips)).getText().toString());

		// Saved: Wi-Fi only off (in memory still on), so the next start loads the lists on mobile data
		PhoneAttribute.GetInstance().SetIsWiFi(true);
		KFileTools.GetInstance().SaveTxtForFile(PhoneAttribute.GetInstance().GetConInfoFile(),
				PhoneAttribute.GetInstance().GetWiFiTxt(), "-1");
		RecommendActivity again = recommend(startF1());
		// The child at index 1 of ll_main is read as the first recommendation, checked against the
		// store's first recommend comic.
		View first = ((ViewGroup) again.findViewById(R.id.recommendlist).findViewById(R.id.ll_main)).getChildAt(1);
		String name = server.getStore().AppIndex().getJSONObject("data").getJSONObject("index_comic_arr")
				.getJSONArray("recommend_comic_arr").getJSONObject(0).getString("comic_name");
		waitFor(() -> name.equals(((TextView) first.findViewById(R.id.tv_recommendheadcomicname)).getText().toString()));
		// Once the list is loaded, the no-network bar is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.relative_nonet).getVisibility());
	}

	@Test
	public void sideMenusOpenFromTheirIconsAndTheirItemsOpenTheirScreens() throws Exception {
		HomeActivity home = startF1();
		String[] left = { home.getString(R.string.user_center), home.getString(R.string.collection),
				home.getString(R.string.hit_record), home.getString(R.string.download_offline),
				home.getString(R.string.switch_account) };
		String[] right = { home.getString(R.string.search_works), home.getString(R.string.feend),
				home.getString(R.string.sheup), home.getString(R.string.about) };
		// each corner button says which menu it opens
		String leftWord = cornerWord(home, R.id.iv_logo), rightWord = cornerWord(home, R.id.iv_rightmenu);
		assertEquals(home.getString(R.string.label_more), rightWord);
		assertFalse(leftWord.equals(rightWord));
		// The logo opens only the left menu; every right item stays hidden.
		home.findViewById(R.id.iv_logo).performClick();
		for (String item : left) {
			assertTrue(item, menuItem(home, item).isShown());
		}
		for (String item : right) {
			assertFalse(item, menuItem(home, item).isShown());
		}
		menuItem(home, home.getString(R.string.switch_account)).performClick();
		// Running the looper for 300 ms lets the menu close and the item's click start its screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// After the click the left menu is closed.
		assertFalse(menuItem(home, left[0]).isShown());

		home.findViewById(R.id.iv_rightmenu).performClick();
		for (String item : right) {
			assertTrue(item, menuItem(home, item).isShown());
		}
		menuItem(home, home.getString(R.string.search_works)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The recommendations, the home pager's first page. */
	private static RecommendActivity recommend(HomeActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			View root = ((ViewGroup) pager.getChildAt(c).findViewById(android.R.id.content)).getChildAt(0);
			if (root.getContext() instanceof RecommendActivity) {
				return (RecommendActivity) root.getContext();
			}
		}
		// Reaching here means no pager child held the recommendations.
		throw new AssertionError("no recommendations");
	}

	/** The word over a home corner button's picture. */
	private static String cornerWord(HomeActivity home, int id) {
		return ((TextView) ((ViewGroup) home.findViewById(id).getParent()).getChildAt(1)).getText().toString();
	}

	/** The side menu item that shows this text. */
	private static View menuItem(HomeActivity home, String text) {
		// The whole window's view tree is searched, so the item is found in either menu.
		View item = find(home.getWindow().getDecorView(), text);
		assertTrue(text + " not in the side menus", item != null);
		return item;
	}

	/**
	 * Depth-first search that returns the first ResideMenuItem whose tv_name shows exactly this
	 * text, or null if none does.
	 */
	private static View find(View v, String text) {
		if (v instanceof ResideMenuItem && v.findViewById(R.id.tv_name) != null
				&& text.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
