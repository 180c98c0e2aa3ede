/*
 * Sends a JSON body as an HTTP POST on a shared cached thread pool and hands the whole response
 * text, or the I/O error, to a StringCallback. One instance serves all callers, and each post
 * opens its own HttpURLConnection.
 */
package com.fenvabex.network.http;

import com.fenvabex.network.callback.StringCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /* JSON POST，子线程执行，回调也在子线程 */
    public void post(String tag, final String url, final HttpRequest request, final StringCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.getBytes("UTF-8"));
                    }
                    // HTTP 错误码时 getInputStream 抛 IOException
                    try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                        callback.onSuccess(in.hasNext() ? in.next() : "");
                    }
                } catch (IOException e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
