/*
 * Holds constants shared across the app; request and image URLs are built by appending a relative
 * path to HEAD_URL.
 */
package com.melnenix.fregment;

/**
 * App-wide constants.
 */
public class Constants {

    public static class Extra {
        /** Server base and media host; ends in "/". Set -Dwisdom.server to point elsewhere. */
        public static final String HEAD_URL = System.getProperty("wisdom.server", "http://127.0.0.1:8888/");
    }
}
