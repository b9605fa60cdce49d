// Stand-in for Google Play Services' ad listener (com.google.android.gms.ads.AdListener), in the
// old form with an int error code. The stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdLeftApplication()
	{
	}
}
