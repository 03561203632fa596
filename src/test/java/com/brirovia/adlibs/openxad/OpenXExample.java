/*
 * Runs one walkthrough under Robolectric. First the AdMob custom event is asked for zone 1 and its
 * banner is clicked. Then OpenXad starts zone 2 with its view, which is given a surface, drawn and
 * touched. AsyncTask work waits in a paused executor until runAll, and the main looper has to be
 * idled after that so that posted listener calls reach the test.
 */
package com.brirovia.adlibs.openxad;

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
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start example: Robolectric hosts the app, and this plays AdMob and the game. It needs the
 * OpenX stand-in running (see the README's "Start"). It prints what the code returns and
 * asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenXExample {
	private Activity activity;

	/**
	 * Takes the next activity intent the shadow recorded, printing its action and data, or
	 * "nothing". Each call consumes one intent.
	 */
	private void printStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		System.out.println("started: " + (intent == null ? "nothing" : intent.getAction() + " " + intent.getDataString()));
	}

	@Test
	public void run() throws Exception {
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		// AsyncTasks queue here instead of running, so the test decides when background loading
		// happens.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ViewGroup content = activity.findViewById(android.R.id.content);
		CustomEventBannerListener listener = new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				System.out.println("listener: onReceivedAd " + view.getClass().getName());
				content.addView(view);
			}
			public void onFailedToReceiveAd() {
				System.out.println("listener: onFailedToReceiveAd");
			}
			public void onClick() {
				System.out.println("listener: onClick");
			}
			public void onPresentScreen() {
				System.out.println("listener: onPresentScreen");
			}
			public void onLeaveApplication() {
				System.out.println("listener: onLeaveApplication");
			}
		};

		System.out.println("AdMob asks CustomEventOpenX for zone 1");
		new CustomEventOpenX().requestBannerAd(listener, activity, "OpenX", "1", null, null, null);
		// Runs the queued background work on this thread. idle then drains the main looper, so
		// listener calls posted there, such as onReceivedAd adding the banner, run before the next
		// line.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Assumes the banner was the first view added to the content frame. If no ad came, the
		// child is null and the next line throws.
		ImageView banner = (ImageView) content.getChildAt(0);
		Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		System.out.println("banner: " + shown.getWidth() + "x" + shown.getHeight() + ", clicked");
		banner.performClick();
		printStarted();

		System.out.println("The game starts OpenXad for zone 2 with its view");
		// The URL reference before loading. The loop below compares by identity until set replaces
		// it.
		CharSequence before = OpenXAdData.getUrl();
		new OpenXad(activity).Start(activity.getPackageName(), activity, 2, true);
		// addContentView appends, so the OpenXAdView is the last child of the content frame.
		OpenXAdView view = (OpenXAdView) content.getChildAt(content.getChildCount() - 1);
		view.setCustomListener(listener);
		view.surfaceCreated(view.getHolder());
		// Waits at most 100 rounds of 50 ms, about 5 seconds, and goes on even if no new ad
		// arrived.
		for (int i = 0; i < 100 && OpenXAdData.getUrl() == before; i++) {
			Thread.sleep(50);
		}
		view.surfaceDestroyed(view.getHolder());
		// Lets anything posted to the main thread run before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		// Draws onto a bitmap of the ad canvas size, 480x100.
		view.draw(new Canvas(Bitmap.createBitmap(Const.canvasWidth, Const.canvasHeight, Bitmap.Config.ARGB_8888)));
		System.out.println("OpenXAdView: " + view.getMeasuredWidth() + "x" + view.getMeasuredHeight() + ", click URL "
				+ view.mUrl + ", touched");
		// A single ACTION_DOWN at (10, 10); printStarted then shows any activity it started.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		printStarted();
	}
}
