/*
 * Three outcomes of one update check, each on the main thread: onResult with the parsed data,
 * onFail when the request failed, onError when the body could not be parsed.
 */
package com.qualaria.comic.update;

import comic.qingman.lib.uimoudel.app.cbdata.CbUpdateData;

/**
 * The answer of an UpdateRequest, on the main thread: the server's answer, no answer, or an answer
 * that could not be read.
 */
public interface UpdateCallback {
    void onResult(CbUpdateData data);

    void onFail();

    void onError();
}
