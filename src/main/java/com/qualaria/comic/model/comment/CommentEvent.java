/*
 * Carries a comment list's event name with its int result code as the Event's data.
 */
package com.qualaria.comic.model.comment;

import com.beltetec.lib.event.core.Event;

/**
 * An event of a comment list, with a result code as its data.
 */
public class CommentEvent extends Event {
    public CommentEvent(String name, int code) {
        super(name, code);
    }
}
