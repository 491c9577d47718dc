// Stand-in for the maker's ad SDK: the ad list request. There is no ad server: the list comes back empty.
package com.beltetec.ad;

import java.util.ArrayList;

public class RequestManager {
	private static RequestManager m_oInstance = null;

	public static synchronized RequestManager getInstance() {
		if (m_oInstance == null) m_oInstance = new RequestManager();
		return m_oInstance;
	}

	public void request(int type, boolean refresh, DataCallback<DownloadTask> callback) {
		if (callback != null) callback.onSuccess(new ArrayList<DownloadTask>(), 0);
	}
}
