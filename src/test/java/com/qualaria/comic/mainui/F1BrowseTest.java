package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older version's browsing pages, reached from its start screen. */
public class F1BrowseTest extends AppTest {

	@Test
	public void recommendShowsTheListsOpensAComicAndMorePagesTheNewest() throws Exception {
		RecommendActivity rec = page(startF1(), 0, RecommendActivity.class);
		JSONArray recommended = server.getStore().AppIndex().getJSONObject("data").getJSONObject("index_comic_arr")
				.getJSONArray("recommend_comic_arr");
		LinearLayout row = (LinearLayout) rec.findViewById(R.id.recommendlist).findViewById(R.id.ll_main);
		waitFor(() -> text(row.getChildAt(1), R.id.tv_recommendheadcomicname)
				.equals(recommended.getJSONObject(0).getString("comic_name")));
		for (int i = 0; i < recommended.length(); i++) {
			assertEquals(recommended.getJSONObject(i).getString("comic_name"),
					text(row.getChildAt(i + 1), R.id.tv_recommendheadcomicname));
		}
		row.getChildAt(2).performClick();
		assertEquals(recommended.getJSONObject(1).getString("id"),
				shadowOf(rec).getNextStartedActivity().getStringExtra("comicid"));

		rec.findViewById(R.id.newlist).findViewById(R.id.iv_more).performClick();
		ListActivity more = started(rec, ListActivity.class);
		assertEquals(rec.getString(R.string.new_works), text(more.getWindow().getDecorView(), R.id.tv_titlename));
		JSONArray newest = server.getStore().F1MoreComic("new", "3").getJSONArray("comic_arr");
		waitFor(() -> names(more.findViewById(R.id.lv_list)).size() == 5);
		assertEquals(newest.getJSONObject(0).getString("comic_name"), names(more.findViewById(R.id.lv_list)).get(3));
	}

	/** The older version from its splash, started by an intent, to its home screen. */
	private HomeActivity startF1() throws Exception {
		final ReadyActivity ready = Robolectric.buildActivity(ReadyActivity.class,
				new Intent(context, ReadyActivity.class)).setup().get();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(ready).peekNextStartedActivity() != null;
		});
		return started(ready, HomeActivity.class);
	}

	/** The screen shown on a page of a group's pager, turned to as a user swipes to it. */
	private static <T extends Activity> T page(Activity group, int index, Class<T> cls) {
		ViewPager pager = (ViewPager) group.findViewById(R.id.pager);
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			ViewGroup content = (ViewGroup) pager.getChildAt(c).findViewById(android.R.id.content);
			if (cls.isInstance(content.getChildAt(0).getContext())) {
				return cls.cast(content.getChildAt(0).getContext());
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not on page " + index);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The comic names a list shows, in its order. */
	private static List<String> names(View list) {
		List<String> out = new ArrayList<String>();
		Adapter a = ((AdapterView<?>) list).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, (ViewGroup) list);
			if (v.findViewById(R.id.tv_name) != null) {
				out.add(text(v, R.id.tv_name));
			}
		}
		return out;
	}
}
