/*
 * Starts from the launcher and checks that the recommendation tab's hot grid lists the server's
 * hot comics by name and in order; then closes a second home screen and checks that its tab
 * activity is destroyed with it.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.RecommendActPagerUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void launcherReachesHomeWithTheServersRecommendations() throws Exception {
		final HomeUI home = startHome();
		waitFor(() -> tabView(home, R.id.recommend_hot) != null
				&& ((GridView) tabView(home, R.id.recommend_hot)).getAdapter() != null);
		GridView hot = (GridView) tabView(home, R.id.recommend_hot);
		// The grid lives in the tab's own activity, not in HomeUI.
		assertTrue(hot.getContext() instanceof RecommendActPagerUI);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			titles.add(((TextView) hot.getAdapter().getView(i, null, hot).findViewById(R.id.tv_workname)).getText().toString());
		}
		System.out.println("home, hot comics: " + titles);
		JSONArray expected = server.getStore().AppIndex().getJSONObject("data")
				.getJSONObject("index_comic_arr").getJSONArray("hot_comic_arr");
		assertEquals(expected.length(), titles.size());
		// Names must match position by position, so both order and content are checked.
		for (int i = 0; i < expected.length(); i++) {
			assertEquals(expected.getJSONObject(i).getString("comic_name"), titles.get(i));
		}

		// closed, home closes the screens of its tabs with it
		ActivityController<HomeUI> again = Robolectric.buildActivity(HomeUI.class, home.getIntent()).setup();
		waitFor(() -> tabView(again.get(), R.id.recommend_hot) != null);
		Activity tab = (Activity) tabView(again.get(), R.id.recommend_hot).getContext();
		// Closing home destroys the activity its tab started, which is checked below.
		again.pause().stop().destroy();
		assertTrue(tab.isDestroyed());
	}
}
