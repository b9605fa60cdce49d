/*
 * Lays out and draws a table of four player fields in a 2x2 grid, each showing a numbered login
 * and a time box. setPlayers and setRect store their input and call prepare, which works out every
 * rectangle and trims each login to fit its field. draw only reads what prepare stored, so one of
 * those setters must be called before the first draw. All layout uses coordinates from 0,0 and
 * takes only the width and height of rect, so the canvas is expected to be positioned at the table
 * already.
 */
package pl.renrevio.caf.GUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.utils.IPlayer;

public class PlayersTable
{
	/**
	 * Four fixed seats; a null entry stands for an empty seat and is drawn as "--".
	 */
	private final IPlayer[] players = {null, null, null, null};
	/**
	 * Full labels such as "1. name"; the trimmed text that is actually drawn goes into
	 * shownLogins.
	 */
	private final String playersLogin[] = {"", "", "", ""};
	private final String shownLogins[] = {"", "", "", ""};
	private Rect [] loginsRects = new Rect[4];
	private Rect [] timesRects = new Rect[4];
	private Rect [] fieldsRects = new Rect[4];
	private Rect [] timesBgRects = new Rect[4];
	private TextPaint timeFont = new TextPaint();
	private TextPaint loginFont = new TextPaint();
	private Rect rect = new Rect();
	
	public final static int PLAYERS_TABLE_MARGIN = 8;
	
	public PlayersTable()
	{
		timeFont.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		timeFont.setTextSize(GuiUtils.dipToPxl(14));
		timeFont.setDither(true);
		timeFont.setAntiAlias(true);
		timeFont.setColor(Color.BLACK);
		loginFont.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		loginFont.setTextSize(GuiUtils.dipToPxl(12));
		loginFont.setDither(true);
		loginFont.setAntiAlias(true);
		loginFont.setColor(Color.BLACK);
	}
	
	public void setPlayers(IPlayer[] newPlayers)
	{
		// Extra entries past four are ignored, and a null or short array leaves the remaining
		// seats empty.
		for(int i=0; i<4; ++i)
		{
			if(newPlayers != null && i < newPlayers.length)
				players[i] = newPlayers[i];
			else
				players[i] = null;
			if(players[i] != null)
			{
				// The local player's login is shown in full, and the others are shortened by the
				// Controller; an empty third seat gets "3. --".
				if(Controller.getInstance().getThisPlayer().getLogin().equals(players[i].getLogin()))
					playersLogin[i] = (i+1) + ". " + players[i].getLogin();
				else
					playersLogin[i] = (i+1) + ". " + Controller.getInstance().getShortLogin(players[i].getLogin());
			}
			else
				playersLogin[i] = (i+1) + ". --"; 
		}
		
		prepare();
	}
	
	public void setRect(Rect rect)
	{
		// Rejecting null here means prepare never works on a missing rectangle.
		if(rect == null)
			throw new NullPointerException();
		this.rect = rect;
		prepare();
	}
	
	public Rect getRect()
	{
		return rect;
	}
	
