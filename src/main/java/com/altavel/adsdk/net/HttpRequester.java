/*
 * Runs HTTP work on a shared cached thread pool and returns results on the main thread.
 * postWithAppId writes an entity as a POST body and feeds the response text to the parser. It
 * stores the result or the error in an HttpTask, then posts that task to the main looper for the
 * callback. get sends GETs with no body, reads and drops the responses, and only logs failures.
 * Both paths use open for the timeouts and read for draining and disconnecting.
 */
package com.altavel.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.altavel.adsdk.AdInfoParser;
import com.altavel.adsdk.utils.LogUtil;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the SDK's requests off the main thread and calls back on it. */
public class HttpRequester {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so many report hits can run at
     * once.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, HttpEntity entity, int requestCode, AdInfoParser parser, HttpTask.Callback callback) {
        // With no app id given, the task's appId is null.
        postWithAppId(url, null, entity, requestCode, parser, callback);
    }

    /** Posts the entity, parses the answer and hands the task, which carries the app id, to the callback. */
    public static void postWithAppId(final String url, String appId, final HttpEntity entity, int requestCode,
                                     final AdInfoParser parser, final HttpTask.Callback callback) {
        // Created on the caller's thread. Only the worker writes it, and it is read on the main
        // thread after MAIN.post.
        final HttpTask task = new HttpTask(requestCode, appId);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(url);
                    // Enabling output makes HttpURLConnection send the request as a POST with a
                    // body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    try (OutputStream out = connection.getOutputStream()) {
                        entity.writeTo(out);
                    }
                    // Any exception lands in task.error, whether it comes from the connection,
                    // from getInputStream on an error status, or from the parser.
                    task.data = parser.parse(read(connection));
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so error is never
                    // null after a failure and the failure branch is always taken.
                    task.error = new HttpTask.ErrorInfo(String.valueOf(e.getMessage()));
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is judged only by error being null; data can still be null if
                        // the parser returned null.
                        if (task.error == null) {
                            callback.onSuccess(task);
                        } else {
                            callback.onFailure(task);
                        }
                    }
                });
            }
        });
    }

    /** Hits each tracking or report link once, answering nothing. */
    public static void get(Collection<String> urls) {
        // A null collection is ignored, and an empty one queues nothing.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            // One pool task per link, so the hits run in parallel and their order is not kept.
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reading the body completes the request; the text is thrown away.
                        read(open(url));
                    } catch (Exception e) {
                        LogUtil.d("HttpRequester", url + " " + e);
                    }
                }
            });
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 10 s per read, after which a SocketTimeoutException ends the
        // call.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * Reads the whole body into memory in 8 KB chunks and decodes it as UTF-8; the finally block
     * disconnects even when reading fails.
     */
    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
