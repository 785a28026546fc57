/*
 * Sends form-encoded POST requests through one lazily created Volley queue and tags each request,
 * so callers can cancel by tag or cancel everything. request logs the call, builds a StringRequest
 * whose body comes from the given map, and adds it to the shared queue. cancel and cancelAll do
 * nothing until the first request has created the queue.
 */
package com.prisavan.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 网络请求：表单POST，按tag归属，共用一个请求队列
 */
public class HttpHelper {
    private static RequestQueue queue;

    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context keeps the static queue from holding on to an Activity that a
            // caller passed in.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void request(Context context, String tag, String url, String description, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        FileLogger.info("HttpHelper", description + " " + url + " " + params);
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map to build the form-encoded body of the POST.
                return params;
            }
        };
        request.setTag(tag);
        getQueue(context).add(request);
    }

    public static void cancel(String tag) {
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }

    public static void cancelAll() {
        if (queue != null) {
            // This matches every request whatever its tag, unlike cancel.
            queue.cancelAll(request -> true);
        }
    }
}
