/*
 * Start stores the package name and zone id in static fields that OpenXAdJson reads, so the latest
 * Start from any instance decides the next request. The constructor keeps nothing. The view is
 * added through runOnUiThread, so Start may be called from any thread.
 */
package com.brirovia.adlibs.openxad;

import android.app.Activity;
import android.view.ViewGroup;

public class OpenXad {
	static String packageName;
	static int zoneId;

	public OpenXad(Activity activity) {
	}
	/**
	 * Records the app and the zone that OpenXAdJson asks for; with showView, puts an OpenXAdView
	 * on the activity.
	 */
	public void Start(String packageName, final Activity activity, int zoneId, boolean showView) {
		OpenXad.packageName = packageName;
		OpenXad.zoneId = zoneId;
		if (showView) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Full width, wrap-content height, added on top of the activity's existing
					// content.
					activity.addContentView(new OpenXAdView(activity, null), new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			});
		}
	}
}
