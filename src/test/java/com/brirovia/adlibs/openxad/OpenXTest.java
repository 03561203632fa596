package com.brirovia.adlibs.openxad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirovia.adlibs.admob.CustomEventOpenX;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.sun.net.httpserver.HttpServer;
import com.syleno.games.arcade.menuebballshootout.AdcApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import openxserver.OpenXServer;

@RunWith(RobolectricTestRunner.class)
public class OpenXTest {
	private static final String ZONE1_URL = "https://example.com/openx/zone1";
	private static final String ZONE2_URL = "https://example.com/openx/zone2";
	private static HttpServer server;
	private final PausedExecutorService executor = new PausedExecutorService();
	/**
	 * Listener callbacks in call order, so tests can assert the exact sequence.
	 */
	private final List<String> calls = new ArrayList<>();
	private View received;
	private Activity activity;
	private final CustomEventBannerListener listener = new CustomEventBannerListener() {
		public void onReceivedAd(View view) {
			calls.add("onReceivedAd");
			received = view;
		}
		public void onFailedToReceiveAd() {
			calls.add("onFailedToReceiveAd");
		}
		public void onClick() {
			calls.add("onClick");
		}
		public void onPresentScreen() {
			calls.add("onPresentScreen");
		}
		public void onLeaveApplication() {
			calls.add("onLeaveApplication");
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = OpenXServer.start(OpenXServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		OpenXAdData.set(null, null, 9999); // as in a new process: no ad loaded yet
		ShadowPausedAsyncTask.overrideExecutor(executor);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs the custom event's queued background work on this thread, then idles the main looper so
	 * listener calls have landed when it returns.
	 */
	private void requestBanner(String serverParameter) {
		new CustomEventOpenX().requestBannerAd(listener, activity, "OpenX", serverParameter, new AdSize(),
				new MediationAdRequest(), null);
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes the next started intent and expects a VIEW of the given URL; a second call checks
	 * the following intent.
	 */
	private void assertOpened(String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private void startZone(int zoneId, boolean showView) {
		new OpenXad(activity).Start(activity.getPackageName(), activity, zoneId, showView);
	}

	@Test
	public void appStartsWithAdcApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AdcApplication);
	}

	@Test
	public void bannerShowsScaledAdAndOpensClickUrl() {
		requestBanner("1");
		Bitmap shown = ((BitmapDrawable) ((ImageView) received).getDrawable()).getBitmap();
		assertEquals(640, shown.getWidth());
		assertEquals(100, shown.getHeight());
		received.performClick();
		assertEquals(List.of("onReceivedAd", "onClick", "onPresentScreen", "onLeaveApplication"), calls);
		assertOpened(ZONE1_URL);
	}

	@Test
	public void zoneWithoutAdReportsFailure() {
		requestBanner("3");
		assertEquals(List.of("onFailedToReceiveAd"), calls);
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericZoneThrows() {
		// A zone that is not a number is expected to throw out of requestBanner rather than reach
		// the listener.
		requestBanner("zone1");
	}

	@Test
	public void setJsonDataStoresWaitOrZeroAndKeepsAdOnFailure() {
		// Zone 1 sends wait 20000. Zone 3 then fails and leaves zone 1's URL and wait in place.
		// Zone 2 sends no wait, so 0 is stored.
		startZone(1, false);
		assertTrue(OpenXAdJson.setJsonData(activity));
		assertEquals(20000, OpenXAdData.getWait());
		startZone(3, false);
		assertFalse(OpenXAdJson.setJsonData(activity));
		assertEquals(ZONE1_URL, OpenXAdData.getUrl().toString());
		assertEquals(20000, OpenXAdData.getWait());
		startZone(2, false);
		assertTrue(OpenXAdJson.setJsonData(activity));
		assertEquals(ZONE2_URL, OpenXAdData.getUrl().toString());
		assertEquals(0, OpenXAdData.getWait());
	}

	@Test
	public void adViewOnActivityLoadsDrawsAndOpensClickUrl() throws Exception {
		startZone(2, true);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		OpenXAdView view = (OpenXAdView) content.getChildAt(0);
		view.setCustomListener(listener);
		view.surfaceCreated(view.getHolder());
		// Polls up to 200 times 50 ms, about 10 seconds, until a load replaces the null URL set in
		// setUp. A timeout does not fail here; the later asserts do.
		for (int i = 0; i < 200 && OpenXAdData.getUrl() == null; i++) {
			Thread.sleep(50);
		}
		view.surfaceDestroyed(view.getHolder());
		view.draw(new Canvas(Bitmap.createBitmap(480, 150, Bitmap.Config.ARGB_8888)));
		// A single ACTION_DOWN at (10, 10) stands for a tap on the drawn ad.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(List.of("onClick", "onPresentScreen", "onLeaveApplication"), calls);
		assertOpened(ZONE2_URL);
		// measure(0, 0) passes UNSPECIFIED specs of size 0. The view is expected to take the
		// display width and a height of 150.
		view.measure(0, 0);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.getMeasuredWidth());
		assertEquals(150, view.getMeasuredHeight());
	}
}
