/*
 * Lays out and draws a horizontal bar with a menu button at its left end and a row of other
 * buttons packed from its right end, and routes touches to them. setRect must be called first,
 * because placing a button reads the bar's rect. Each button then gets its own RectF and is drawn
 * by doDraw. The button fields and list are changed under the object's lock, which doDraw also
 * holds while drawing.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import pl.renrevio.caf.R;

public class MenuBar {
	
	private final int BTN_V_PADDING = GuiUtils.dipToPxl(6);
	private final int BTN_H_PADDING = GuiUtils.dipToPxl(4);
	
	private final List<MenuButton> buttons = new LinkedList<MenuButton>();
	private MenuButton menuButton;
	private ChatButton chatButton;
	
	private int bgColor;
	
	private Rect rect;
	
	public MenuBar(final Context ctx)
	{
		bgColor = ctx.getResources().getColor(R.color.menu_bar_bg);
	}
	
	public void setMenuButton(final MenuButton mb)
	{
		// The button is inset 5dip from the bar's left edge and BTN_V_PADDING from its top and
		// bottom, so the button's height follows the bar's height.
		RectF btnRect = new RectF(rect.left + GuiUtils.dipToPxl(5), rect.top + BTN_V_PADDING, 0, 0);
		btnRect.right = btnRect.left + mb.getWidth();
		btnRect.bottom = rect.bottom - BTN_V_PADDING;
		synchronized (this)
		{
			menuButton = mb;
			menuButton.setRect(btnRect);
		}
	}

	public void setChatButton(final ChatButton mb)
	{
		RectF btnRect = new RectF(rect.left + GuiUtils.dipToPxl(5), rect.top + BTN_V_PADDING, 0, 0);
		btnRect.right = btnRect.left + mb.getWidth();
		btnRect.bottom = rect.bottom - BTN_V_PADDING;
		synchronized (this)
		{
			chatButton = mb;
			chatButton.setRect(btnRect);
		}
	}

	// buttons are laid out right to left, each new one left of those already added
	public void addButton(final MenuButton button)
	{
		// The first button ends BTN_H_PADDING from the bar's right edge, and each existing button
		// shifts the new one left by its width plus the padding. With right 400, padding 4 and
		// 60px buttons, x is 336, then 272.
		int x = rect.right - button.getWidth() - BTN_H_PADDING;
		for (MenuButton mb: buttons)
		{
			x -= mb.getWidth() + BTN_H_PADDING;
		}
		
		RectF btnRect = new RectF(x, rect.top + BTN_V_PADDING, 0, 0);
		btnRect.right = btnRect.left + button.getWidth();
		btnRect.bottom = rect.bottom - BTN_V_PADDING;
		
		button.setRect(btnRect);
		synchronized (this)
		{
			buttons.add(button);
		}

	}
	
	public Rect getRect()
	{
		return rect;
	}

	public void setRect(final Rect rect)
	{
		this.rect = rect;
	}

	
	public boolean handleTouchEvent(final MotionEvent e)
	{
		boolean ret = false;
		// Only the initial touch-down inside the bar is handled; moves and releases return false.
		if (e.getAction() == MotionEvent.ACTION_DOWN && rect.contains((int)e.getX(), (int)e.getY()))
		{
			RectF btnRect = null;
			if (menuButton != null)
			{
				btnRect = menuButton.getRect();
			}
			// Any press left of the menu button's right edge counts as a hit, even outside the
			// button itself, and the button's enabled state is not checked.
			if (btnRect != null && rect.contains((int)e.getX(), (int)e.getY()) && (e.getX() <= btnRect.right))
			{
				menuButton.onPress();
				ret = true;
			}
			else
			{
				for (MenuButton mb: buttons)
				{
					btnRect = mb.getRect();				
					// Other buttons are matched by x only, since the bar containment test already
					// bounds y. The first enabled match wins, and the search stops there.
					if (mb.isEnabled() && btnRect != null && (e.getX() >= btnRect.left) && (e.getX() <= btnRect.right))
					{
						mb.onPress();
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	public void doDraw(final Canvas c)
	{
		if (rect != null)
		{
			Paint p = new Paint();
			p.setColor(bgColor);
			c.drawRect(rect, p);
			synchronized (this)
			{
				if (menuButton != null)
				{
					menuButton.doDraw(c);
				}
				for (MenuButton mb: buttons)
				{
					mb.doDraw(c);
				}
			}
		}
	}
	
	
}
