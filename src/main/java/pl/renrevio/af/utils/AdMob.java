/*
 * Pairs an AdView with its visibility flag and logs ad lifecycle callbacks through Logger. The
 * flag drives the view's visibility.
 */
package pl.renrevio.af.utils;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import pl.renrevio.af.log.Logger;

public class AdMob extends AdListener {
	
	private boolean adVisible;
	private AdView adView;
	
	public AdMob(AdView ad) {
		adView = ad;
	}
	
	/**
	 * GONE also removes the view from layout space, unlike INVISIBLE.
	 */
	public void setAdVisible(boolean visible) {
		adVisible = visible;
		if(adVisible) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the last value passed to setAdVisible, or false before any call. It does not read
	 * the view's actual visibility.
	 */
	public boolean getAdVisible() {
		Logger.info("MMM");
		return adVisible;
	}
	
	@Override
	public void onAdLoaded() {
		Logger.info("MMM");
		 
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Logger.info("MMM");
			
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
