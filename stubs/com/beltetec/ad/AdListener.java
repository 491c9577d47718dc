// Stand-in for the maker's ad SDK: what the splash ad reports.
package com.beltetec.ad;

public interface AdListener {
	void onAdShown();

	void onAdDismissed();

	void onAdFailed();
}
