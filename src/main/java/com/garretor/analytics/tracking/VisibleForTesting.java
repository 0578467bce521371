package com.garretor.analytics.tracking;

/**
 * VisibleForTesting.
 * <p/>
 * Marks members whose visibility is relaxed for testing.
 */
public @interface VisibleForTesting {
}
