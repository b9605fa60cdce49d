/*
 * Static helpers for the GUI: converting dip sizes to pixels with a display density captured by
 * init, formatting millisecond durations as clock strings, and simple arithmetic on Android Rect
 * and RectF. The rect helpers build new objects and leave their inputs unchanged, except fillWith,
 * which overwrites its first argument.
 */
package pl.renrevio.caf.GUI;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import pl.renrevio.af.log.Logger;

public class GuiUtils
{	
	/**
	 * This stays 1 until init is called, so any dipToPxl result computed earlier, including the
	 * button field initializers, is unscaled.
	 */
	private static float density = 1.0f;

	public static void init(final Resources res)
	{
		Logger.info("MMM");
		density = res.getDisplayMetrics().density;
	}

	public static String parseTime(long ms)
	{
		return parseTime(ms, false);
	}	

	/**
	 * Formats as [-][HH:]MM:SS with each field padded to two digits. For example, 3725000ms gives
	 * "02:05", or "01:02:05" with hours, and -65000ms gives "-01:05". Hours wrap at 24 and are
	 * left out entirely without useHours.
	 */
	public static String parseTime(long ms, boolean useHours)
	{
		StringBuilder msToMinRet = new StringBuilder();
		boolean negative = false;
		
		if (ms < 0)
		{
			negative = true;
			// The sign is stripped first so the field helpers below work on a non-negative value,
			// and the minus is prefixed once.
			ms = -ms;
		}
		
		int seconds = GuiUtils.getSeconds(ms);
		int minutes = GuiUtils.getMinutes(ms);
		int hours = GuiUtils.getHours(ms);
		msToMinRet.setLength(0);
		if (negative)
		{
			msToMinRet.append('-');
		}
		if (useHours)
		{
			if (hours < 10)
				msToMinRet.append('0');
			
			msToMinRet.append(hours);
			msToMinRet.append(':');
		}
		if (minutes < 10)
			msToMinRet.append('0');
		msToMinRet.append(minutes);
		msToMinRet.append(':');
		if (seconds < 10)
			msToMinRet.append('0');
		msToMinRet.append(seconds);
		return msToMinRet.toString();		
	}

	public static int getHours(final long milis) {
		return (int)((milis / 3600000) % 24);
	}
	
	public static int getMinutes(final long milis) {
		return (int)((milis / 60000) % 60);
	}
	
	public static int getSeconds(final long milis) {
		return (int)(milis / 1000) % 60;
	}

	public static int dipToPxl(final int dip)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 5dip at
		// density 1.5 gives 8, and 8dip at density 2 gives 16.
		return (int) (dip * density + 0.5f);
	}

	public static Rect rectfToRect(final RectF rectf)
	{
		Rect ret = null;
		if (rectf != null)
		{
			// Casting truncates toward zero, so fractional edges are cut off, not rounded.
			ret = new Rect((int)rectf.left, (int)rectf.top, (int)rectf.right, (int)rectf.bottom);
		}
		return ret;
	}

	public static RectF rectToRectF(final Rect rect)
	{
		RectF ret = null;
		if (rect != null)
		{
			ret = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		}
		return ret;
	}

	public static int getRectWidth(final Rect rect)
	{
		return  rect.right - rect.left;
	}

	public static float getRectWidth(final RectF rect)
	{
		return  rect.right - rect.left;
	}
	
	public static int getRectHeight(final Rect rect)
	{
		return  rect.bottom - rect.top;
	}

	public static float getRectHeight(final RectF rect)
	{
		return  rect.bottom - rect.top;
	}

	public static Rect expand(final Rect rect, final int toExp)
	{
		return new Rect(rect.left - toExp, rect.top - toExp, rect.right + toExp, rect.bottom + toExp);
	}

	public static Rect shift(final Rect rect, final int x, final int y)
	{
		return new Rect(rect.left + x, rect.top + y, rect.right + x, rect.bottom + y);
	}

	public static RectF expand(final RectF rect, final float toExp)
	{
		return new RectF(rect.left - toExp, rect.top - toExp, rect.right + toExp, rect.bottom + toExp);
	}

	public static Rect collapse(final Rect rect, final int toColl)
	{
		return new Rect(rect.left + toColl, rect.top + toColl, rect.right - toColl, rect.bottom - toColl);
	}

	public static RectF collapse(final RectF rect, final float toColl)
	{
		return new RectF(rect.left + toColl, rect.top + toColl, rect.right - toColl, rect.bottom - toColl);
	}

	public static Point translate(final Point point, final Rect rect)
	{
		return new Point(point.x - rect.left, point.y - rect.top);
	}

	public static PointF translate(final MotionEvent point, final Rect rect)
	{
		// Converts touch coordinates into coordinates relative to the rect's top-left corner.
		return new PointF(point.getX() - rect.left, point.getY() - rect.top);
	}

	public static boolean isZero(final Rect rect)
	{
		// True only when all four edges are 0; an empty rect elsewhere, such as (5,5,5,5), does
		// not count.
		return rect.left == 0 && rect.right == 0 && rect.top == 0 && rect.bottom == 0;
	}

	public static void fillWith(final Rect rect, final Rect toFillWith)
	{
		rect.left = toFillWith.left;
		rect.right = toFillWith.right;
		rect.top = toFillWith.top;
		rect.bottom = toFillWith.bottom;
	}

}
