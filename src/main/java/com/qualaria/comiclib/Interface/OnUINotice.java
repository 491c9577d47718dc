/*
 * Single-method callback with no arguments, so it works purely as a signal.
 */
package com.qualaria.comiclib.Interface;

public interface OnUINotice {
	public void GetUINotice();
}
