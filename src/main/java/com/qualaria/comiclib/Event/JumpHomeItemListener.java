/*
 * Callback taking one int index; EventManage does not use this type.
 */
package com.qualaria.comiclib.Event;

public interface JumpHomeItemListener {
	public void OnJumpHomeItemListener(int index);
}
