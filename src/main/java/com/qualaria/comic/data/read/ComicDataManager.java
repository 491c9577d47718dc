/*
 * Wraps ComicRepository and a ComicController for one comic. Loading the comic goes through the
 * controller, whose callback may reset the current chapter before passing the event on. Page
 * loads, comments and praise each run on a new thread and post their result code through
 * listeners, from that thread. The set requested stops a chapter from being loaded twice, while a
 * failed load frees the chapter to be tried again. curChapterId is shared state: the constructor
 * sets it, the comic-data callback may change it, and setCurChapter and recordChapter change it
 * too.
 */
package com.qualaria.comic.data.read;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.core.EventCallback;
import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.controller.comic.ComicController;
import com.qualaria.comic.util.EventListeners;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.comic.model.ChapterObj;
import comic.qingman.lib.uimoudel.comic.model.ComicInfo;

/**
 * The data of the reader: the comic with its chapters (comicinfo), the pages of each chapter read
 * (comiccontent), the comics recommended at the end, comments and the last chapter read. Results
 * are posted to this object's listeners with a result code (200 done, 3 read from the phone,
 * 4 no network, 5 not signed in, 6 login refused): UI_REFRESH_COMIC_DATA, UI_REFRESH_CHAPTER_DATA
 * and UI_REFRESH_COMIC_CHAPTER_COMMENT_DATA (ComicDataEvent, with the chapter), UI_REFRESH_COMMIT_COMMENT,
 * UI_REFRESH_PRAISE_CHAPTER.
 */
public class ComicDataManager {

    private final String comicId;
    private String curChapterId;
    private final EventListeners listeners = new EventListeners();
    /**
     * Holds the ids of chapters whose pages are loading or loaded. Access is guarded by this
     * object, because load threads remove ids from it.
     */
    private final Set<String> requested = new HashSet<String>();
    private final ComicController comic = new ComicController();
    /**
     * Set when a send starts, not when the server accepts the comment.
     */
    private long lastCommentTime;

    public ComicDataManager(String comicId, String chapterId) {
        this.comicId = comicId;
        this.curChapterId = chapterId;
        comic.setComicId(comicId);
        comic.registerEvent("UI_REFRESH_COMIC_DATA", new EventCallback<Event>() {
            public void onEvent(Event event) {
                int code = (Integer) event.getData();
                // Only after a successful or local load does a current chapter the repository does
                // not know fall back to the comic's first chapter. The event is passed on in every
                // case.
                if ((code == 200 || code == 3) && ComicRepository.getChapter(curChapterId) == null) {
                    List<String> ids = getChapterIds();
                    if (!ids.isEmpty()) curChapterId = ids.get(0);
                }
                listeners.post(event);
            }
        });
    }

    public void register(String name, EventListener listener) {
        listeners.add(name, listener);
    }

    /** Loads the comic; a reader opened on no known chapter starts at the first. */
    public void loadData() {
        comic.requestComicData(comicId, true);
    }

    public void reload() {
        reset();
        loadData();
    }

    /** Chapters already asked for may be asked for again. */
    public synchronized void reset() {
        requested.clear();
    }

    /** Loads the pages of the chapter (direction 0), or of the one before (-1) or after (1) it. */
    public void requestChapter(String chapterId, int direction) {
        List<String> ids = getChapterIds();
        // An unknown chapter gives indexOf -1. With direction 0 that falls out of range and
        // nothing happens, but with direction 1 it loads the first chapter. With ids [a, b, c],
        // requestChapter(b, 1) loads c.
        int index = ids.indexOf(chapterId) + direction;
        if (index < 0 || index >= ids.size()) return;
        final String id = ids.get(index);
        synchronized (this) {
            // add returns false when the id is already in the set, so a second request for the
            // same chapter returns here, even from another thread.
            if (!requested.add(id)) return;
        }
        new Thread() {
            public void run() {
                int code = ComicRepository.loadPages(id);
                // Any code other than 200 or 3 takes the id back out, so a later request for that
                // chapter tries again.
                if (code != 200 && code != 3) {
                    synchronized (ComicDataManager.this) {
                        requested.remove(id);
                    }
                }
                // Posted whatever the code, with the chapter the pages belong to.
                listeners.post(new ComicDataEvent("UI_REFRESH_CHAPTER_DATA", id, code));
            }
        }.start();
    }

    public List<String> getChapterPages(String chapterId) {
        return ComicRepository.getPageIds(chapterId);
    }

    /** The chapters the reader can scroll through: all of the comic's. */
    public List<String> getChapterList(String chapterId) {
        return getChapterIds();
    }

    public List<String> getChapterIds() {
        return ComicRepository.getChapterIds(comicId);
    }

    public String getCurChapterId() {
        return curChapterId;
    }

    public int getCurChapterIndex() {
        return getChapterIds().indexOf(curChapterId);
    }

    public void setCurChapter(String chapterId) {
        curChapterId = chapterId;
    }

    public boolean hasNext() {
        List<String> ids = getChapterIds();
        int index = ids.indexOf(curChapterId);
        // False when the current chapter is unknown or is the last one.
        return index >= 0 && index < ids.size() - 1;
    }

    public String getComicId() {
        return comicId;
    }

    public ComicInfo getComicInfo() {
        return ComicRepository.getComic(comicId);
    }

    public List<String> getRecommendComicIds() {
        return comic.getRecommendIds();
    }

    /** What a share of the chapter tells: the comic. */
    public ComicInfo getShareData(String chapterId) {
        return getComicInfo();
    }

    /** quoteId: the comment quoted, which the program's comment action does not take. */
    public void sendComment(final String chapterId, final String content, String quoteId) {
        lastCommentTime = System.currentTimeMillis();
        new Thread() {
            public void run() {
                ChapterObj chapter = ComicRepository.getChapter(chapterId);
                // A chapter the repository does not know is sent with order 0.
                int code = ComicRepository.sendComment(comicId, chapter == null ? 0 : chapter.getOrder(), content);
                listeners.post("UI_REFRESH_COMMIT_COMMENT", code);
                // Only a comment the server accepted refreshes the chapter's comment list.
                if (code == 200) listeners.post(new ComicDataEvent("UI_REFRESH_COMIC_CHAPTER_COMMENT_DATA", chapterId, code));
            }
        }.start();
    }

    /** Praises the chapter: UI_REFRESH_PRAISE_CHAPTER with the result code. */
    public void praiseChapter(final String chapterId) {
        new Thread() {
            public void run() {
                listeners.post("UI_REFRESH_PRAISE_CHAPTER", ComicRepository.praiseChapter(chapterId));
            }
        }.start();
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    /** The chapter becomes the comic's last read one. */
    public void recordChapter(String chapterId) {
        curChapterId = chapterId;
        ComicRepository.setLastReadChapter(comicId, chapterId);
    }

    /** The pages kept of this comic's chapters are dropped. */
    public void clearCache() {
        ComicRepository.deletePages(comicId);
    }

    public void release() {
        // The listeners are dropped before the controller whose callback feeds them is destroyed.
        listeners.clear();
        comic.destroy();
    }
}
