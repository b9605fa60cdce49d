/*
 * Defines the contract for a drawable icon with a size, an assignable bounding rect and a reported
 * Corner value.
 */
package pl.renrevio.caf.GUI;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface IconPainter{
	public enum Corner{UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT}
	public void draw(Canvas c);
	public int getWidth();
	public int getHeight();
	public void setRect(final Rect r);
	public Rect getRect();
	public Corner getCorner();
}
