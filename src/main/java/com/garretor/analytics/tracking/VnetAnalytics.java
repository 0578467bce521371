/*
 * Implements TrackerHandler with empty bodies, so sending hits and closing trackers do nothing. It
 * also nests a callback interface for reporting a boolean app opt-out flag.
 */
package com.garretor.analytics.tracking;

import java.util.Map;

public class VnetAnalytics implements TrackerHandler {

    public interface AppOptOutCallback {
        /**
         * @param optedOut whether the app should be opted-out of tracking.
         */
        void reportAppOptOut(boolean optedOut);

    }

    @Override
    public void sendHit(Map<String, String> params) {
    }

	@Override
	public void closeTracker(Tracker track) {
	}

}
