/*
 * Sends a Volley request with the given method, URL and form params and hands back the answer as a
 * JSONObject. Volley builds the body from getParams, parses the answer in parseNetworkResponse on
 * a worker thread, then passes the result to deliverResponse. Decoding reuses
 * CustomStringRequest.text, so both request kinds read the charset the same way.
 */
package com.zenlarel.Communicator;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose answer is a JSON object; the params go out as the form body of POST and PUT.
 */
public class CustomRequest extends Request<JSONObject> {
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public CustomRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The answer's cache headers go with the result so Volley's cache can keep it. A body
            // that is not a JSON object, such as an array or empty text, becomes a ParseError for
            // the error listener.
            return Response.success(new JSONObject(CustomStringRequest.text(response)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this only for successful parses; failures go to the error listener given to
        // super.
        listener.onResponse(response);
    }
}
