// Stand-in for the XG push SDK: a pass-through text message (the app reads none of its fields).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
