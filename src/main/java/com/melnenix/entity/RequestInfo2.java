/*
 * Generic server envelope: errorState tells the outcome (LoginTask treats 220000 as success) and
 * result holds the typed payload.
 */
package com.melnenix.entity;

/**
 * The server envelope with a typed result, read with Gson:
 * new TypeToken<RequestInfo2<UserInfo>>(){}.getType().
 */
public class RequestInfo2<T> {
    private int status;
    private int errorState;
    private String description;
    private T result;

    public int getErrorState() {
        return errorState;
    }

    public T getResult() {
        return result;
    }
}
