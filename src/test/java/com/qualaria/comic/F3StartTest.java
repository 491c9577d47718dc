package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.SplashUi;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The newer version (F3) from its own start screen: SplashUi, started by an intent, asks for the
 * storage permission, checks for an update, counts its splash down and opens MainUI.
 */
public class F3StartTest extends AppTest {

	@Test
	public void splashStartedByIntentReachesTheMainScreen() throws Exception {
		SplashUi splash = Robolectric.buildActivity(SplashUi.class, new Intent(context, SplashUi.class)).setup().get();
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		assertEquals(storage[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

		// the system's dialog comes up and the user allows it there
		shadowOf(splash).getNextStartedActivity();
		shadowOf(splash.getApplication()).grantPermissions(storage);
		splash.onRequestPermissionsResult(1006, storage, new int[] { PackageManager.PERMISSION_GRANTED });
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertTrue(splash.isFinishing());

		MainUI main = started(splash, MainUI.class);
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main);
		assertEquals(5, pages.getAdapter().getCount());
		// a fresh install has an empty shelf: the main screen opens on the recommend page
		assertEquals(1, pages.getCurrentItem());
	}
}
