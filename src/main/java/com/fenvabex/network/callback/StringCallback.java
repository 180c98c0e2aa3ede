/*
 * Receives the result of HttpUtils.post on its worker thread: the response body or the I/O error.
 */
package com.fenvabex.network.callback;

public interface StringCallback {
    void onFailure(Throwable e);

    void onSuccess(String json);
}
