/*
 * Keeps one app-wide Volley request queue and a blocking form post, and carries one session cookie
 * through both. Every answer's Set-Cookie headers pass through saveCookie into the static mCookie,
 * and every later request, queued or synchronous, sends that cookie back. Queued requests go
 * through AuthNetwork, which wraps CookieStack. When an answer's JSON carries the session-expired
 * code and an authenticator is set, AuthNetwork calls reLogin on the same network thread. reLogin
 * logs in with a fresh cookie through the static post, and then the request is sent once more. The
 * authenticator is read per request, so setting it affects only requests performed afterwards.
 */
package com.android.volley.volleyhelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One Volley queue for the whole app plus a synchronous form post. All of them share one session
 * cookie (JSESSIONID): it is taken from every answer and sent with every later request. When an
 * answer says the session expired (errorState 221006) and an authenticator is set, the log-in is
 * replayed on the network thread and, if accepted, the request is sent again.
 */
public class VolleyHelper {

    private static final String TAG = "VolleyHelper";
    private static final String SESSION_COOKIE = "JSESSIONID";
    public static final int TIMEOUT_MS = 15000;
    /**
     * isSessionExpired compares this with the errorState field of a JSON answer.
     */
    private static final int SESSION_EXPIRED = 221006;

    /**
     * Created lazily under the class lock in getInstance. init only forces that creation.
     */
    private static VolleyHelper mInstance;
    /** "JSESSIONID=value", or null before the first answer and after resetCookie(). */
    private static volatile String mCookie;

    private final RequestQueue mRequestQueue;
    /**
     * Volatile because the caller of setAuthenticator writes it and the queue's network threads
     * read it.
     */
    private volatile VNetAuthenticator mAuthenticator;

    private VolleyHelper() {
        // NoCache keeps no answers, and AuthNetwork adds the re-login step to every request.
        mRequestQueue = new RequestQueue(new NoCache(), new AuthNetwork());
        // Starts the dispatcher threads that run requests added through post(Request).
        mRequestQueue.start();
    }

    public static void init(Context context) {
        getInstance();
    }

    public static synchronized VolleyHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyHelper();
        }
        return mInstance;
    }

    public void post(Request<?> request) {
        mRequestQueue.add(request);
    }

    public void setAuthenticator(VNetAuthenticator authenticator) {
        mAuthenticator = authenticator;
    }

    public static void resetCookie() {
        mCookie = null;
    }

    /**
     * Form-encoded POST on the calling thread (not the main thread). Returns the body, or null
     * when the server cannot be reached or does not answer in time.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Read once into a local, so a concurrent resetCookie cannot change it between the
            // null check and its use.
            String cookie = mCookie;
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(encodeParams(params));
            out.close();
            // getResponseCode sends the request and waits for the answer. The cookie is saved
            // before the body is read, for error codes too.
            int code = conn.getResponseCode();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        saveCookie(value);
                    }
                }
            }
            // Codes of 400 and above carry their body on the error stream. getErrorStream can
            // return null when there is no body, and that case becomes an IOException.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return readString(in);
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "post timeout: " + url);
            return null;
        } catch (ConnectException e) {
            Log.e(TAG, "post no connection: " + url);
            return null;
        } finally {
            // Runs on every path, including the null returns.
            conn.disconnect();
        }
    }

    /**
     * Joins key=value pairs with '&', both parts URL-encoded in UTF-8, in the map's iteration
     * order. A null value becomes empty and a null map gives an empty array. For example, a: "x y"
     * and b: null give a=x+y&b=.
     */
    static byte[] encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    /** Keeps the session cookie of one Set-Cookie value; other cookies are ignored. */
    private static void saveCookie(String setCookie) {
        if (setCookie == null) {
            return;
        }
        // Keeps only the name=value part before the first ';'. For example, "JSESSIONID=abc;
        // Path=/" is stored as "JSESSIONID=abc" and later sent unchanged as the Cookie header.
        String pair = setCookie.split(";", 2)[0].trim();
        if (pair.startsWith(SESSION_COOKIE + "=")) {
            mCookie = pair;
        }
    }

    private static boolean isSessionExpired(byte[] data) {
        if (data == null) {
            return false;
        }
        try {
            // optInt yields 0 when errorState is missing or not numeric, and any parse failure
            // returns false. So only a JSON object carrying that exact code counts as expired.
            return new JSONObject(new String(data, "UTF-8")).optInt("errorState") == SESSION_EXPIRED;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds the session cookie to every request and keeps the one the server sets. */
    private static class CookieStack extends HurlStack {
        @Override
        public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            // Copies the headers so the map passed in is not changed. The Cookie entry then
            // replaces any entry under that exact key.
            Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
            String cookie = mCookie;
            if (cookie != null) {
                headers.put("Cookie", cookie);
            }
            HttpResponse response = super.performRequest(request, headers);
            // Checks every Set-Cookie header, since the session cookie can be any of them.
            for (Header header : response.getHeaders("Set-Cookie")) {
                saveCookie(header.getValue());
            }
            return response;
        }
    }

    /** Replays the log-in once when the session expired, then sends the request again. */
    private class AuthNetwork extends BasicNetwork {
        AuthNetwork() {
            super(new CookieStack());
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // Errors thrown here pass through unchanged; only a returned answer is checked for
            // expiry.
            NetworkResponse response = super.performRequest(request);
            // Read once, so a concurrent setAuthenticator cannot change it midway through the
            // checks.
            VNetAuthenticator authenticator = mAuthenticator;
            // The body is parsed only when an authenticator is set. The request is sent again at
            // most once, and its second answer is returned as it is, even if it is expired again.
            // If reLogin is refused, the expired answer is returned.
            if (authenticator != null && isSessionExpired(response.data) && authenticator.reLogin()) {
                response = super.performRequest(request);
            }
            return response;
        }
    }
}
