/*
 * Callback with the same shape as the hit callback; EventManage calls it when the type is not 1.
 */
package com.qualaria.comiclib.Event;

public interface BookManageRenovateSubListener {
	public void OnBookManageRenovateSub(String comicid,String comicid_orderidx,int operationtype);  
}
