package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.ReadyUI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ComicServer;

/**
 * Base of the tests: the server replacement from its seed on the address the app is set to
 * (System property comic.server, given by the pom), and a Wi-Fi connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
		RealTabShadows.RealTabSpec.class, RealTabShadows.TabActivityManager.class })
public abstract class AppTest {
	protected ComicServer server;
	protected Context context;

	@Before
	public void startServer() {
		server = ComicServer.start(URI.create(System.getProperty("comic.server")).getPort());
		context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Starts the program as the launcher does: ReadyUI, its splash, then HomeUI with its tabs.
	 */
	protected HomeUI startHome() {
		ReadyUI ready = Robolectric.buildActivity(ReadyUI.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(ready).getNextStartedActivity();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		assertTrue(ready.isFinishing());
		return Robolectric.buildActivity(HomeUI.class, next).setup().get();
	}

	/** A view of the activity shown in the current tab (its window is a root namespace of its own). */
	protected static View tabView(TabActivity home, int id) {
		return home.getTabHost().getCurrentView().findViewById(id);
	}

	/** Runs the main looper until the condition holds (background work answers through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(20);
		}
	}
}
