/*
 * Shows one comment with its author, time, text, reply count and like count, lists the comment's
 * replies, and lets the user like the comment or post a reply. The comment arrives as a parcelable
 * under "COMMENT_DETAIL" and is saved back under the same key, so the screen keeps it across
 * recreation. Network calls run on plain background threads and report back through sendMessage.
 * handleMessage2 then turns each result code into a toast, a login screen or a local change to the
 * counts. doBusiness needs the views found in initView and the comment read in init, so those must
 * run before it.
 */
package com.qualaria.comic.ui.read;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.beltetec.base.utils.base.DateUtils;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.CommentListAdapter;
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.navigation.Navigator;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;

import java.util.List;

public class ComicCommentDetailUi extends BaseFragmentActivity {
    private ImageView avatarView;
    private TextView usernameView,
            timeView,
            contentView,
            countsView,
            praiseView,
            praiseCountsView,
            commitView;
    private EditText replyInput;
    private ListView commentList;
    private CommentObjData comment;
    private CommentListAdapter replyAdapter;
    /**
     * Message codes for the handler. The server result travels in arg1: 200 is success, 3 is
     * already liked, 4 is no network and 5 is login needed.
     */
    private final int MSG_REPLIES = 601, MSG_REPLY = 602, MSG_LIKE = 603;

    /** The replies (replycomment), a reply sent (writereplycomment) and a like (upcomment). */
    @Override
    @SuppressWarnings("unchecked")
    protected void handleMessage2(Message msg) {
        if (msg.what == MSG_REPLIES) {
            // The list built in loadReplies is cast back here, which is why the method suppresses
            // unchecked warnings.
            replyAdapter.setData((List<String>) msg.obj);
            replyAdapter.notifyDataSetChanged();
        } else if (msg.arg1 == 5) {
            Navigator.openLogin(context, null, true);
        } else if (msg.what == MSG_REPLY && msg.arg1 == 200) {
            showToast(R.string.send_comment_ok);
            replyInput.setText("");
            // The reply count is raised locally rather than reloading the comment; for example, a
            // comment with 3 replies shows 4. The reply list is then fetched again so the new
            // reply appears.
            comment.setReplies(comment.getReplies() + 1);
            bindComment(comment);
            loadReplies();
        } else if (msg.what == MSG_LIKE && msg.arg1 == 200) {
            // The like count is raised locally, so 10 likes become 11 without a reload.
            comment.setLikes(comment.getLikes() + 1);
            bindComment(comment);
        } else if (msg.what == MSG_LIKE && msg.arg1 == 3) {
            showToast(R.string.has_praise);
        } else {
            // Every remaining case lands here. Code 4 shows the network toast, and anything else,
            // including a failed like, shows the send-failure text.
            showToast(msg.arg1 == 4 ? R.string.network_disconnected : R.string.send_comment_fail);
        }
    }

    /**
     * Fetches the reply ids off the main thread. A null result is dropped, and nothing is posted
     * once the activity is destroyed.
     */
    private void loadReplies() {
        new Thread() {
            public void run() {
                List<String> ids = ComicRepository.loadReplies(comment.getId(), 0);
                if (ids != null && !isDestroyed()) sendMessage(MSG_REPLIES, 200, 0, ids);
            }
        }.start();
    }

    /**
     * One worker serves both actions: a null reply means a like, and a non-null reply is posted as
     * text. The returned code goes out in arg1 under the given what, so handleMessage2 can tell
     * the two results apart.
     */
    private void send(final int what, final String reply) {
        new Thread() {
            public void run() {
                int code = reply == null ? ComicRepository.likeComment(comment.getId())
                        : ComicRepository.sendReply(comment.getId(), reply);
                if (!isDestroyed()) sendMessage(what, code, 0, null);
            }
        }.start();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.five_ui_comment_detail);
        // Saved state wins over the intent, so a recreated screen keeps the counts it raised
        // locally rather than the counts it was opened with.
        if (savedInstanceState != null) {
            comment = savedInstanceState.getParcelable("COMMENT_DETAIL");
        } else {
            comment = getIntent().getParcelableExtra("COMMENT_DETAIL");
        }
    }

    @Override
    public void initView() {
        ((TextView)findViewById(R.id.tv_title_name)).setText("评论详情");
        avatarView=(ImageView)findViewById(R.id.iv_comment_user_head);
        usernameView=(TextView)findViewById(R.id.tv_comment_username);
        timeView=(TextView)findViewById(R.id.tv_comment_time);
        contentView=(TextView)findViewById(R.id.tv_comment_msg);
        countsView=(TextView)findViewById(R.id.tv_comment_counts);
        praiseView=(TextView)findViewById(R.id.tv_comment_praise);
        praiseCountsView=(TextView)findViewById(R.id.tv_comment_praise_counts);
        replyInput=(EditText)findViewById(R.id.et_comment);
        replyInput.setHint("回复TA~");
        commitView=(TextView)findViewById(R.id.tv_commit);
        commentList=(ListView)findViewById(R.id.lv_list);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        praiseView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
        replyAdapter = new CommentListAdapter(context);
        commentList.setAdapter(replyAdapter);
        bindComment(comment);
        // Replies are only fetched when a comment was supplied, since the fetch needs its id.
        // bindComment already ignores null.
        if (comment != null) loadReplies();
    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (comment == null) {
            return;
        } else if(id==R.id.tv_comment_praise){
            send(MSG_LIKE, null);
        } else if (id == R.id.tv_commit) {
            // The text is trimmed, so input of only spaces counts as empty and shows a toast
            // instead of being sent.
            String reply = replyInput.getText().toString().trim();
            if (reply.isEmpty()) {
                showToast(R.string.comment_empty);
            } else {
                send(MSG_REPLY, reply);
            }
        }
    }

    @Override
    public void uiDestroy() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current object, which includes any counts raised since the screen opened.
        outState.putParcelable("COMMENT_DETAIL", comment);
    }

    /**
     * Fills the header views from the given comment and leaves them untouched for null. It runs
     * again after each local count change.
     */
    private void bindComment(CommentObjData comment) {
        if(comment!=null) {
            ImageLoader.load(this, comment.getAuthorAvatar(), avatarView,Priority.HIGH);
            usernameView.setText(comment.getAuthorName());
            timeView.setText(DateUtils.formatTime(comment.getCreated()));
            contentView.setText(comment.getContent());
            countsView.setText(String.valueOf(comment.getReplies()));
            praiseCountsView.setText(String.valueOf(comment.getLikes()));
        }
    }
}
