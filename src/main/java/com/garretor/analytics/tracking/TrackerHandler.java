/*
 * Contract for sending a map of hit parameters and for closing a Tracker.
 */
package com.garretor.analytics.tracking;

import java.util.Map;

public interface TrackerHandler {
    public void sendHit(Map<String, String> params);
	public void closeTracker(Tracker tracker);
}
