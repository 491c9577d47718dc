/*
 * Callback that delivers a CommentData object to the single registered receiver.
 */
package com.qualaria.comiclib.Event;

import com.qualaria.comiclib.Data.CommentData;

public interface GetCommentDataListener {
	public void OnGetCommentData(CommentData data);
}
