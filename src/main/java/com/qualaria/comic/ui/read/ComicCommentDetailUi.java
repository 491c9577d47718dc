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
import com.qualaria.comic.base.BaseFragmentActivity;
import com.qualaria.comic.imageloader.ImageLoader;

import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;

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

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.five_ui_comment_detail);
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
    }

    @Override
    public void doBusiness() {
        bindComment(comment);
    }

    @Override
    public void viewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if(id==R.id.tv_comment_praise){
            showToast("点赞");
        }
    }

    @Override
    public void uiDestroy() {

    }

    private void bindComment(CommentObjData comment) {
        if(comment!=null) {
            ImageLoader.load(this, comment.getAuthorAvatar(), avatarView,Priority.HIGH);
            usernameView.setText(comment.getAuthorName());
            timeView.setText(DateUtils.formatTime(comment.getCreated()));
            contentView.setText(comment.getContent());
        }
    }
}
