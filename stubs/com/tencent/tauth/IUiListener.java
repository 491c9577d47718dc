// Stand-in for the Tencent QQ SDK: listener of a QQ login, share or query.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
