/*
 * Draws the banner held in OpenXAdData on a translucent SurfaceView layered above the window, and
 * opens its URL when touched. When the surface is created, a single-thread scheduler reloads the
 * JSON data at a fixed rate and asks for a redraw after each successful load; destroying the
 * surface stops it. onDraw center-crops the stored image to the canvas aspect and records the
 * current URL in mUrl for onTouchEvent, so touches before the first draw with a URL do nothing.
 * setCustomListener supplies the AdMob listener told about clicks.
 */
package com.brirovia.adlibs.openxad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.syleno.games.arcade.menuebballshootout.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "DrawAllocation", "NewApi" })
public class OpenXAdView extends SurfaceView implements SurfaceHolder.Callback
{
	private int disWidth;
	private int height;
    private Bitmap image;
    public String mUrl = null;
    private CustomEventBannerListener mCustomEventBannerListener;
	// Non-null only between surfaceCreated and surfaceDestroyed; the null check there stops a
	// second scheduler from being started.
	private ScheduledExecutorService service = null;

	public OpenXAdView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        getHolder().addCallback(this);

        // Translucent format, top z-order and a transparent background let anything the banner
        // does not paint show through.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
		setBackgroundColor(Color.argb(0, 255, 255, 255));
		try{
			image = BitmapFactory.decodeResource(getResources(), R.drawable.openxad_initialize);
			image = Bitmap.createScaledBitmap(image, 150, 50, true);
			// After the 150x50 scale the image is 50 high, so height comes out as 150, the same
			// value the NullPointerException path sets.
			height=(150<image.getHeight())?image.getHeight():150;
		}catch(NullPointerException e){
			height = 150;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		disWidth = disp.getWidth();
	}
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();	
		float toCanvasScale = calcBitmapScale(Const.canvasWidth,Const.canvasHeight,320,50);
		
		
		// These offsets, in bitmap pixels, center the crop: canvas 480x150 gives scale 3, diffX
		// (960-480)/3/2=80 and diffY 0, so the source rect 80,0 to 240,50 fills the canvas.
		float diffX = (320f * toCanvasScale) - Const.canvasWidth;
		float diffY = (50f * toCanvasScale) - Const.canvasHeight;
		
		diffX = (diffX / toCanvasScale) / 2f;
		diffY = (diffY / toCanvasScale) / 2f;
		
		Rect rSrc = new Rect((int)diffX, (int)diffY, (int)(Const.canvasWidth/ toCanvasScale + diffX), (int)(Const.canvasHeight/ toCanvasScale + diffY));
		RectF	rDest = new RectF(0f, 0f, 	Const.canvasWidth,Const.canvasHeight);

		
		if(OpenXAdData.getUrl() != null){
			mUrl = OpenXAdData.getUrl().toString();
			
			canvas.drawBitmap(OpenXAdData.getImage(),rSrc, rDest, paint);
		}
	}
	/**
	 * キャンバスサイズに応じてBitmapをリサイズする場合のスケーリング計算
	 * @param cw キャンバス幅
	 * @param ch キャンバス高さ
	 * @param bw bmp幅
	 * @param bh bmp高さ
	 * @return 倍率
	 */
	private float calcBitmapScale(int cw, int ch, int bw, int bh) {
		float k = (float) cw / bw;
		float h = bh * k;
		if (h < ch) {
			k = (float) ch / bh;
		}
		return k;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		final int action = me.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(mUrl != null){
				if(mCustomEventBannerListener != null){
					try{
						  mCustomEventBannerListener.onClick();
                          mCustomEventBannerListener.onPresentScreen();
                          mCustomEventBannerListener.onLeaveApplication();
					}catch(Exception e){
						
					}
				}
				Uri uri = Uri.parse(mUrl);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(i);
			}
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return (true);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The specs are ignored: width is the display width and height the value fixed in the
		// constructor.
		this.setMeasuredDimension(disWidth, height);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(service==null){
			service= Executors.newSingleThreadScheduledExecutor();
			// A wait of 9999 or 0 falls back to Const.AD_INTERVAL; any other value is the period
			// in milliseconds, with the first run immediate.
			if(OpenXAdData.getWait() != 9999){
				if(OpenXAdData.getWait() == 0){
					service.scheduleAtFixedRate (task, 0, Const.AD_INTERVAL, TimeUnit.MILLISECONDS);
				}else{
					service.scheduleAtFixedRate (task, 0, OpenXAdData.getWait(), TimeUnit.MILLISECONDS);
				}
			}else{
				service.scheduleAtFixedRate (task, 0, Const.AD_INTERVAL, TimeUnit.MILLISECONDS);
			}
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		service.shutdown();
		// Nulling service lets the next surfaceCreated start a fresh scheduler.
		service=null;
	}
	public Runnable task = new Runnable() {
		public void run() {
			// This runs on the scheduler thread, which is why postInvalidate is used instead of
			// invalidate.
			if(OpenXAdJson.setJsonData(getContext())){
				postInvalidate();
			}
		}
	};
	public void setCustomListener(CustomEventBannerListener mListener){
		mCustomEventBannerListener=mListener;
	}
}
