// Stand-in for the WeChat SDK: base of answers from the WeChat app (no WeChat app is present).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
