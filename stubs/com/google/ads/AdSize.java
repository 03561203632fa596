// Stand-in for the AdMob SDK's AdSize (the SDK is not served here): a type only.
package com.google.ads;

/**
 * Carries no width or height, unlike the SDK's AdSize.
 */
public class AdSize {
}
