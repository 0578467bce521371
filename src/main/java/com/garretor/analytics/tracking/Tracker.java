package com.garretor.analytics.tracking;

/**
 * A tracker that a TrackerHandler closes (TrackerHandler.closeTracker). Nothing in the app sends
 * hits yet, so it carries no state.
 */
public class Tracker {
}
