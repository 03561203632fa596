/*
 * Application subclass that only calls through to AdmobApplication in onCreate and offers public
 * statics for AdMob unit ids, analytics objects and an isAdMob flag.
 */
package com.syleno.games.arcade.menuebballshootout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brirovia.adlibs.admob.AdmobApplication;

public class AdcApplication extends AdmobApplication {
	public static final String ADMOBINTERSTITIAL_KEY = "ca-app-pub-0000000000000000/0000000000";
	public static final String ADMOB_KEY = "ca-app-pub-0000000000000000/0000000000";
	public static GoogleAnalytics analytics;
	public static boolean isAdMob;
	public static Tracker tracker;

	@Override
	public void onCreate() {						
		super.onCreate();
	}
}
