// Stand-in for Google Play Services' availability check
// (com.google.android.gms.common.GooglePlayServicesUtil): Play Services is not on this device and
// there is no dialog to offer it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		// Always SERVICE_MISSING, whatever the device; Play Services reports the device's actual
		// state.
		return ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
	{
		return null;
	}
}
