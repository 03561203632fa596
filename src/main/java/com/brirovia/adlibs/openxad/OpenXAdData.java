/*
 * Static fields shared by the whole process hold one ad at a time; set replaces all three
 * together, and each getter reads its field directly.
 */
package com.brirovia.adlibs.openxad;

import android.graphics.Bitmap;

/**
 * The current ad, as OpenXAdJson last loaded it.
 */
public class OpenXAdData {
	private static CharSequence url;
	private static Bitmap image;
	/**
	 * Before any successful load, getWait gives 9999 while the URL and the image are null.
	 */
	private static int wait = 9999;

	static void set(CharSequence url, Bitmap image, int wait) {
		OpenXAdData.url = url;
		OpenXAdData.image = image;
		OpenXAdData.wait = wait;
	}
	public static CharSequence getUrl() {
		return url;
	}
	public static Bitmap getImage() {
		return image;
	}
	public static int getWait() {
		return wait;
	}
}
