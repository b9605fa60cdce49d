// Stand-in for Google Play Services' full-screen ad (com.google.android.gms.ads.InterstitialAd):
// no ad ever loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public boolean isLoaded()
	{
		// Always false, unlike Play Services, which returns true once an ad has loaded.
		return false;
	}

	public void show()
	{
	}
}
