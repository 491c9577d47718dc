/*
 * Drives a comic's comment list, a single comment's screen and the reading history reached from
 * the me page, checking both the views and what the test server's store recorded. Each test first
 * seeds the store or the local history database, then clicks through the screens and waits on
 * asynchronous loads with waitFor. Screens a click starts are taken from the shadow's queue of
 * started intents, and getNextStartedActivity removes the intent it returns, so each intent can be
 * read only once. Helpers such as openComicFromRecommend, page, find, item and text come from
 * F3ReadTest, and startF3, started, logIn and server come from AppTest.
 */
package com.qualaria.comic.f3;

import static com.qualaria.comic.f3.F3ReadTest.item;
import static com.qualaria.comic.f3.F3ReadTest.find;
import static com.qualaria.comic.f3.F3ReadTest.openComicFromRecommend;
import static com.qualaria.comic.f3.F3ReadTest.page;
import static com.qualaria.comic.f3.F3ReadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.AppTest;
import com.qualaria.comic.R;
import com.qualaria.comic.ui.AllChapterCommentsUI;
import com.qualaria.comic.ui.MainUI;
import com.qualaria.comic.ui.read.ComicChapterUi;
import com.qualaria.comic.ui.read.ComicCommentDetailUi;
import com.qualaria.comic.ui.read.ComicHistoryUi;
import com.qualaria.comic.ui.read.ComicReadUi;
import com.qualaria.comic.web.js.JsBridge;

import comic.qingman.lib.uimoudel.comic.data.ComicHistory;
import comic.qingman.lib.uimoudel.comic.manager.ComicManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The newer version's comments of a comic and its reading history, from its splash.
 */
public class F3CommentHistoryTest extends AppTest {

	@Test
	public void commentsFromTheDetail() throws Exception {
		// Twelve comments numbered 1 to 12 are written in order, so the twelfth is the newest and
		// heads the list, and the list holds more than one page of ten.
		for (int i = 1; i <= 12; i++) {
			server.getStore().WriteComment("1", "1", "2", "第" + i + "条评论");
		}
		MainUI main = startF3();
		ComicChapterUi detail = openComicFromRecommend(main, "1");
		detail.findViewById(R.id.tv_comic_comment_more).performClick();
		AllChapterCommentsUI comments = started(detail, AllChapterCommentsUI.class);
		ListView list = (ListView) comments.findViewById(R.id.lv_page_comments);
		// the first page: the ten newest; scrolling on loads the rest
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content);
		assertEquals("第12条评论", first.getText().toString());
		// The row count expected after scrolling is the ten already shown plus the comments the
		// store returns for the other page arguments; the assert below needs at least one of
		// those, or the scroll would have nothing to load.
		int all = 10 + server.getStore().ComicComment("1", "0", "1").getJSONObject("data").getJSONArray("comment_arr").length();
		assertTrue(all > 10);
		// Each poll scrolls to the last row and drains the main looper, so the list's load-more
		// request can run and post its rows; polling stops once the adapter holds at least all
		// rows.
		waitFor(() -> {
			list.smoothScrollToPosition(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			return list.getAdapter().getCount() >= all;
		});

		// an empty comment is not sent; one from nobody asks for a login, then goes out
		((EditText) comments.findViewById(R.id.et_comment)).setText("   ");
		comments.findViewById(R.id.tv_commit).performClick();
		// Whitespace-only text is refused with the comment_empty toast before anything
		// asynchronous happens, since no wait comes before this assert.
		assertEquals(context.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.et_comment)).setText("登录后发的评论");
		comments.findViewById(R.id.tv_commit).performClick();
		// With nobody logged in, the commit starts the login screen instead of sending; the wait
		// covers the case where the start is posted.
		waitFor(() -> shadowOf(comments).peekNextStartedActivity() != null);
		Intent login = shadowOf(comments).getNextStartedActivity();
		assertEquals("com.qualaria.comic.ui.login.UserLoginUi", login.getComponent().getClassName());
		// The account is logged in directly, and the login screen's answer with login_state true
		// is then delivered by hand; the comments screen sends the pending text on that answer.
		logIn("13800000001", "123456", context);
		shadowOf(comments).receiveResult(login, 1101, new Intent().putExtra("login_state", true));
		waitFor(() -> context.getString(R.string.send_comment_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The new comment is now in the store, at row 0 of the list, and the input field has been
		// cleared.
		assertTrue(server.getStore().ComicComment("1", "1", "0").toString().contains("登录后发的评论"));
		assertEquals("登录后发的评论", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content))
				.getText().toString());
		assertEquals("", ((EditText) comments.findViewById(R.id.et_comment)).getText().toString());

