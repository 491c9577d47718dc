/*
 * Keeps a growing list of comment ids for the set comic and fetches them page by page from
 * ComicRepository. loadComments fetches the next page on a new thread and posts an event with the
 * result code. commitComment sends a comment and then rebuilds the list from page 0. The list and
 * nextPage are guarded by the instance lock, so a load and the reset after a post never
 * interleave. Callers set comicId, and chapterId for a chapter, before loading.
 */
package com.qualaria.comic.model.comment;

import android.text.TextUtils;

import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.util.EventListeners;

import java.util.ArrayList;
import java.util.List;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;

/**
 * The comments of a comic, page by page (the program's comiccomment, which lists a comic's
 * comments, those on its chapters too), and posting one on the comic or the chapter. Each load
 * adds the next page: UI_REFRESH_COMIC_COMMENT_DATA (UI_REFRESH_COMIC_CHAPTER_COMMENT_DATA when a
 * chapter is set) with 200, or 3 when no more come; a post answers UI_REFRESH_COMMIT_COMMENT.
 */
public class ChapterCommentModel {

    private final EventListeners listeners = new EventListeners();
    private final List<String> comments = new ArrayList<String>();
    private String comicId;
    private String chapterId;
    /**
     * Zero-based index of the page the next load asks for; it advances only after a non-empty
     * page.
     */
    private int nextPage;

    public void register(String name, EventListener listener) {
        listeners.add(name, listener);
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicId() {
        return comicId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /** The ids of the comments loaded so far, newest first. */
    public synchronized List<String> getComments() {
        // A copy taken under the lock, so callers can iterate over it while a load adds to the
        // list.
        return new ArrayList<String>(comments);
    }

    public void loadComments() {
        new Thread() {
            public void run() {
                // The event name is picked when the thread runs, from chapterId at that moment.
                listeners.post(new CommentEvent(TextUtils.isEmpty(chapterId) ? "UI_REFRESH_COMIC_COMMENT_DATA"
                        : "UI_REFRESH_COMIC_CHAPTER_COMMENT_DATA", loadPage()));
            }
        }.start();
    }

    private synchronized int loadPage() {
        List<String> ids = ComicRepository.loadComments(comicId, nextPage);
        // A null page means no answer: NO_NETWORK is returned and nextPage stays, so the same page
        // is asked for next time.
        if (ids == null) return ComicRepository.NO_NETWORK;
        // An empty page marks the end: 3 is returned and nextPage is not advanced.
        if (ids.isEmpty()) return 3;
        comments.addAll(ids);
        nextPage++;
        return ComicRepository.OK;
    }

    /** On success the list starts again from its first page, the new comment on top. */
    public void commitComment(final String content) {
        new Thread() {
            public void run() {
                ChapterObj chapter = ComicRepository.getChapter(chapterId);
                // Order 0 is sent when the chapter is not found or chapterId is unset.
                int code = ComicRepository.sendComment(comicId, chapter == null ? 0 : chapter.getOrder(), content);
                if (code == ComicRepository.OK) {
                    // The reset and reload run under one lock, so a concurrent loadPage cannot
                    // append to the cleared list in between; the reload's own code is not posted.
                    synchronized (ChapterCommentModel.this) {
                        comments.clear();
                        nextPage = 0;
                        loadPage();
                    }
                }
                listeners.post("UI_REFRESH_COMMIT_COMMENT", code);
            }
        }.start();
    }

    public void release() {
        listeners.clear();
    }
}
