/*
 * Copyright (C) 2011 The Android Open Source Project
 *
 * Licensed under the Apache License, Version 2.0 (the "License");
 * you may not use this file except in compliance with the License.
 * You may obtain a copy of the License at
 *
 *      http://www.apache.org/licenses/LICENSE-2.0
 *
 * Unless required by applicable law or agreed to in writing, software
 * distributed under the License is distributed on an "AS IS" BASIS,
 * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.
 * See the License for the specific language governing permissions and
 * limitations under the License.
 */

package com.android.volley;

/**
 * Exception style class encapsulating Volley errors.
 * This copy shadows the one in the Volley 1.0.19 jar and keeps its members; it adds the
 * server's error code (the envelope's errorState as text), null for transport errors.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    /**
     * The answer that came with the error, or null. Every constructor without a response sets it
     * to null, so this final field is always assigned.
     */
    public final NetworkResponse networkResponse;
    /**
     * Zero until setNetworkTimeMs is called, and only classes in this package can call it.
     */
    private long networkTimeMs;
    /**
     * Set only by the constructor that takes a response and a code. It stays null for every other
     * constructor.
     */
    private String netWorkCode;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    /** An answer of the server that carries an error code; response.data holds its message. */
    public VolleyError(NetworkResponse response, String netWorkCode) {
        networkResponse = response;
        this.netWorkCode = netWorkCode;
    }

    /**
     * Message-only errors carry no answer and no server code.
     */
    public VolleyError(String exceptionMessage) {
       super(exceptionMessage);
       networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    /**
     * Wraps a lower-level failure. As Exception(Throwable) builds it, the message becomes the
     * cause's toString().
     */
    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
       this.networkTimeMs = networkTimeMs;
    }

    /**
     * Returns the stored value unchanged, in milliseconds.
     */
    public long getNetworkTimeMs() {
       return networkTimeMs;
    }

    /** The server's errorState as text (e.g. "221006"), or null when no server code came back. */
    public String getNetWorkCode() {
        return netWorkCode;
    }
}
