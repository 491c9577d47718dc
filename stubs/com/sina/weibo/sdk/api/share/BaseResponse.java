// Stand-in for the Weibo SDK: the answer of the Weibo client app to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
