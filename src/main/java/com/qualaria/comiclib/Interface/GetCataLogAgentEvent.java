/*
 * Callback pair: one method receives a CatalogExclusiveAgent, the other carries no data.
 */
package com.qualaria.comiclib.Interface;

import com.qualaria.comiclib.ExclusiveAgent.CatalogExclusiveAgent;

public interface GetCataLogAgentEvent {
	public void OnGetCataLogAgentEvent(CatalogExclusiveAgent cla);
	public void OnWantCataLogAgentEvent();
}
