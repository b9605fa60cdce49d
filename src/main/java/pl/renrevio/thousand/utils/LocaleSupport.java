/*
 * Static holder for Android Resources. getString looks up a string resource id and returns null
 * until init has been given a non-null Resources.
 */
package pl.renrevio.thousand.utils;

import android.content.res.Resources;

public class LocaleSupport
{
    private static Resources res;

    public static void init(Resources r)
    {
        res = r;
    }
    public static String getString(int resid)
    {
        if(res != null)
        {
            return res.getString(resid);
        }
        else
        {
            return null;
        }
    }
}
