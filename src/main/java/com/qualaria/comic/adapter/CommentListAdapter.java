/*
 * Binds comment rows whose data is fetched from ComicRepository by id at each bind. Clicks on a
 * row's head picture, text, reply and like views go to whichever of the two listener kinds is set,
 * or to both. like sends the like on a new thread and applies the result back on the main thread.
 * setData only swaps the ids, so the caller calls notifyDataSetChanged afterwards, while like
 * refreshes by itself on success.
 */
package com.qualaria.comic.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualaria.comic.R;
import com.qualaria.comic.imageloader.ImageLoader;
import com.qualaria.comic.navigation.Navigator;
import com.qualaria.comic.ui.util.ComicTextUtils;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.cbdata.CommentObjData;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments by id: head picture, name, time, text and a like button. The detail screen lists at most
 * maxCount of them; the comment screens list all.
 */
public class CommentListAdapter extends BaseAdapter {

    /** The detail screen's clicks: a comment, its reply button, its like button. */
    public interface OnCommentActionListener {
        void onCommentClick(View view, CommentObjData comment);

        void onReplyClick(View view, CommentObjData comment);

        void onLikeClick(View view, CommentObjData comment);
    }

    /** The comment screens' clicks: the head picture, the text, the like button. */
    public interface OnCommentClickListener {
        void onAvatarClick(View view, CommentObjData data);

        void onContentClick(View view, CommentObjData data);

        void onLikeClick(View view, CommentObjData data);
    }

    private final Context context;
    private List<String> ids = new ArrayList<String>();
    /**
     * There is no limit by default; getCount caps the row count at this, so 12 ids with a maximum
     * of 3 show 3 rows.
     */
    private int maxCount = Integer.MAX_VALUE;
    private OnCommentActionListener actionListener;
    private OnCommentClickListener clickListener;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.clickListener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The list's kind (-1: all comments of a comic); every kind shows the same rows. */
    public void setType(int type) {
    }

    public void setData(List<String> ids) {
        // Copies the list so later changes by the caller don't change the rows; nothing is redrawn
        // here.
        this.ids = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
    }

    /** Likes the comment (upcomment): its count goes up, or a toast tells why not; nobody signed in opens the login. */
    public void like(final CommentObjData comment) {
        // The request blocks, so it runs on its own thread; the views and the toast must be
        // touched on the main thread, hence the handler on the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final int code = ComicRepository.likeComment(comment.getId());
                main.post(new Runnable() {
                    public void run() {
                        if (code == 200) {
                            // Counts the like on the comment object handed in, without asking the
                            // server for the new total.
                            comment.setLikes(comment.getLikes() + 1);
                            notifyDataSetChanged();
                        } else if (code == 5) {
                            Navigator.openLogin(context, null, true);
                        } else {
                            Toast.makeText(context, code == 3 ? R.string.has_praise : R.string.network_disconnected_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    public void release() {
        actionListener = null;
        // Drops both listeners so rows clicked later call nothing.
        clickListener = null;
    }

    @Override
    public int getCount() {
        return Math.min(ids.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        // Looked up afresh each time; it is null when the repository has no comment for that id,
        // and getView then shows an empty row.
        return ComicRepository.getComment(ids.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
        final CommentObjData comment = (CommentObjData) getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView like = (TextView) convertView.findViewById(R.id.tv_like);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment == null ? "" : comment.getAuthorName());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(comment == null ? "" : ComicTextUtils.formatDate(comment.getCreated()));
        content.setText(comment == null ? "" : comment.getContent());
        like.setText("赞 " + (comment == null ? 0 : comment.getLikes()));
        // Clears the head picture left by a recycled row before loading this one.
        avatar.setImageDrawable(null);
        if (comment != null) ImageLoader.displayImage(context, comment.getAuthorAvatar(), avatar);
        // Made anew for each bind so it holds this row's comment; a recycled view would otherwise
        // report the comment it showed before.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without data reports no clicks.
                if (comment == null) return;
                // Each view maps to one call per listener kind: like goes to both onLikeClick;
                // reply to onReplyClick or onContentClick; head picture to onCommentClick or
                // onAvatarClick; any other view, here the text, to onCommentClick or
                // onContentClick.
                if (v.getId() == R.id.tv_like) {
                    if (actionListener != null) actionListener.onLikeClick(v, comment);
                    if (clickListener != null) clickListener.onLikeClick(v, comment);
                } else if (v.getId() == R.id.tv_reply) {
                    if (actionListener != null) actionListener.onReplyClick(v, comment);
                    if (clickListener != null) clickListener.onContentClick(v, comment);
                } else if (v.getId() == R.id.iv_avatar) {
                    if (actionListener != null) actionListener.onCommentClick(v, comment);
                    if (clickListener != null) clickListener.onAvatarClick(v, comment);
                } else {
                    if (actionListener != null) actionListener.onCommentClick(v, comment);
                    if (clickListener != null) clickListener.onContentClick(v, comment);
                }
            }
        };
        avatar.setOnClickListener(click);
        content.setOnClickListener(click);
        like.setOnClickListener(click);
        // The reply view is not held in a variable; it gets the same listener, which tells the
        // views apart by id.
        convertView.findViewById(R.id.tv_reply).setOnClickListener(click);
        return convertView;
    }
}
