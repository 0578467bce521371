/*
 * Holds the log-in URL, the form fields and a listener, and replays the log-in on request. reLogin
 * clears the shared session cookie and posts the form synchronously through VolleyHelper.post; the
 * listener then decides whether the answer counts as success.
 */
package com.android.volley.volleyhelper;

import android.util.Log;

import java.util.Map;

/**
 * Knows how to log in again: VolleyHelper uses it when an answer says the session expired.
 */
public class VNetAuthenticator {

    private final Map<String, String> mLoginParams;
    private final String mLoginUrl;
    private final AuthListener mListener;

    public VNetAuthenticator(Map<String, String> loginParams, String loginUrl, AuthListener listener) {
        mLoginParams = loginParams;
        mLoginUrl = loginUrl;
        mListener = listener;
    }

    /**
     * Posts the log-in again with a fresh session on the calling (worker) thread and lets the
     * listener judge the answer (null when the server did not answer). True if it was accepted.
     */
    synchronized boolean reLogin() {
        // Stays null when post returns null or throws.
        String response = null;
        try {
            // Clearing the cookie first makes the server open a new session. post saves the new
            // session cookie from the answer.
            VolleyHelper.resetCookie();
            response = VolleyHelper.post(mLoginUrl, mLoginParams);
        } catch (Exception e) {
            Log.e("VNetAuthenticator", "re-login failed", e);
        }
        // Returns false when there is no listener.
        return mListener != null && mListener.logInRespose(response);
    }

    public interface AuthListener {
        boolean logInRespose(String response);
    }
}
