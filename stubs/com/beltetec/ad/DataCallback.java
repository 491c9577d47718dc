// Stand-in for the maker's ad SDK: the answer to an ad list request.
package com.beltetec.ad;

import java.util.List;

public interface DataCallback<T> {
	void onSuccess(List<T> data, int dataLength);

	void onError(int code, Object errorMsg);
}
