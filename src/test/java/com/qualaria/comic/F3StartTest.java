/*
 * Drives the splash-to-main-screen flow under Robolectric by building SplashUi or NoGameMainUI,
 * advancing the main looper by hand and checking which activity each screen asks to start.
 * allowStorage is the common entry point: it gets the splash past its storage permission request
 * before any other step runs. pageActivities, activityOf, webView and loadedUrl go from the main
 * screen's private page list down to each page's activity and its WebView. The update test sets
 * the comic.server.newversion system property and clears it in finally, so that later tests in the
 * same JVM never see it.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.qualaria.comic.customview.LoadingImagesView;
import com.qualaria.comic.dialog.ExitDialog;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.NoGameMainUI;
import com.qualaria.comic.ui.PersonCenterUI;
import com.qualaria.comic.ui.ShelvesMainUi;
import com.qualaria.comic.ui.SplashUi;
import com.qualaria.comic.update.NiftyDialogBuilder;
import com.qualaria.comic.web.MainFullWebUi;
import com.qualaria.comic.web.MainGameFullWebUi;
import com.qualaria.comiclib.Http.BasicsAttribute;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The newer version (F3) from its own start screen: SplashUi, started by an intent, asks for the
 * storage permission, checks for an update, counts its splash down and opens MainUI.
 */
public class F3StartTest extends AppTest {

	@Test
	public void splashStartedByIntentReachesTheMainScreen() throws Exception {
		// allowStorage returns only after the permission result has been delivered and the looper
		// has idled, so the splash is already past its request.
		SplashUi splash = allowStorage(new Intent(context, SplashUi.class));
		Button skip = (Button) splash.findViewById(R.id.btn_next);
		// the ad stand-in fails: the countdown runs on the skip button, then the main screen opens
		waitFor(() -> skip.isEnabled() && skip.getText().toString().endsWith("s"));
		// Each try moves the looper clock on by one second, so the countdown's delayed messages
		// fire without waiting in real time. Peeking leaves the start intent queued instead of
		// consuming it.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		// The splash finishes itself as it opens the main screen.
		assertTrue(splash.isFinishing());

		MainUI main = started(splash, MainUI.class);
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main);
		// The five pages are shelf, recommend, category, game and me; index 1 is the recommend
		// page.
		assertEquals(5, pages.getAdapter().getCount());
		// a fresh install has an empty shelf: the main screen opens on the recommend page
		assertEquals(1, pages.getCurrentItem());
		// Page order here follows the private pageViews list, which the asserts below treat as the
		// pager's order.
		List<Activity> shown = pageActivities(main);
		assertEquals(ShelvesMainUi.class, shown.get(0).getClass());
		assertEquals(PersonCenterUI.class, shown.get(4).getClass());
		// All three web pages share the h5/ prefix, so the recommend page is HTTPNAME +
		// "h5/recommend.html".
		String h5 = BasicsAttribute.HTTPNAME + "h5/";
		assertEquals(MainFullWebUi.class, shown.get(1).getClass());
		assertEquals(h5 + "recommend.html", loadedUrl(shown.get(1)));
		assertEquals(h5 + "category.html", loadedUrl(shown.get(2)));
		assertEquals(MainGameFullWebUi.class, shown.get(3).getClass());
		assertEquals(h5 + "game.html", loadedUrl(shown.get(3)));

		// the me tab shows its guide over the main screen once; taps go through it
		main.findViewById(R.id.rb_5).performClick();
		// rb_5 selects page index 4, the me page.
		assertEquals(4, pages.getCurrentItem());
		// guide() searches fl_root's direct children again on every call, so once the click
		// removes the view the second lookup returns null.
		LoadingImagesView guide = guide(main);
		assertNotNull(guide);
		guide.performClick();
		assertNull(guide(main));

		// back on the recommend page asks whether to leave; "exit" closes the screens
		main.findViewById(R.id.rb_2).performClick();
		// A single ACTION_DOWN event is enough to raise the dialog; the idle then runs whatever
		// the key handling posted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog is the most recently shown dialog that Robolectric recorded.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog && exit.isShowing());
		assertEquals(context.getString(R.string.exit_app),
				((TextView) exit.findViewById(R.id.tv_message)).getText().toString());
		// One tap on tv_exit both dismisses the dialog and finishes the main screen.
		exit.findViewById(R.id.tv_exit).performClick();
		assertFalse(exit.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void skipOpensTheMainScreenAtOnceAndBackLeavesWithoutIt() throws Exception {
		SplashUi splash = allowStorage(new Intent(context, SplashUi.class));
		Button skip = (Button) splash.findViewById(R.id.btn_next);
		// The skip button is only enabled once the countdown is running; one idle after the click
		// is enough, with no advance of the clock.
		waitFor(skip::isEnabled);
		skip.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, unlike the peek used above.
		assertEquals(MainUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// back during the countdown drops it: nothing opens after it
		SplashUi again = allowStorage(new Intent(context, SplashUi.class));
		waitFor(((Button) again.findViewById(R.id.btn_next))::isEnabled);
		again.onBackPressed();
		// Five seconds of looper time give any countdown message left over the chance to fire, and
		// none of them may start an activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void anUpdateOnOfferHoldsTheSplashAtItsDialogButNotOffline() throws Exception {
		try {
			// "1" makes the server offer an update that can be declined; MeTabTest uses "2" for an
			// update that cannot.
			System.setProperty("comic.server.newversion", "1");
			SplashUi splash = allowStorage(new Intent(context, SplashUi.class));
			waitFor(() -> updateDialog() != null);
			// The dialog must show the server's version content word for word.
			String content = server.getStore().CheckVersion("0").getJSONObject("softvare_info").getString("content");
			assertEquals(content, ((TextView) updateDialog().findViewById(R.id.message)).getText().toString());
			// While the offer is up the skip button stays disabled, and five seconds of looper
			// time start nothing, so the countdown has not begun.
			assertFalse(splash.findViewById(R.id.btn_next).isEnabled());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertNull(shadowOf(splash).getNextStartedActivity());
			// "later" declines the optional update: the countdown runs and the main screen opens
			updateDialog().findViewById(R.id.button1).performClick();
			assertNull(updateDialog());
			Button skip = (Button) splash.findViewById(R.id.btn_next);
			waitFor(() -> skip.isEnabled() && skip.getText().toString().endsWith("s"));
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return shadowOf(splash).peekNextStartedActivity() != null;
			});
			assertEquals(MainUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

			// without a network the splash asks nothing and counts down into the main screen
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network makes the connectivity service report being offline, and the
			// splash then shows no update dialog.
			shadowOf(cm).setActiveNetworkInfo(null);
			SplashUi offline = allowStorage(new Intent(context, SplashUi.class));
			waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return shadowOf(offline).peekNextStartedActivity() != null;
			});
			assertNull(updateDialog());
			assertEquals(MainUI.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.clearProperty("comic.server.newversion");
		}
	}

