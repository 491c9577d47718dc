package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older version's start: its splash started by intent hands over to its home screen. */
public class ReadyActivityTest extends AppTest {

	@Test
	public void splashOpensHomeWithItsFivePages() throws Exception {
		final ReadyActivity ready = Robolectric.buildActivity(ReadyActivity.class,
				new Intent(context, ReadyActivity.class)).setup().get();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(ready).peekNextStartedActivity() != null;
		});
		assertTrue(ready.isFinishing());
		HomeActivity home = started(ready, HomeActivity.class);

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		Set<Class<?>> pages = new HashSet<Class<?>>();
		for (int i = 0; i < 5; i++) {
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
}
