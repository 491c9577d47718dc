/*
 * Callback that delivers a TypeExclusiveAgent object to the single registered receiver.
 */
package com.qualaria.comiclib.Event;

import com.qualaria.comiclib.ExclusiveAgent.TypeExclusiveAgent;

public interface GetTypeDataListener {
	public void OnGetTypeData(TypeExclusiveAgent agent);
}
