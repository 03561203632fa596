// Stand-in for the AdMob SDK's custom-event banner listener (the SDK is not served here).
package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Lacks onDismissScreen, which the SDK's listener also declares.
 */
public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();

	void onPresentScreen();

	void onLeaveApplication();
}
