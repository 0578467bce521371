/*
 * Wraps a form-encoded POST as a Volley request whose body is decoded to text and handed, with the
 * caller's tag, to an APIRequestListener, which then reads the server's envelope. The constructor
 * fixes the URL and turns off caching and retries, and the two deliver methods route success and
 * failure to the listener.
 */
package com.melnenix.common;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.fregment.Constants;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Form-encoded POST to the server; the answer goes to the listener together with the tag.
 * A url that does not start with "http" is taken relative to Constants.Extra.HEAD_URL.
 * T names the result type for readers; the listener's own Type decides the conversion.
 * Send it with VolleyHelper.getInstance().post(request).
 */
public class APIRequest<T> extends Request<String> {

    private final Map<String, String> mParams;
    private final APIRequestListener<?> mListener;
    private final Object mTag;

    public APIRequest(String url, Map<String, String> params, APIRequestListener<?> listener, Object tag) {
        // A relative path is prefixed, so "user/login" becomes HEAD_URL + "user/login", while a
        // full "https" URL is kept. The error listener passed up is null because deliverError is
        // overridden.
        super(Method.POST, url.startsWith("http") ? url : Constants.Extra.HEAD_URL + url, null);
        mParams = params;
        mListener = listener;
        mTag = tag;
        setShouldCache(false);
        // Zero retries with backoff 1 means exactly one attempt, which times out after
        // VolleyHelper.TIMEOUT_MS, so Volley never sends this POST twice.
        setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.TIMEOUT_MS, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, "UTF-8"), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response, mTag);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mListener != null) {
            mListener.onErrorResponse(error, mTag);
        }
    }
}
