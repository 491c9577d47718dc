/*
 * Callback that receives an event type, a comic id and an order index.
 */
package com.qualaria.comiclib.Event;

public interface ComicHitAndSubListener {
	public void OnComicHitAndSubListener(int type,String comicid,String orderidx);
}
