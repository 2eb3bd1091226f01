package com.zenlarel.Communicator;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose answer is plain text; the params go out as the form body of POST and PUT.
 */
public class CustomStringRequest extends Request<String> {
    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public CustomStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The error listener goes to Volley's Request; the success listener is kept here for
        // delivery.
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes these as the body; a null or empty map sends no body.
        return params;
    }

    /**
     * The answer's body as text, in the charset its headers name (UTF-8 when they name none).
     */
    static String text(NetworkResponse response) throws UnsupportedEncodingException {
        // For example, "Content-Type: text/plain; charset=ISO-8859-1" decodes as ISO-8859-1. A
        // charset name Java does not know throws UnsupportedEncodingException.
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(text(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
