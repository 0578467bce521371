/*
 * Callback that receives an AbsListView and an array of dismissed item positions.
 */
package com.garretor.listanimations;

import android.widget.AbsListView;

public interface OnDismissCallback {
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}
