/*
 * Sends asynchronous GET requests through one shared OkHttp client and reports every outcome,
 * success or failure, to the single IHttpCallBack method.
 */
package com.dravotor.fire.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    private static final OkHttpClient sClient = new OkHttpClient();

    // GET off the main thread; the callback gets the url, the HTTP code (0 when no answer came) and the body
    public static void Get(final String url, final IHttpCallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.i("HttpUtil.Get failed: " + url + " " + e);
                // A failed call still reaches the callback, with code 0 and an empty body, so
                // callers need only one path.
                callBack.OnHttpRespose(url, 0, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, 404 or 500 included, counts as a response here; string() reads
                // the whole body into memory.
                String body = response.body() == null ? "" : response.body().string();
                callBack.OnHttpRespose(url, response.code(), body);
            }
        });
    }
}
