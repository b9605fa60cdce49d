// Stand-in for Google Play Services' ad size (com.google.android.gms.ads.AdSize): the smart
// banner, 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize
{
	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp)
	{
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context)
	{
		// Always 50 dp; real smart banners vary by screen.
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
