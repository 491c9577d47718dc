/*
 * Callback that delivers a CommentData object when a reply event is forwarded.
 */
package com.qualaria.comiclib.Event;

import com.qualaria.comiclib.Data.CommentData;

public interface ReplyCommentListener {
	public void OnReplyComment(CommentData data);
}
