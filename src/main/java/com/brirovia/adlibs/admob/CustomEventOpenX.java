/*
 * Acts as an AdMob mediation banner that draws its ad from static state in OpenXAdData and hands
 * AdMob a tappable image. requestBannerAd starts OpenXad with the server parameter as an integer.
 * An AsyncTask then fills OpenXAdData from JSON off the UI thread and, back on it, scales the
 * stored bitmap to the Const canvas size. The listener receives an ImageView whose tap reports
 * click events and opens the stored URL in a browser.
 */
package com.brirovia.adlibs.admob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.brirovia.adlibs.openxad.Const;
import com.brirovia.adlibs.openxad.OpenXAdData;
import com.brirovia.adlibs.openxad.OpenXAdJson;
import com.brirovia.adlibs.openxad.OpenXad;
import com.prime31.R;

public class CustomEventOpenX implements CustomEventBanner{
	/**
	 * The class keeps no fields, so there is nothing to release.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity, 
			String label,String serverParameter, AdSize adSize, MediationAdRequest request,Object customEventExtra) {		
		// With a null server parameter no request starts and the listener is never called; a
		// non-numeric one makes Integer.parseInt throw NumberFormatException.
		if(serverParameter != null){
			OpenXad ad = new OpenXad(activity);
			ad.Start(activity.getPackageName(), activity, Integer.parseInt(serverParameter), false);
			
			new AsyncTask<Object, Object, String>(){
				@Override
				protected String doInBackground(Object... pParams) {
					try{
						OpenXAdJson.setJsonData(activity);
						CharSequence url = OpenXAdData.getUrl();
						
						Log.d("openx","url:"+url);
						if(url != null){
							return url.toString();
						}
					}catch(RuntimeException e){
					}catch(Exception e){
					}
					// Any exception or a null URL returns null, so onPostExecute reports a failure.
					return null;
				}
				
				@Override 
		        protected void onPostExecute(String url) {
					if(url != null){
						// This scale makes a 320x50 banner cover the canvas; the whole image is
						// scaled by it, not cropped.
						float toCanvasScale = calcBitmapScale(Const.canvasWidth, Const.canvasHeight, 320, 50);
						
						Matrix mMatrix = new Matrix();
					    mMatrix.postScale(toCanvasScale,toCanvasScale);
					    
					    try{
							// getImage is read three times and must return the same bitmap; a null
							// image throws here and reports a failure.
							Bitmap bmpRsz = Bitmap.createBitmap(OpenXAdData.getImage(),
									 0, 0, OpenXAdData.getImage().getWidth(), OpenXAdData.getImage().getHeight(),
									 mMatrix, true);
							
							// The inflated layout's root must be an ImageView, otherwise the cast
							// throws ClassCastException, which the NullPointerException handler
							// does not catch.
							ImageView mOpenX = (ImageView) LayoutInflater.from(activity).inflate(R.layout.main, null);
							mOpenX.setImageBitmap(bmpRsz);
							mOpenX.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									// The URL is read again at tap time, so it follows whatever
									// OpenXAdData holds then, not the value seen when the ad
									// loaded.
									CharSequence clickUrl = OpenXAdData.getUrl();
									if(clickUrl != null){
										if(listener != null){
											// Listener exceptions are swallowed so the browser
											// still opens.
											try{
												listener.onClick();
		                                        listener.onPresentScreen();
		                                        listener.onLeaveApplication();
		                                    }catch(Exception e){
		                                        
		                                    }
										}
										Uri uri = Uri.parse(clickUrl.toString());
										Intent i = new Intent(Intent.ACTION_VIEW, uri);
										activity.startActivity(i);
									}
								}
							});
							listener.onReceivedAd(mOpenX);
					    }catch(NullPointerException e){
					    	listener.onFailedToReceiveAd();
					    }
					}else{
						listener.onFailedToReceiveAd();
					}
				}
			}.execute();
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
		// Returns the larger of the width and height ratios: canvas 640x100 on 320x50 gives k=2
		// and h=100, which is kept; canvas 480x150 gives k=1.5 and h=75, below 150, so k becomes
		// 3.
		float k = (float) cw / bw;
		float h = bh * k;
		if (h < ch) {
			k = (float) ch / bh;
		}
		return k;
	}
}