	private void prepare()
	{
		Logger.info("MMM");
		
		// With a margin of 8 px, a 400x100 rect gives fields (400-16)/2 = 192 wide and (100-8)/2 =
		// 46 high; the margin is applied twice across the width but only once down the height.
		int fieldWidth = (GuiUtils.getRectWidth(rect) - GuiUtils.dipToPxl(PLAYERS_TABLE_MARGIN)*2)/2;
		int fieldHeight = (GuiUtils.getRectHeight(rect) - GuiUtils.dipToPxl(PLAYERS_TABLE_MARGIN))/2;
		Rect timeStrBounds = new Rect();
		// The time box is sized from the sample text "00:00", not from the text drawn later.
		String tmp = "00:00";
		timeFont.getTextBounds(tmp, 0, tmp.length(), timeStrBounds);
		int timeBgWidth = timeStrBounds.right - timeStrBounds.left + GuiUtils.dipToPxl(10);
		// The box is at least as tall as the text, otherwise 4 dip shorter than the field.
		int timeBgHeight = Math.max(timeStrBounds.bottom - timeStrBounds.top, fieldHeight - GuiUtils.dipToPxl(4));
		fieldsRects = new Rect[4];
		
		// i%2 picks the column and i/2 the row, so seats 0 and 1 are the top row and seats 2 and 3
		// the bottom row.
		for(int i=0; i<4; ++i)
		{
			//ustalenie wspolrzednych calej kratki gracza:
			int x = i % 2;
			int y = i / 2;
			// The margin offsets only the left and top of the grid.
			Rect fieldRect = new Rect(x*fieldWidth + GuiUtils.dipToPxl(PLAYERS_TABLE_MARGIN),
							y*fieldHeight + GuiUtils.dipToPxl(PLAYERS_TABLE_MARGIN), 0, 0);
			fieldRect.right = fieldRect.left + fieldWidth;
			fieldRect.bottom = fieldRect.top + fieldHeight;
			
			//ustalenie wspolrzednych tla wyswietlajacego czas:
			Rect timeRect = new Rect(fieldRect.right - timeBgWidth - GuiUtils.dipToPxl(2),
					fieldRect.top + (fieldHeight-timeBgHeight)/2,
					0, 0);
			timeRect.right = timeRect.left + timeBgWidth;
			timeRect.bottom = timeRect.top + timeBgHeight;
			
			//ustalenie wspolrzednych tekstu czasu:
			timesRects[i] = new Rect(timeRect.left + (timeBgWidth - (timeStrBounds.right - timeStrBounds.left))/2,
					timeRect.bottom - (timeBgHeight - (timeStrBounds.bottom - timeStrBounds.top))/2,
					0, 0);

			//ustalenie wspolrzednych tekstu loginu:
			Rect loginTxtRect = new Rect(fieldRect.left + GuiUtils.dipToPxl(4),
					fieldRect.bottom - (fieldHeight - GuiUtils.dipToPxl(12))/2 - GuiUtils.dipToPxl(2),
					0, 0);
			// The login area ends 2 dip before the time box, and this width limits the trimmed
			// text.
			loginTxtRect.right = timeRect.left - GuiUtils.dipToPxl(2);
			loginTxtRect.bottom = loginTxtRect.top + GuiUtils.dipToPxl(12);
			String loginString = playersLogin[i];
			//i upewnienie sie ze login jest dostosowany do szerokosci pola
			Rect bounds = new Rect();
			// Characters are removed from the end one at a time until the text fits or is empty,
			// so a width of zero or less ends with an empty string.
			boolean subs = false;
			do
			{
				if(subs)
					loginString = loginString.substring(0, loginString.length()-1);
				loginFont.getTextBounds(loginString, 0, loginString.length(), bounds);
				if(bounds.right - bounds.left > loginTxtRect.right - loginTxtRect.left)
					subs = true;
				else
					subs = false;
			}
			while(subs && loginString.length() > 0);
			
			fieldsRects[i] = fieldRect;
			timesBgRects[i] = timeRect;
			loginsRects[i] = loginTxtRect;
			// The trimmed login is kept apart, so later re-layouts start from the whole text.
			shownLogins[i] = loginString;
		}
	}
	
	public void draw(Canvas canvas)
	{
		Paint plColor = new Paint();
		plColor.setColor(Constants.PLAYERS_TABLE_BG_COLOR);
		// The background covers the whole table from 0,0 with the size of rect.
		canvas.drawRect(new Rect(0, 0, GuiUtils.getRectWidth(rect), GuiUtils.getRectHeight(rect)), plColor);
		
		for(int i=0; i<4; ++i)
		{
			int bgcolor = Constants.PLAYERS_TABLE_TIME_BG_COLOR;
			int fontColor = Color.BLACK;
			String playerTime = "--:--";
			// An escaped player gets a different background, white text and the return time; an
			// empty seat keeps "--:--".
			if(players[i] != null)
			{
				if(players[i].escaped())
				{
					bgcolor = Constants.ESC_PLAYERS_TABLE_TIME_BG_COLOR;
					fontColor = Color.WHITE;
					playerTime = GuiUtils.parseTime(players[i].getReturnTime());
				}
				else
					playerTime = GuiUtils.parseTime(players[i].getGameTime());
			}
			// timeFont is shared by all seats, so its colour must be set again for each one.
			timeFont.setColor(fontColor);
			Paint p = new Paint();
			p.setColor(bgcolor);
			canvas.drawRect(timesBgRects[i], p);
			canvas.drawText(playerTime, timesRects[i].left, timesRects[i].top, timeFont);
			canvas.drawText(shownLogins[i], loginsRects[i].left, loginsRects[i].top, loginFont);
		}
		
		//rysowanie cienkiego czarnego "szkieletu"
		Paint lineColor = new Paint();
		// The horizontal line runs along the bottom of fields 0 and 1, and the vertical line along
		// the right edge of field 0 down to the bottom of field 2, dividing the four fields.
		lineColor.setColor(Color.BLACK);
		//linia pozioma
		canvas.drawLine(fieldsRects[0].left, fieldsRects[0].bottom - GuiUtils.dipToPxl(1), fieldsRects[1].right,
				fieldsRects[0].bottom - GuiUtils.dipToPxl(1), lineColor);
		//linia pionowa
		canvas.drawLine(fieldsRects[0].right, fieldsRects[0].top, fieldsRects[0].right, fieldsRects[2].bottom, lineColor);
	}
}
