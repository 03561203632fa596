// Stand-in for Google Analytics' Tracker (not served here): a type only.
package com.google.android.gms.analytics;

/**
 * Has no methods, unlike the SDK's Tracker.
 */
public class Tracker {
}
