// Stand-in for Google Analytics' GoogleAnalytics (not served here): a type only.
package com.google.android.gms.analytics;

/**
 * Has no methods, unlike the SDK's GoogleAnalytics.
 */
public class GoogleAnalytics {
}
