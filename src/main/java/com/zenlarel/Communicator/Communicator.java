/*
 * Singleton around one Volley RequestQueue that sends HTTP requests and hands results to the
 * caller's listeners. Each request method first checks connectivity through Util.hasConnection.
 * When offline, it calls the error listener at once with a NoConnectionError and shows a toast,
 * and nothing is queued. When online, it builds a CustomRequest for JSON results or a
 * CustomStringRequest for string results, tags it with its URL and adds it to the lazily created
 * queue, so cancelPendingRequests can later cancel requests by that URL.
 */
package com.zenlarel.Communicator;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.zenlarel.App;
import com.zenlarel.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class Communicator {
    public static final String TAG = Communicator.class.getSimpleName();

    /**
     * Created on the first getInstance call; the method is synchronized so concurrent first calls
     * get the same instance.
     */
    private static Communicator mInstance;

    public static synchronized Communicator getInstance() {
        if (mInstance == null)
            mInstance = new Communicator();
        return mInstance;
    }

    /**
     * Built on first use from the application context rather than the caller's context, so the
     * queue is not tied to any one activity.
     */
    private RequestQueue mRequestQueue;
    private String noInternetString = "There is no internet connection right now please try again later";

    public RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(App.getContext());

        return mRequestQueue;
    }

    public void post(final Context context, String _url, final Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {

        // Only spaces are encoded, e.g. "a b" becomes "a%20b". Other characters pass through
        // unchanged, and the encoded form is also the request tag.
        final String url = _url.replaceAll(" ", "%20");
        Util.Trace("post:" + url);
        if (Util.hasConnection(context)) {

            // Logs each parameter as key:value; a null map logs nothing.
            printParams(params);

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params, listener, errorListener) {
            };

            addToRequestQueue(context, jsonObjReq, url);

        } else {
            // The error listener is called synchronously before the toast, so errorListener must
            // not be null on this path.
            errorListener.onErrorResponse(new NoConnectionError());
            Util.Toast(context, noInternetString);
        }
    }

    private void printParams(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Util.Trace(key + ":" + value);
            }
        }
    }

    public void get(final Context context, String _url, Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        final String url = _url.replaceAll(" ", "%20");
        Util.Trace("get:" + url);
        if (Util.hasConnection(context)) {

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url, params, listener, errorListener) {
            };

            addToRequestQueue(context, jsonObjReq, url);

        } else {
            errorListener.onErrorResponse(new NoConnectionError());
            Util.Toast(context, noInternetString);
        }
    }

    /**
     * Unlike post and get, the URL is neither space-encoded nor logged, and the parameters are not
     * printed.
     */
    public void put(final Context context, String url, Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {

        if (Util.hasConnection(context)) {

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.PUT, url, params, listener, errorListener) {
            };

            addToRequestQueue(context, jsonObjReq, url);

        } else {
            errorListener.onErrorResponse(new NoConnectionError());
            Util.Toast(context, noInternetString);
        }
    }

    public void delete(final Context context, String url, Map<String, String> params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {

        if (Util.hasConnection(context)) {

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.DELETE, url, params, listener, errorListener) {
            };

            addToRequestQueue(context, jsonObjReq, url);

        } else {
            errorListener.onErrorResponse(new NoConnectionError());
            Util.Toast(context, noInternetString);
        }
    }

    /**
     * A null context falls back to the application context so the toast still has one.
     * Connectivity is always checked with the application context.
     */
    public void getString(Context context, final String url, final Map<String, String> params, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {

        if (context == null)
            context = App.getContext();

        if (Util.hasConnection(App.getContext())) {

            printParams(params);

            CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, params, listener, errorListener) {
            };

            addToRequestQueue(context, request, url);

        } else {
            errorListener.onErrorResponse(new NoConnectionError());
            Util.Toast(context, noInternetString);
        }


    }

    public void postString(Context context, final String url, final Map<String, String> params, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {

        if (context == null)
            context = App.getContext();

        if (Util.hasConnection(App.getContext())) {

            printParams(params);

            CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, params, listener, errorListener) {
            };

            addToRequestQueue(context, request, url);

        } else {
            errorListener.onErrorResponse(new NoConnectionError());
            Util.Toast(context, noInternetString);
        }
    }

    /**
     * Tagging by URL lets cancelPendingRequests(url) drop every pending request to that URL; a
     * null or empty tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Context context, Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue(context).add(req);
    }

    /**
     * Requests added here can all be cancelled together with cancelPendingRequests(TAG).
     */
    public <T> void addToRequestQueue(Context context, Request<T> req) {
        req.setTag(TAG);
        getRequestQueue(context).add(req);
    }

    /**
     * Does nothing until some request has created the queue.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
