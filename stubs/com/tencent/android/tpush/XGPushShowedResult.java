// Stand-in for the XG push SDK: the result of showing a notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
