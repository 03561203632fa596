/*
 * Makes two blocking requests in turn: the ad JSON for the zone and package that OpenXad.Start
 * recorded, then the banner image its "image" field names. OpenXAdData.set runs only after both
 * succeed and the image decodes, so any failure keeps the previous ad.
 */
package com.brirovia.adlibs.openxad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syleno.games.arcade.menuebballshootout.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class OpenXAdJson {
	/**
	 * Loads the recorded zone's ad from the OpenX server into OpenXAdData. Blocks: run it off the
	 * main thread.
	 * @return false, with OpenXAdData left as it was, when no ad could be loaded
	 */
	public static boolean setJsonData(Context context) {
		try {
			URL request = new URL(context.getString(R.string.openx_server) + "?zoneid=" + OpenXad.zoneId
					+ "&app=" + URLEncoder.encode(OpenXad.packageName, "UTF-8"));
			JSONObject json;
			try (InputStream in = request.openStream()) {
				json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
			Bitmap image;
			try (InputStream in = new URL(json.getString("image")).openStream()) {
				image = BitmapFactory.decodeStream(in);
			}
			// decodeStream gives null for bytes that are not an image; nothing is stored then.
			if (image == null) {
				return false;
			}
			OpenXAdData.set(json.getString("url"), image, json.optInt("wait", 0));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
