package com.qualaria.comic.data.read;

import com.beltetec.lib.event.core.Event;

/**
 * An event of the reader's data about one chapter, with a result code as its data.
 */
public class ComicDataEvent extends Event {
    private final String chapterId;

    public ComicDataEvent(String name, String chapterId, int code) {
        super(name, code);
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }
}
