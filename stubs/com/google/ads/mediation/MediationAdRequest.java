// Stand-in for the AdMob SDK's MediationAdRequest (the SDK is not served here): a type only.
package com.google.ads.mediation;

/**
 * Empty here; the SDK's class carries request details such as keywords.
 */
public class MediationAdRequest {
}
