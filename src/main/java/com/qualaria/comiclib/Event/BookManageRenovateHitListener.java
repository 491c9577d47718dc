/*
 * Callback that receives a comic id, that comic's order index and an operation type.
 */
package com.qualaria.comiclib.Event;

public interface BookManageRenovateHitListener {
	public void OnBookManageRenovateHit(String comicid,String comicid_orderidx,int operationtype);
}
