/*
 * Stand-in for the analytics service's tracker, which no package registry serves. It keeps only
 * the calls this app makes and sends nothing anywhere: every call is accepted and dropped.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	/**
	 * The real tracker queues hits; these drop them.
	 */
	public void trackPageView(String page) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void stopSession() {
	}
}
