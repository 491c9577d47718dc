/*
 * Callback with no arguments whose only method is named OnBookManageRenovateSub.
 */
package com.qualaria.comiclib.Event;

public interface CopyOfBookManageRenovateHitListener {
	public void OnBookManageRenovateSub();
}
