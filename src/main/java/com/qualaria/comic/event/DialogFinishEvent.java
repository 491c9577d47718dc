/*
 * No-argument callback invoked by EventManage.GetDialogFinishEvent when a listener is set.
 */
package com.qualaria.comic.event;

public interface DialogFinishEvent {
	public void OnFinish();
}
