/*
 * BaseService calls one of these per request, on the main thread; requestTag is the action.
 */
package com.valrera.android.xsbusi.service;

public interface RequestHandler<T> {
    void onPostRequestSuccess(String url, T message, String requestTag);

    void onPostRequestFail(String url, int ret, String requestTag);

    void onPostRequestServerError(String url, String message, String requestTag);
}
