/*
 * Passes the downloads page's requests straight to the shared ComicDownloadManager, holding no
 * state of its own.
 */
package com.qualaria.comic.presenter;

import java.util.List;

/**
 * The downloads page: the comics downloaded, deleting one, and whether all can be paused or started.
 */
public class ComicDownloadPresenter {

    public ComicDownloadManager getDownloadManager() {
        return ComicDownloadManager.getInstance();
    }

    public List<String> getComicIds() {
        return getDownloadManager().getComicIds();
    }

    public void deleteComic(String comicId) {
        getDownloadManager().deleteComic(comicId);
    }

    /** ComicDownloadManager.STATE_RUNNING, STATE_PAUSED or STATE_IDLE. */
    public int getDownloadState() {
        return getDownloadManager().getDownloadState();
    }

    /**
     * Nothing to release: the manager is a singleton that outlives the page.
     */
    public void release() {
    }
}
