package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.ReadyUI;
import com.qualaria.comic.ui.RecommendActPagerUI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void launcherReachesHomeWithTheServersRecommendations() throws Exception {
		ReadyUI ready = Robolectric.buildActivity(ReadyUI.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(ready).getNextStartedActivity();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		assertTrue(ready.isFinishing());

		final HomeUI home = Robolectric.buildActivity(HomeUI.class, next).setup().get();
		waitFor(() -> home.getTabHost().getCurrentView().findViewById(R.id.recommend_hot) != null
				&& ((GridView) home.getTabHost().getCurrentView().findViewById(R.id.recommend_hot)).getAdapter() != null);
		GridView hot = (GridView) home.getTabHost().getCurrentView().findViewById(R.id.recommend_hot);
		assertTrue(hot.getContext() instanceof RecommendActPagerUI);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			titles.add(((TextView) hot.getAdapter().getView(i, null, hot).findViewById(R.id.tv_workname)).getText().toString());
		}
		System.out.println("home, hot comics: " + titles);
		JSONArray expected = server.getStore().AppIndex().getJSONObject("data")
				.getJSONObject("index_comic_arr").getJSONArray("hot_comic_arr");
		assertEquals(expected.length(), titles.size());
		for (int i = 0; i < expected.length(); i++) {
			assertEquals(expected.getJSONObject(i).getString("comic_name"), titles.get(i));
		}
	}
}
