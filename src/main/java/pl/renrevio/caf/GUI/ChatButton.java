/*
 * Draws a labelled rounded-rectangle button on a Canvas and forwards presses to a Listener. The
 * constructor measures the label in a bold 14dip font and fixes the button width. A container then
 * assigns the button's rectangle with setRect, which also works out where the label goes, and
 * doDraw paints the button. Nothing is drawn until setRect has been called.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import pl.renrevio.caf.R;

public class ChatButton {

	/**
	 * These field initializers call GuiUtils.dipToPxl, so GuiUtils.init must run before
	 * construction, or these sizes are computed with a density of 1.
	 */
	private final int BTN_H_PADDING = GuiUtils.dipToPxl(8);
	private final int MIN_BTN_WIDTH = GuiUtils.dipToPxl(60);
	
	private final TextPaint labelFont = new TextPaint();
	private final float roundness = GuiUtils.dipToPxl(5);
		
	private RectF rect;
	private PointF labelPoint;
	
	private int width = 0;
	private int bgColor = 0;	
	private int strokeColor = 0;
	private int inactiveColor = 0;
	
	private boolean enabled = true;
	
	public interface Listener {
		void onChatButton();
	}
	
	private String text;
	private Rect textBounds;
	private final Listener listener;
	
	public ChatButton(final String text, final Listener listener, final Context ctx)
	{
		this.text = text;
		this.listener = listener;
		labelFont.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		labelFont.setTextSize(GuiUtils.dipToPxl(14));		
		labelFont.setDither(true);
		labelFont.setAntiAlias(true);
		textBounds = new Rect();
		labelFont.getTextBounds(text, 0, text.length(), textBounds);
		
		// use the height of a tall glyph so every label is vertically aligned the same way
		Rect tmpRect = new Rect();
		labelFont.getTextBounds("W", 0, 1, tmpRect);
		textBounds.top = tmpRect.top;
		textBounds.bottom = tmpRect.bottom;
		
		// Width is the label width plus padding on both sides, but never below the minimum: a 30px
		// label at density 1 gives 30+16=46, which is raised to 60.
		width = Math.max(GuiUtils.getRectWidth(textBounds) + BTN_H_PADDING * 2, MIN_BTN_WIDTH);
		
		bgColor = ctx.getResources().getColor(R.color.menu_btn_bg);
		inactiveColor = ctx.getResources().getColor(R.color.menu_btn_inactive_bg);
		strokeColor = ctx.getResources().getColor(R.color.menu_btn_stroke);	
	}
		
	public int getWidth() {return width;}
	public RectF getRect() {return rect;}

	public void setRect(RectF rect)
	{		
		this.rect = rect;
		// The label is centred horizontally, and y is a text baseline placed half the spare height
		// above the bottom edge. For example, a 40px rect with 14px-high text puts the baseline
		// 13px above the bottom.
		labelPoint = new PointF(this.rect.left + (GuiUtils.getRectWidth(this.rect) - GuiUtils.getRectWidth(textBounds)) / 2.0f,
				this.rect.bottom - (GuiUtils.getRectHeight(this.rect) - GuiUtils.getRectHeight(textBounds)) / 2.0f);
		
	}
	
	public boolean isEnabled() { return enabled; }
	public void setEnabled(final boolean enabled) { this.enabled = enabled; }
	
	public void onPress()
	{
		if (listener != null)
		{
			listener.onChatButton();
		}
	}
	
	public void doDraw(final Canvas c)
	{
		if (rect != null)
		{
			Paint p = new Paint();
			p.setDither(true);
			p.setAntiAlias(true);
			p.setColor(enabled ? bgColor : inactiveColor);
			// The fill is drawn first, and the same Paint is then switched to stroke mode, so the
			// 2px border lies on top of the fill.
			c.drawRoundRect(rect, roundness, roundness, p);
			p.setColor(strokeColor);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2.0f);
			c.drawRoundRect(rect, roundness, roundness, p);
			
			labelFont.setColor(enabled ? Color.BLACK : Color.DKGRAY);
			c.drawText(text, labelPoint.x, labelPoint.y, labelFont);
		}
	}
	
}
