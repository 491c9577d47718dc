/*
 * Callers register for events by name, then start a load or a removal. Both run on a new thread
 * and end in the same event, after which the screen reads the repository through isDataChanged.
 */
package com.qualaria.comic.controller;

import com.beltetec.lib.event.core.EventListener;
import com.qualaria.comic.util.EventListeners;

import java.util.ArrayList;
import java.util.List;

import comic.qingman.lib.base.ComicRepository;

/**
 * The shelf of the signed-in user: the comics kept here, which follow the user's subscriptions
 * with the program's server. Loads and removals end in "ui_refresh_mybooks"; the screen then asks
 * isDataChanged, which compares the shelf with what it last handed out.
 */
public class ShelfDataManager {

    private final EventListeners listeners = new EventListeners();
    /**
     * Volatile because isDataChanged may replace it on one thread while getComics reads it on
     * another.
     */
    private volatile List<String> comics = new ArrayList<String>();

    public void register(String name, EventListener listener) {
        listeners.add(name, listener);
    }

    public void loadComics() {
        new Thread() {
            public void run() {
                // Only signals; the shelf itself is read later, when the screen calls
                // isDataChanged.
                listeners.post("ui_refresh_mybooks", ComicRepository.OK);
            }
        }.start();
    }

    /** The comic ids on the shelf, newest first, as isDataChanged last found them. */
    public List<String> getComics() {
        return comics;
    }

    /** Whether the shelf differs from what was last loaded; the new state is kept then. */
    public boolean isDataChanged() {
        List<String> now = ComicRepository.getShelfComicIds();
        // List equality needs the same ids in the same order, so a reorder such as [a, b] to [b,
        // a] also counts as a change.
        if (now.equals(comics)) return false;
        comics = now;
        return true;
    }

    public void removeComic(String comicId) {
        List<String> one = new ArrayList<String>();
        one.add(comicId);
        removeComics(one);
    }

    public void removeComics(List<String> comicIds) {
        // Copied before the thread starts, so later changes to the caller's list don't affect what
        // is removed; one event follows all the removals.
        final List<String> ids = new ArrayList<String>(comicIds);
        new Thread() {
            public void run() {
                for (String id : ids) ComicRepository.removeFromShelfOfUser(id);
                listeners.post("ui_refresh_mybooks", ComicRepository.OK);
            }
        }.start();
    }

    public void release() {
        listeners.clear();
    }
}
