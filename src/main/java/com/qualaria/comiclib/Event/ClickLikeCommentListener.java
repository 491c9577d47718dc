/*
 * Callback with no arguments, fired through EventManage's GetClickLikeCommentEvent.
 */
package com.qualaria.comiclib.Event;

public interface ClickLikeCommentListener {
	public void OnClickLikeComment();
}
