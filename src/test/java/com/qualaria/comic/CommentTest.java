/*
 * Robolectric tests for comments on a comic's detail screen and on the reader's comment screen.
 * Each test seeds or reads comments through the test server's store and drives the screens by
 * clicks. It compares each shown comment row with the server's answer as a "text/likes/replies"
 * string. Screens are built from the intents the previous screen started, so each step depends on
 * the click before it.
 */
package com.qualaria.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualaria.comic.ui.CataLogFramentUI;
import com.qualaria.comic.ui.ConnCommentUI;
import com.qualaria.comic.ui.ConnectUI;
import com.qualaria.comic.ui.HomeUI;
import com.qualaria.comic.ui.InputCommentUI;
import com.qualaria.comic.ui.ReplyCommentUI;
import com.qualaria.comic.user.UserLogInUI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends AppTest {

	/** "text/likes/replies" of each comment row a list shows, below its header rows. */
	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Header rows come first in the adapter's positions and are skipped, so row 0 of the
		// result is the first comment.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView likes = (TextView) row.findViewById(R.id.tv_good_num), replies = (TextView) row.findViewById(R.id.tv_reply);
			rows.add(((TextView) row.findViewById(R.id.tv_commentmsg)).getText() + "/" + likes.getText() + "/" + replies.getText());
		}
		return rows;
	}

	/** The same of every page the server answers for the comic, as user 1 asks. */
	private List<JSONObject> serverComments(String comicId) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		// At most 10 pages are read, stopping at the first empty page, and all are asked for as
		// user "1" like the logged-in app.
		for (int page = 0; page < 10; page++) {
			JSONArray a = server.getStore().ComicComment(comicId, "1", String.valueOf(page)).getJSONObject("data").getJSONArray("comment_arr");
			if (a.length() == 0) break;
			for (int i = 0; i < a.length(); i++) all.add(a.getJSONObject(i));
		}
		return all;
	}

	private List<String> serverRows(String comicId) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (JSONObject c : serverComments(comicId)) {
			// Same "text/likes/replies" format as `shown`, so the two lists compare row for row.
			rows.add(c.getString("order_comment_msg") + "/" + c.getString("hot_number") + "/" + c.getString("reply_number"));
		}
		return rows;
	}

	private static InputCommentUI write(InputCommentUI input, String text) {
		((EditText) input.findViewById(R.id.ed_comic_commend)).setText(text);
		input.findViewById(R.id.btn_commend).performClick();
		// The input screen is returned for chaining, or to try again after a refused text.
		return input;
	}

	/** The text of each reply the server answers, as user 1 asks. */
	private List<String> serverReplies(String commentId) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Only page 0 of the replies is read.
		JSONArray a = server.getStore().ReplyComment(commentId, "1", "0").getJSONObject("data").getJSONArray("comment_arr");
		for (int i = 0; i < a.length(); i++) {
			rows.add(a.getJSONObject(i).getString("order_comment_msg"));
		}
		return rows;
	}

	@Test
	public void detailCommentsPageAndTakeANewCommentAReplyAndOneLike() throws Exception {
		for (int i = 1; i <= 11; i++) {
			server.getStore().WriteComment("1", "1", "2", "第" + i + "条");	// a second page of comments
		}
		server.getStore().WriteReplyComment("2", "2", "同感");	// a reply to the user's own seed comment
		HomeUI home = startHome();
		logIn();
		CataLogFramentUI detail = openDetail(home, "星海少年");
		final ListView list = (ListView) detail.findViewById(R.id.lv_comment);
		list.setSelection(list.getAdapter().getCount() - 1);	// near the end the next page loads
		// All 13 comments of both pages must be listed once the second page has loaded.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals(serverRows("1"), shown(list));

		detail.findViewById(R.id.iv_input_comment).performClick();
		final InputCommentUI input = write(Robolectric.buildActivity(InputCommentUI.class,
				shadowOf(detail).getNextStartedActivity()).setup().get(), "第三话什么时候出？");
		// Sending finishes the input screen, and the list must grow by one without reopening. The
		// server must list the new comment first.
		waitFor(() -> input.isFinishing() && list.getAdapter().getCount() == 14);
		assertEquals("第三话什么时候出？", serverComments("1").get(0).getString("order_comment_msg"));
		assertEquals(serverRows("1"), shown(list));
		// The comments tab title is the first child of `line_title`'s second child and must show
		// the server's total count.
		TextView title = (TextView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.line_title)).getChildAt(1)).getChildAt(0);
		assertEquals("评论(" + serverComments("1").size() + ")", title.getText().toString());

		// The seed comment with 0 likes and the one reply seeded above.
		int row = shown(list).indexOf("风暴那一页画得真好。/0/1");
		list.getAdapter().getView(row, null, list).performClick();
		final ReplyCommentUI reply = Robolectric.buildActivity(ReplyCommentUI.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final ListView replies = (ListView) reply.findViewById(R.id.lv_reply_comment);
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
		reply.findViewById(R.id.iv_input_comment).performClick();
		write(Robolectric.buildActivity(InputCommentUI.class, shadowOf(reply).getNextStartedActivity()).setup().get(), "谢谢");
		waitFor(() -> replies.getAdapter().getCount() == 3);
		List<String> replyTexts = new ArrayList<String>();
		// Only the text before the first '/' is compared, since the reply rows are checked for
		// text alone.
		for (String r : shown(replies)) replyTexts.add(r.substring(0, r.indexOf('/')));
		assertEquals(serverReplies("2"), replyTexts);

		final TextView likes = (TextView) reply.findViewById(R.id.tv_good_num);
		reply.findViewById(R.id.line_comment_like).performClick();
		// The first tap must raise the like count to 1 once the server answers.
		waitFor(() -> likes.getText().toString().equals("1"));
		reply.findViewById(R.id.line_comment_like).performClick();
		// A second tap on the same comment is refused with a toast.
		assertEquals(context.getString(R.string.already_click_like), ShadowToast.getTextOfLatestToast());
		assertEquals(serverRows("1"), shown(list));
		// The detail list behind must already show the new like and the second reply for that
		// comment.
		assertEquals("风暴那一页画得真好。/1/2", shown(list).get(row));
	}

	@Test
	public void readerCommentsAskForLoginRefuseAnEmptyOneAndTakeANewOne() throws Exception {
		HomeUI home = startHome();
		CataLogFramentUI detail = openDetail(home, "猫咪事务所");
		detail.findViewById(R.id.tv_goonread).performClick();
		ConnectUI reader = Robolectric.buildActivity(ConnectUI.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		reader.findViewById(R.id.lv_comment).performClick();
		final ConnCommentUI comments = Robolectric.buildActivity(ConnCommentUI.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(serverRows("3"), shown(list));

		comments.findViewById(R.id.iv_input_comment).performClick();
		// Without a login, the write button opens the login screen instead of the input screen.
		assertEquals(UserLogInUI.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		logIn();
		comments.findViewById(R.id.iv_input_comment).performClick();
		final InputCommentUI input = write(Robolectric.buildActivity(InputCommentUI.class,
				shadowOf(comments).getNextStartedActivity()).setup().get(), "   ");
		assertEquals(context.getString(R.string.input_not), ShadowToast.getTextOfLatestToast());
		// A whitespace-only comment is refused, and the input screen stays open for another try.
		assertFalse(input.isFinishing());

		write(input, "拖鞋找到了！");
		// The list must reach 2 rows after the one new comment.
		waitFor(() -> input.isFinishing() && list.getAdapter().getCount() == 2);
		assertEquals(serverRows("3"), shown(list));
		assertEquals("拖鞋找到了！", serverComments("3").get(0).getString("order_comment_msg"));
	}
}
