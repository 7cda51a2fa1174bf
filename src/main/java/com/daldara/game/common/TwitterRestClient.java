/*
 * POSTs a URL-encoded form body on VolleySingleton's thread pool and reports the result on the
 * main thread. The worker builds one Runnable that describes the result. A single main-thread post
 * then runs it and calls onFinish in a finally block, so onFinish follows onSuccess or onFailure
 * even when the handler throws. VolleySingleton.initialize must have run first, or getInstance
 * returns null.
 */
package com.daldara.game.common;

import android.os.Handler;
import android.os.Looper;

import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单 POST：后台线程发送，结果回到主线程。任何 HTTP 应答走 onSuccess，IO 异常走 onFailure(0, null, null, e)，最后 onFinish
 */
public class TwitterRestClient {

    /**
     * Milliseconds, applied to both connect and read, so one call can wait about 30 s before
     * failing.
     */
    private static final int TIMEOUT = 15000;

    public static void post(final String url, final String body, final SdkAsyncHttpResponseHandler handler) {
        VolleySingleton.getInstance().getRequestQueue().execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    final Map<String, String> headers = new HashMap<>();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    final int statusCode = connection.getResponseCode();
                    // HttpURLConnection throws from getInputStream for error statuses, so 400 and
                    // above read the error stream instead. Both paths end in onSuccess with the
                    // real status code.
                    InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    // getErrorStream can return null when there is no body; that case gives an
                    // empty array rather than null.
                    final byte[] responseBody = in == null ? new byte[0] : readAll(in);
                    // Only the first value of each header is kept, and the null key that
                    // HttpURLConnection uses for the status line is skipped.
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        if (header.getKey() != null && !header.getValue().isEmpty()) {
                            headers.put(header.getKey(), header.getValue().get(0));
                        }
                    }
                    connection.disconnect();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(statusCode, headers, responseBody);
                        }
                    };
                } catch (final IOException e) {
                    // Connection, write and read failures all land here and reach the handler as
                    // status 0 with no headers and no body.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(0, null, null, e);
                        }
                    };
                }
                // Copied to a final local so the anonymous Runnable below can capture it.
                final Runnable callback = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.run();
                        } finally {
                            handler.onFinish();
                        }
                    }
                });
            }
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
