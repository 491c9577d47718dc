/*
 * Callback of mainui.ImageLoader, always called on the main thread.
 */
package com.qualaria.comic.mainui;

/**
 * Told by ImageLoader when a reader page's picture is shown (state 1) or could not be loaded (0).
 */
public interface ImgConLoadEvent {
	public void OnComplete(int state);
}
