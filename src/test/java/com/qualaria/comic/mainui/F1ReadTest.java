package com.qualaria.comic.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.search.SearchActivity;
import com.qualaria.comic.uitools.PhoneAttribute;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dordario.tools.file.KFileTools;

/** The older version's search, comic detail, readers, comments and share, each from its splash. */
public class F1ReadTest extends AppTest {

	@Test
	public void searchShowsHotTagsFindsATypedWordAndKeepsItInItsHistoryFile() throws Exception {
		SearchActivity search = openSearch(startF1());
		ListView rows = (ListView) search.findViewById(R.id.lv_hot_his);
		JSONArray tags = server.getStore().F1SearchTag("0", new JSONObject()).getJSONArray("hot_search_tag_arr");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < tags.length(); i++) expected.add(tags.getJSONObject(i).getString("tag_name"));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(expected, chips(rows, 0));

		// an empty search opens nothing
		search.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.input_search_tag), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		String word = "石匠";	// the painter of one comic
		((EditText) search.findViewById(R.id.et_search)).setText(word);
		search.findViewById(R.id.btn_search).performClick();
		ListActivity results = started(search, ListActivity.class);
		ListView list = (ListView) results.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(word, ((TextView) results.findViewById(R.id.tv_titlename)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("龙骨山", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

		// the word is kept in the history file; a search screen opened anew shows it first, then the hot tags
		assertEquals(word, KFileTools.GetInstance().ReadTxtForFile(PhoneAttribute.GetInstance().GetListFile(),
				PhoneAttribute.GetInstance().GetHitSearchTxt()));
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent(context, SearchActivity.class)).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.lv_hot_his);
		waitFor(() -> rows2.getAdapter() != null);
		assertEquals(2, rows2.getAdapter().getCount());
		assertEquals(java.util.Arrays.asList(word), chips(rows2, 0));

		// a hot tag opens its results and joins the history
		View row = rows2.getAdapter().getView(1, null, rows2);
		((ViewGroup) row.findViewById(R.id.flow)).getChildAt(0).performClick();
		Intent hot = shadowOf(again).getNextStartedActivity();
		assertEquals("3", hot.getStringExtra("listtype"));
		assertEquals(expected.get(0), hot.getStringExtra("titlename"));
		assertEquals(word + "," + expected.get(0), KFileTools.GetInstance().ReadTxtForFile(
				PhoneAttribute.GetInstance().GetListFile(), PhoneAttribute.GetInstance().GetHitSearchTxt()));
	}

	// ---------------------------------------------------------------- helpers

	/** The older version started as the tests start it: its splash by intent, then its home screen. */
	private HomeActivity startF1() throws Exception {
		final ReadyActivity ready = Robolectric.buildActivity(ReadyActivity.class,
				new Intent(context, ReadyActivity.class)).setup().get();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(ready).peekNextStartedActivity() != null;
		});
		return started(ready, HomeActivity.class);
	}

	/** The search screen, from the home screen's search icon, with its hot tags shown. */
	private static SearchActivity openSearch(HomeActivity home) throws Exception {
		home.findViewById(R.id.iv_searh).performClick();
		SearchActivity search = started(home, SearchActivity.class);
		ListView rows = (ListView) search.findViewById(R.id.lv_hot_his);
		waitFor(() -> rows.getAdapter() != null);
		return search;
	}

	/** The words of one row of the search screen. */
	private static List<String> chips(ListView rows, int row) {
		ViewGroup flow = (ViewGroup) rows.getAdapter().getView(row, null, rows).findViewById(R.id.flow);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < flow.getChildCount(); i++) words.add(((TextView) flow.getChildAt(i)).getText().toString());
		return words;
	}
}
