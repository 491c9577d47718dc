// Stand-in for the WeChat SDK: the login (authorisation) request and its answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	// ConstantsAPI.COMMAND_SENDAUTH
	private static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;

		// Reads the answer the WeChat app puts in the intent extras
		public Resp(Bundle bundle) {
			if (bundle == null) return;
			errCode = bundle.getInt("_wxapi_baseresp_errcode");
			errStr = bundle.getString("_wxapi_baseresp_errstr");
			transaction = bundle.getString("_wxapi_baseresp_transaction");
			code = bundle.getString("_wxapi_sendauth_resp_token");
			state = bundle.getString("_wxapi_sendauth_resp_state");
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
