/*
 * Single-method listener interface that hands implementers a View for a click-up action.
 */
package com.qualaria.comiclib.Interface;

import android.view.View;

public interface ClickActionEvent {
	public void OnClickActionUp(View v);
}
