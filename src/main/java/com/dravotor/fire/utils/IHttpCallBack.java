/*
 * Receives HttpUtil's result on OkHttp's worker thread rather than the main one.
 */
package com.dravotor.fire.utils;

public interface IHttpCallBack {
    void OnHttpRespose(String url, int code, String data);
}