		// a like in the list counts once
		list.getAdapter().getView(2, null, list).findViewById(R.id.tv_like).performClick();
		// Rows are rebuilt through getView on every read, because the adapter's views are not
		// kept; row 2's first like turns its label into "赞 1".
		waitFor(() -> "赞 1".equals(text(list.getAdapter().getView(2, null, list), R.id.tv_like)));
		// A second like on the same row brings the has_praise toast and no second count.
		list.getAdapter().getView(2, null, list).findViewById(R.id.tv_like).performClick();
		waitFor(() -> context.getString(R.string.has_praise).equals(ShadowToast.getTextOfLatestToast()));

		// a comment opens on its own
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content).performClick();
		// The detail screen is built from the intent the click queued, not from started(), so the
		// test keeps its controller for the recreate further down.
		ActivityController<ComicCommentDetailUi> control = Robolectric.buildActivity(ComicCommentDetailUi.class,
				shadowOf(comments).getNextStartedActivity()).setup();
		ComicCommentDetailUi one = control.get();
		// Row 1 is the twelfth comment, because the comment just posted took row 0.
		assertEquals("第12条评论", text(one, R.id.tv_comment_msg));
		// The id is read from the store's entry at index 1, the same comment as row 1; the reply
		// check below looks up replies by this id.
		String id = server.getStore().ComicComment("1", "1", "0").getJSONObject("data").getJSONArray("comment_arr")
				.getJSONObject(1).getString("id");

		// its like
		one.findViewById(R.id.tv_comment_praise).performClick();
		waitFor(() -> "1".equals(text(one, R.id.tv_comment_praise_counts)));
		// The like is recorded on the server too, as a hot_number of "1" on that comment.
		assertEquals("1", server.getStore().ComicComment("1", "1", "0").getJSONObject("data").getJSONArray("comment_arr")
				.getJSONObject(1).getString("hot_number"));

		// an empty reply is not sent; a reply reaches the server and the replies
		((EditText) one.findViewById(R.id.et_comment)).setText("");
		one.findViewById(R.id.tv_commit).performClick();
		assertEquals(context.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		((EditText) one.findViewById(R.id.et_comment)).setText("回复一下");
		one.findViewById(R.id.tv_commit).performClick();
		ListView replies = (ListView) one.findViewById(R.id.lv_list);
		// The sent reply appears as the only row of the reply list, and the reply count above it
		// shows 1.
		waitFor(() -> replies.getAdapter().getCount() == 1);
		assertEquals("回复一下", ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_content))
				.getText().toString());
		assertEquals("1", text(one, R.id.tv_comment_counts));
		assertTrue(server.getStore().ReplyComment(id, "1", "0").toString().contains("回复一下"));

		// turned, the screen still shows the comment with its counts and replies; a like still goes out
		ComicCommentDetailUi turned = control.recreate().get();
		assertEquals("第12条评论", text(turned, R.id.tv_comment_msg));
		assertEquals("1", text(turned, R.id.tv_comment_praise_counts));
		ListView again = (ListView) turned.findViewById(R.id.lv_list);
		waitFor(() -> again.getAdapter().getCount() == 1);
		turned.findViewById(R.id.tv_comment_praise).performClick();
		// The like was already counted before the recreate, so this click only brings the
		// has_praise toast.
		waitFor(() -> context.getString(R.string.has_praise).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Reads a chapter of a comic from the recommend page's link, until its pages show. */
	private void read(MainUI main, String comicId, String order) throws Exception {
		// Calls the recommend page's "comic" JavaScript interface directly, as the page's script
		// would, then builds the reader from the intent that call queued. The reader counts as
		// open once its page list holds more than one item. It is then taken through pause, stop
		// and destroy, so each read finishes its whole lifecycle before the next one starts; the
		// history test counts on both reads being listed afterwards.
		WebView web = find(page(main, 1), WebView.class);
		((JsBridge) shadowOf(web).getJavascriptInterface("comic")).openReader(comicId, order);
		Intent next = shadowOf((Activity) web.getContext()).getNextStartedActivity();
		ActivityController<ComicReadUi> control = Robolectric.buildActivity(ComicReadUi.class, next).setup();
		RecyclerView pages = (RecyclerView) control.get().findViewById(R.id.rv_list);
		waitFor(() -> pages.getAdapter().getItemCount() > 1);
		control.pause().stop().destroy();
	}

	@Test
	public void historyFromTheMePage() throws Exception {
		// A history entry is inserted for comic "4", stamped 8 × 24 × 3600 × 1000 = 691,200,000 ms
		// (eight days) ago; the long factor keeps the product from overflowing int.
		MainUI main = startF3();
		// a comic read eight days ago has left the history
		ComicManager.getInstance().getSession().getComicHistoryDataDao()
				.insert(new ComicHistory(null, "4", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
		// Comic "1" is read from chapter order "2" and comic "3" from order "1", so comic 3 is the
		// newest entry and comic 1 the older one.
		read(main, "1", "2");
		read(main, "3", "1");

		// Page index 4 is the me page.
		View history = page(main, 4).findViewById(R.id.la_my_history);
		history.performClick();
		ComicHistoryUi ui = started((Activity) history.getContext(), ComicHistoryUi.class);
		RecyclerView list = (RecyclerView) ui.findViewById(R.id.rv_list);
		// Only the two fresh reads are listed; the eight-day-old entry is left out.
		assertEquals(2, list.getAdapter().getItemCount());
		View newest = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("猫咪事务所", text(newest, R.id.tv_name));
		// The older row is comic 1, shown as read up to its second chapter.
		assertEquals("读到2话", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_chapter));

		// the order toggle shows the oldest first
		ui.findViewById(R.id.ll_change_order).performClick();
		// The looper is drained so the re-sorted list is bound before its first row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("星海少年", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));

		// adding to the shelf needs a login, then puts it on the user's subscriptions
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add).performClick();
		// Adding without a login starts the login screen instead of adding.
		waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
		assertEquals("com.qualaria.comic.ui.login.UserLoginUi",
				shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		logIn("13800000001", "123456", context);
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add).performClick();
		waitFor(() -> context.getString(R.string.has_add_book_ok).equals(ShadowToast.getTextOfLatestToast()));
		// After logging in, the same click adds the comic to the user's collection in the store,
		// and the row's add button is hidden.
		assertTrue(server.getStore().UserComicCollect("1", "0").toString().contains("星海少年"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add).getVisibility());

		// the comic opens where it was left: its second chapter marked
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		ComicChapterUi detail = started(ui, ComicChapterUi.class);
		// The detail screen is read only after its loading title is gone, so its chapter list is
		// filled.
		waitFor(() -> detail.findViewById(R.id.loading_title).getVisibility() == View.GONE);
		RecyclerView chapters = (RecyclerView) detail.findViewById(R.id.rv_all_chapters);
		assertFalse(item(chapters, 0).findViewById(R.id.tv_chapter).isSelected());
		// Index 1, the second chapter, is the one selected, matching order "2" from the earlier
		// read.
		assertTrue(item(chapters, 1).findViewById(R.id.tv_chapter).isSelected());
	}
}
