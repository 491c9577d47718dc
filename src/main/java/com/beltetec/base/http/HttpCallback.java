/*
 * When no answer arrived, statusCode is -1 and body holds the exception text.
 */
package com.beltetec.base.http;

/**
 * The answer to an HttpRequester request, handed on on the request's worker thread.
 */
public interface HttpCallback {
	void onSuccess(int statusCode, String body);

	void onFailure(int statusCode, String body);
}