	@Test
	public void noGameMainUiStartedByTheHostHasNoGamePage() throws Exception {
		// setup() takes the activity through create, start and resume, and the idle runs the work
		// they posted.
		NoGameMainUI main = Robolectric.buildActivity(NoGameMainUI.class, new Intent(context, NoGameMainUI.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main);
		// With no game page there are four pages, so the me page moves to index 3.
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		List<Activity> shown = pageActivities(main);
		assertEquals(ShelvesMainUi.class, shown.get(0).getClass());
		assertEquals(BasicsAttribute.HTTPNAME + "h5/recommend.html", loadedUrl(shown.get(1)));
		assertEquals(BasicsAttribute.HTTPNAME + "h5/category.html", loadedUrl(shown.get(2)));
		assertEquals(PersonCenterUI.class, shown.get(3).getClass());

		main.findViewById(R.id.rb_1).performClick();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// Back after rb_1 is clicked still raises the exit dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * SplashUi started by the intent, the storage permission asked for and allowed in the
	 * system's dialog, as a user does.
	 */
	public static SplashUi allowStorage(Intent intent) throws Exception {
		// The splash asks for the permission during setup() whenever it is not yet granted.
		SplashUi splash = Robolectric.buildActivity(SplashUi.class, intent).setup().get();
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// On a run where the permission is already granted, no request was made and the grant
		// steps are skipped.
		if (!PermissionHelperGranted(splash)) {
			assertEquals(storage[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
			// the system's dialog comes up and the user allows it there
			shadowOf(splash).getNextStartedActivity();
			// The grant is recorded first so that checkSelfPermission agrees with the result
			// delivered next.
			shadowOf(splash.getApplication()).grantPermissions(storage);
			// No system dialog runs under Robolectric, so the result callback is called directly
			// with a granted entry for each permission asked for.
			splash.onRequestPermissionsResult(1006, storage, new int[] { PackageManager.PERMISSION_GRANTED });
		}
		// Runs the work the permission result posted.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	/** The activities shown as the main screen's pages, in page order. */
	@SuppressWarnings("unchecked")
	public static List<Activity> pageActivities(Activity main) throws Exception {
		// getDeclaredField finds only fields declared on the runtime class itself, so MainUI and
		// NoGameMainUI each need their own pageViews field.
		Field f = main.getClass().getDeclaredField("pageViews");
		f.setAccessible(true);
		List<Activity> shown = new ArrayList<Activity>();
		// Each entry is treated as a window's decor view; the cast is unchecked.
		for (View page : (List<View>) f.get(main)) {
			shown.add(activityOf(page));
		}
		return shown;
	}

	private static Activity activityOf(View decor) {
		// The content frame's first child carries the page's context, which may be wrapped. The
		// loop unwraps base contexts until it reaches the Activity, and throws ClassCastException
		// if it reaches a context that is neither a wrapper nor an activity.
		Context c = ((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0).getContext();
		while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return (Activity) c;
	}

	/** The address the page's WebView was asked to load. */
	public static String loadedUrl(Activity page) {
		// Uses the first WebView found under the page's decor view.
		return shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
	}

	/**
	 * Depth-first pre-order search that returns the first WebView it meets, or null if the tree
	 * has none.
	 */
	public static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	private static LoadingImagesView guide(Activity main) {
		// Only fl_root's direct children are checked, not deeper descendants.
		ViewGroup root = (ViewGroup) main.findViewById(R.id.fl_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof LoadingImagesView) return (LoadingImagesView) root.getChildAt(i);
		}
		return null;
	}

	/** The program's update dialog on screen, or null. */
	public static Dialog updateDialog() {
		// The list of shown dialogs keeps dialogs that were later dismissed, so isShowing filters
		// them out.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NiftyDialogBuilder && d.isShowing()) return d;
		}
		return null;
	}

	private static boolean PermissionHelperGranted(Activity a) {
		return a.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
