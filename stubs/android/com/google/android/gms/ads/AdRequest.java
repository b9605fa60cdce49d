// Stand-in for Google Play Services' ad request (com.google.android.gms.ads.AdRequest): carries
// nothing, since no ad service answers it.
package com.google.android.gms.ads;

public final class AdRequest
{
	private AdRequest()
	{
	}

	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
