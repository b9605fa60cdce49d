/*
 * Ad listener that only writes a log line for each ad lifecycle callback. Because Logger prefixes
 * the caller's file, line and method, the constant "MMM" text is enough to show which callback
 * fired.
 */
package pl.renrevio.af.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import pl.renrevio.af.log.Logger;

public class AdListenerGooglePlayServices extends AdListener {

	private Context mContext;
	
	public AdListenerGooglePlayServices(Context context) {
		mContext = context;
	}
	
	@Override
	public void onAdLoaded() {
		Logger.info("MMM");
		 
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Logger.info("MMM");
		// The switch has only a default branch, so every error code gets the same log line.
		switch(errorCode) {
			
			default:
				Logger.info("errorCode=" + errorCode);
			break;
		}		
	}
	
	@Override
	public void onAdOpened() {
		Logger.info("MMM");
	}
	
	@Override
	public void onAdClosed() {
		Logger.info("MMM");
		
	}
	
	@Override
	public void onAdLeftApplication() {
		Logger.info("MMM");
		
	}

}
