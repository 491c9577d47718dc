/*
 * Lists the comments on one chapter of a comic and lets the user post a new one. The comic and
 * chapter ids come from the saved state or the launching intent and are stored on a
 * ChapterCommentModel, which does the loading and posting. The model reports each outcome as an
 * integer status through named events, which are forwarded as handler messages to onCommentsLoaded
 * or onCommentCommitted. Those handlers copy the model's comment list into the adapter and switch
 * between the list, the empty-state text and the error view. A post rejected for login opens the
 * login screen, and a successful login result resubmits the typed text.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetec.base.utils.LogUtil;
import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.qualaria.comic.R;
import com.qualaria.comic.adapter.CommentListAdapter;
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.customview.loading.ErrorView;
import com.qualaria.comic.customview.loading.WvLoadingView;
import com.qualaria.comic.model.comment.ChapterCommentModel;
import com.qualaria.comic.model.comment.CommentEvent;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.analytics.ClickTracker;
import com.qualaria.comic.widget.LoadMoreListView;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;
import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;

public class AllChapterCommentsUI extends BaseFragmentActivity {

    private Context context2 = this;

    /**
     * Created in doBusiness, not init. onCommentsLoaded and onCommentCommitted dereference it, so
     * a status message must only be handled after doBusiness has run and before uiDestroy clears
     * it.
     */
    private CommentListAdapter commentAdapter;
    private ChapterCommentModel commentModel;
    private EditText commentInput;
    private WvLoadingView loadingView;
    private LoadMoreListView commentList;
    private TextView commitButton;
    private ErrorView errorView;
    private TextView emptyView;

    @Override
    protected void handleMessage2(Message msg) {
        // Dispatches the model status, carried in arg1, by message kind: 201 for list loads and
        // 202 for comment posts, as queued by the event callbacks in setListener.
        switch (msg.what) {
            case msgLoadComments:
                onCommentsLoaded(msg.arg1);
                break;
            case msgCommitComment:
                onCommentCommitted(msg.arg1);
                break;
        }
    }

    private final int msgLoadComments = 201;
    private final int msgCommitComment = 202;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ui_all_comments);
        commentModel = new ChapterCommentModel();
        String comicId = null;
        String chapterId = null;
        // Saved state takes priority over the intent. Either id may be null when its source lacks
        // it, and it is passed to the model as is.
        if (savedInstanceState != null) {
            comicId = savedInstanceState.getString("comicid");
            chapterId = savedInstanceState.getString("chapterid");
        } else {
            Intent intent = getIntent();
            comicId = intent.getStringExtra("comicid");
            chapterId = intent.getStringExtra("chapterid");
        }
        commentModel.setComicId(comicId);
        commentModel.setChapterId(chapterId);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the ids under the same keys that init reads, so init's saved-state branch
        // restores the same chapter after the activity is recreated.
        outState.putString("comicid", commentModel.getComicId());
        outState.putString("chapterid", commentModel.getChapterId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        commentList = (LoadMoreListView) findViewById(R.id.lv_page_comments);
        commentList.setLoadMoreCount(2);

        commentInput = (EditText) findViewById(R.id.et_comment);
        ComicInfo comicData = ComicRepository.getComic(commentModel.getComicId());
        // The title is set only when the repository returns the comic; otherwise the layout's own
        // title text stays.
        if (comicData != null) {
            TextView title = (TextView) findViewById(R.id.tv_title_name);
            title.setText(comicData.getName());
        }

        emptyView = (TextView) findViewById(R.id.tv_bg_comment);
        commitButton = ((TextView) findViewById(R.id.tv_commit));
        emptyView.setVisibility(View.GONE);
        errorView = (ErrorView) findViewById(R.id.frame_load_error);
        loadingView = (WvLoadingView) findViewById(R.id.loading_view_type);
        emptyView.setVisibility(View.GONE);
        commentInput.addTextChangedListener(new TextWatcher() {
            // Last text that fit within ten lines, starting empty; it is the value restored when
            // an edit overflows.
            private String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // getLineCount counts the lines as laid out on screen, so wrapped lines count too
                // and the limit depends on the field's width as well as on newline characters.
                int lineCount = commentInput.getLineCount();
                if (lineCount > 10) {// keep the input to at most 10 lines
                    // Reverting replaces the whole text and puts the cursor at the end, so the
                    // entire edit that pushed past ten lines is discarded, not just the extra
                    // line.
                    commentInput.setText(lastText);
                    commentInput.setSelection(lastText.length());
                } else if (lineCount <= 10) {
                    if (s != null) {
                        lastText = s.toString();
                    } else {
                        lastText = "";
                    }
                }
                // The commit button colour follows whether the accepted text is empty: empty uses
                // t_white and any text uses white. Whitespace-only text counts as non-empty here,
                // although submitComment rejects it after trimming.
                if (lastText.isEmpty()) {
                    commitButton.setTextColor(ContextCompat.getColor(context2, R.color.t_white));
                } else {
                    commitButton.setTextColor(ContextCompat.getColor(context2, R.color.white));
                }

            }
        });

    }

    @Override
    public void setListener() {
        bindClickListeners();
        // Both refresh events are treated alike: each must carry the load status as a non-null
        // Integer in its data, which is queued as message 201 for onCommentsLoaded.
        commentModel.register("UI_REFRESH_COMIC_COMMENT_DATA", new EventCallback<CommentEvent>() {
            @Override
            public void onEvent(CommentEvent event) {

                sendMessage(msgLoadComments, ((Integer) event.getData()).intValue(), 0, null);
            }
        });
        commentModel.register("UI_REFRESH_COMIC_CHAPTER_COMMENT_DATA", new EventCallback<CommentEvent>() {
            @Override
            public void onEvent(CommentEvent event) {

                sendMessage(msgLoadComments, ((Integer) event.getData()).intValue(), 0, null);
            }
        });
        // Post results arrive under a separate event and are queued as message 202 for
        // onCommentCommitted.
        commentModel.register("UI_REFRESH_COMMIT_COMMENT", new EventCallback<Event>() {
            @Override
            public void onEvent(Event event) {

                sendMessage(msgCommitComment, ((Integer) event.getData()).intValue(), 0, null);
            }
        });


    }

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        // touching the list hides the keyboard
        commentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives clicks.
                return false;
            }
        });
        commentList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtil.log("AllChapterCommentsUI", "load_more");
                // Load-more uses the same model call as the first load and the refresh button, and
                // its status comes back through the refresh events to onCommentsLoaded.
                commentModel.loadComments();
            }
        });
    }

    /**
     * Code 200 replaces the adapter data and shows the list. Code 3 does the same and adds a
     * no-more footer. Code 4 shows the network-disconnected text. Code 2, or an empty adapter
     * after any code other than 4, shows the prompt to add a comment and opens the keyboard. For
     * example, code 500 with twenty comments already shown only hides the loading view: no branch
     * matches and the adapter is not empty.
     */
    private void onCommentsLoaded(int msg) {
        loadingView.setLoading(false);
        if (msg == 3 || msg == 200) {
            commentAdapter.setData(commentModel.getComments());
        }
        LogUtil.log("AllChapterCommentsUI", msg + ":code");
        if (msg == 200) {
            commentList.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            commentAdapter.notifyDataSetChanged();
            // Ends the load-more state only when this result answers a load-more; a first load or
            // a refresh leaves it alone.
            if (commentList.isLoadingMore()) {
                commentList.finishLoadMore();
            }
        }
        if (msg == 3) {// no more comments
            commentList.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            commentList.setNoMoreData();
            commentList.addNoMoreFooter(LayoutInflater.from(context2).inflate(R.layout.list_no_more_footer_small, null));
            commentAdapter.notifyDataSetChanged();
        }
        if (msg == 4) {
            errorView.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.network_disconnected));
        } else {
            // This check also runs after the 200 and 3 branches, so a successful load that returns
            // no comments still ends on the empty prompt.
            if (msg == 2 || commentAdapter.getCount() == 0) {
                errorView.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.no_comment_add_one));
                showKeyboard(commentInput);

            }
        }
    }

    /**
     * Code 4 shows a network toast. Code 5 opens login for a result with request code 1008. Code 6
     * shows an expired-login toast and opens login the same way. Codes 200 and 3 refresh the list
     * and clear the input, and any other code shows a failure toast. The input is cleared only on
     * success, so after a login prompt the text is still there for onActivityResult to resubmit.
     */
    private void onCommentCommitted(int msg) {

        hideKeyboard();
        if (msg == 4) {
            showToast(R.string.network_disconnected);
        } else if (msg == 5) {
            Navigator.openLoginForResult(context2, null, 1008, true);
        } else if (msg == 6) {
            showToast(R.string.user_login_out_of_time);
            Navigator.openLoginForResult(context2, null, 1008, true);
        } else if (msg == 200) {
            showToast(R.string.send_comment_ok);

            commentAdapter.setData(commentModel.getComments());
            commentList.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            commentAdapter.notifyDataSetChanged();
            if (commentList.isLoadingMore()) {
                commentList.finishLoadMore();
            }
            // Scrolls back to the first row after the refresh; the code 3 branch below does not
            // scroll.
            commentList.smoothScrollToPosition(0);
            commentInput.setText("");
        } else if (msg == 3) {
            showToast(R.string.send_comment_ok);

            commentAdapter.setData(commentModel.getComments());
            commentList.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            commentList.setNoMoreData();
            commentList.addNoMoreFooter(LayoutInflater.from(context2).inflate(R.layout.list_no_more_footer_small, null));
            commentAdapter.notifyDataSetChanged();
            commentInput.setText("");
        } else {
            showToast(R.string.send_comment_fail);
        }
    }

    @Override
    public void doBusiness() {
        // The adapter is built and attached before the first load starts, because the load result
        // is written into it.
        commentAdapter = new CommentListAdapter(this);
        commentAdapter.setOnCommentClickListener(new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onAvatarClick(View view, CommentObjData data) {
                Navigator.openCommentDetail(context2, data, false);
            }

            @Override
            public void onContentClick(View view, CommentObjData data) {
                Navigator.openCommentDetail(context2, data, false);
            }

            @Override
            public void onLikeClick(View view, CommentObjData data) {
                commentAdapter.like(data);
            }
        });

        commentAdapter.setType(-1);
        commentList.setAdapter(commentAdapter);
        loadingView.setLoading(true);
        // The loading view stays shown until a load status reaches onCommentsLoaded, which hides
        // it for every code.
        commentModel.loadComments();
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_commit) {
            ClickTracker.track(this, "send_comment", "发送评论");
            submitComment();
        } else if (id == R.id.tv_refresh) {
            ClickTracker.track(this, "refresh_comment", "刷新评论");
            // Refresh shows the loading view again and repeats the load; its result is handled
            // like any other load.
            loadingView.setLoading(true);
            commentModel.loadComments();
        }
    }


    private void submitComment() {
        // Trims before checking, so whitespace-only input shows the empty-comment toast and sends
        // nothing. Otherwise the trimmed text goes to the model, and its status returns as message
        // 202.
        String cmt = commentInput.getText().toString().trim();
        if (cmt.length() > 0) {
            commentModel.commitComment(cmt);
        } else {
            showToast(R.string.comment_empty);
        }
    }

    @Override
    public void uiDestroy() {
        // Each release is guarded and followed by clearing the reference, so a second call does
        // nothing.
        if (commentAdapter != null) {
            commentAdapter.release();
            commentAdapter = null;
        }
        if (commentModel != null) {
            commentModel.release();
            commentModel = null;
        }

        if (context2 != null) {
            context2 = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A retry happens only when result code 1101 answers login request 1008 with login_state
        // true; a cancelled or failed login leaves the text unsent. The retry reads the input
        // again, which still holds the text because a rejected post never clears it.
        if (resultCode == 1101 && requestCode == 1008) {
            if (data != null && data.getBooleanExtra("login_state", false)) {
                submitComment();
            }
        }


    }
}
