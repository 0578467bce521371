/*
 * A pair of callbacks; the result arrives as a plain Object that the receiver must cast.
 */
package com.melnenix.view;

/**
 * Callback of a network task: onReslut with the task's result, onError with its failure.
 */
public interface INetworkListener {

    void onReslut(Object result);

    void onError(SharePhotoException e);
}
