/*
 * Declares an empty public class with no fields or methods.
 */
package com.garretor.analytics.tracking;

public class AnalyticsAgent {
}
