/*
 * Fetches one order from the server on a new worker thread and delivers the outcome on the main
 * thread. The reply is read as UTF-8 JSON and routed by its success flag: to doSuccess with the
 * data element, or to doError with the message. Any exception while connecting, reading or parsing
 * becomes connErr. Every callback is posted through the main-looper handler.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.app;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务端接口; 回复为 {"success": bool, "message": string, "data": ...}
 */
public class Api {
    private static final Api instance = new Api();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Api getInstance() {
        return instance;
    }

    public interface ApiCallbackJson1 {
        void doSuccess(JsonElement data);

        void doError(String message);

        void connErr();
    }

    /**
     * 在后台线程 GET urlHost + "orderId=" + orderId, 回调在主线程
     */
    public void findOne(final String urlHost, final long orderId, final ApiCallbackJson1 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query is appended as-is: urlHost "h/find?" with orderId 42 requests
                    // "h/find?orderId=42", so urlHost must already end with its own separator.
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlHost + "orderId=" + orderId).openConnection();
                    try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                        // Parsing runs on the worker thread; only the routing of the parsed reply
                        // is posted.
                        final JsonObject reply = JsonParser.parseReader(reader).getAsJsonObject();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reply.get("success").getAsBoolean()) {
                                    callback.doSuccess(reply.get("data"));
                                } else {
                                    callback.doError(reply.get("message").getAsString());
                                }
                            }
                        });
                    } finally {
                        // The reader is closed before this finally runs, and disconnect then
                        // releases the connection even when parsing threw.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.connErr();
                        }
                    });
                }
            }
        }).start();
    }
}
