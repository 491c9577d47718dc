/*
 * Reads the Wi-Fi flag from SetAgent's settings, asking SetAgent to query them first if none are
 * held; later calls reuse what is held.
 */
package com.qualaria.comiclib.File;

import com.qualaria.comiclib.BusinessAgent.SetAgent;

/**
 * Reads the user's settings for the view bases (MyUI, MyFragment, MyFragmentUI).
 */
public class BusinessDelegate {

	/**
	 * The "only Wi-Fi" setting (table setup, is_only_wifi). The settings are loaded from the
	 * database first when nothing has loaded them yet.
	 */
	public boolean GetIsOnlyWiFi() {
		if (SetAgent.GetInstance().GetSetData() == null) {
			SetAgent.GetInstance().QueSetData();
		}
		return SetAgent.GetInstance().GetSetData().getM_bIsWifi();
	}
}
