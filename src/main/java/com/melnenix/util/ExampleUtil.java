/*
 * One static string test, where text made only of tabs or newlines also counts as empty.
 */
package com.melnenix.util;

/**
 * Helpers for the push messages.
 */
public class ExampleUtil {

    /** True for null, "" or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
