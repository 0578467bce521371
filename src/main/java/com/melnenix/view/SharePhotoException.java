/*
 * A checked exception, so code that throws it must declare or catch it. The second constructor
 * keeps the underlying failure as its cause.
 */
package com.melnenix.view;

/**
 * Failure of a network task reported through INetworkListener.onError.
 */
public class SharePhotoException extends Exception {

    private static final long serialVersionUID = 1L;

    public SharePhotoException(String message) {
        super(message);
    }

    public SharePhotoException(String message, Throwable cause) {
        super(message, cause);
    }
}
