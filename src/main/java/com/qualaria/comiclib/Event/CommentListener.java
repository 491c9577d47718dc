/*
 * Callback that receives a comment as a raw org.json JSONObject.
 */
package com.qualaria.comiclib.Event;

import org.json.JSONObject;

public interface CommentListener {
	public void OnComment(JSONObject json);
}
