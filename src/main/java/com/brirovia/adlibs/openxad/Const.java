/*
 * Fixed values for the OpenX ad code: the size ads are fitted to, and the fallback refresh period.
 */
package com.brirovia.adlibs.openxad;

public class Const {
	/** The canvas that the ad is scaled or cropped to. */
	public static final int canvasWidth = 480;
	public static final int canvasHeight = 100;
	/** Refresh period in ms when the server gives no wait. */
	public static final int AD_INTERVAL = 30000;
}
