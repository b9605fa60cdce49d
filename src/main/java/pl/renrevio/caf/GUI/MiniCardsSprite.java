/*
 * Draws playing cards cut from a mini-card sprite sheet of 13 columns by 4 rows onto a Canvas,
 * either at full cell size or at half size, and can draw the card back image. init must run after
 * ResourceManager.init, because it reads the sheet's size to set the cell dimensions and creates
 * the paints that the draw methods use. Each draw method maps a figure and colour to a source cell
 * with getRectForCard, draws it, then puts a shade over a disabled card and a frame over a chosen
 * one. Draw calls return early while ResourceManager reports it is not initialized.
 */
package pl.renrevio.caf.GUI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import pl.renrevio.af.log.Logger;

public class MiniCardsSprite
{

	/**
	 * Figures 2 to 14 map to sheet columns 0 to 12, which is exactly BMP_COLS columns.
	 */
	private static final int CARD_2 = 2;
	private static final int CARD_ACE = 14;
	/**
	 * Colours 15 to 18 map to sheet rows 0 to 3, which is exactly BMP_ROWS rows.
	 */
	private static final int CARD_KIER = 15;
	private static final int CARD_TREFL = 18;
	
	private static Paint cardShade;
	private static Paint cardPaint;
	
	private static Paint selectionPaint;
	private static final int BMP_COLS = 13;
	private static final int BMP_ROWS = 4;
	
	/**
	 * Cell size in pixels, set by init and read by other classes; it stays 0 until init runs.
	 */
	public static int cardWidth;
	public static int cardHeight;
	
	private MiniCardsSprite()
	{	
	}
	
	public static void init()
	{
		Logger.info("MMM");
		
		// Integer division drops any remainder, so a sheet 650 px wide gives cells 50 px wide.
		cardWidth = ResourceManager.miniCardsSprite.getWidth()/BMP_COLS;
		cardHeight = ResourceManager.miniCardsSprite.getHeight()/BMP_ROWS;
		// The shade is drawn over a card that is already drawn, so it dims the card only if
		// DISABLED_CARD_COLOR is translucent.
		cardShade = new Paint();
		cardShade.setColor(Constants.DISABLED_CARD_COLOR);
		cardPaint = new Paint();
		cardPaint.setDither(true);
		cardPaint.setAntiAlias(true);
				
		selectionPaint = new Paint();
		selectionPaint.setColor(Constants.SELECTION_CARD_COLOR);
		selectionPaint.setStyle(Paint.Style.STROKE);
		// Only the outline is stroked, 2 dip wide, so the card under the frame stays visible.
		selectionPaint.setStrokeWidth(GuiUtils.dipToPxl(2));
	}
	
	/**
	 * A figure or colour out of range draws nothing; the order bitmap, then shade, then frame
	 * keeps the selection frame on top.
	 */
	public static void drawCard(Canvas c, int figure, int color, int x, int y, boolean enable, boolean chosen)
	{
		if(!ResourceManager.isInitialized())
		{
			Logger.info("MiniCardsSprite: ResourceManager nie zainicjalizowany!");
			return;
		}
		Rect rect = getRectForCard(figure, color);
		if(rect != null)
		{
			Rect disp = new Rect(x, y, cardWidth+x, cardHeight+y);
			c.drawBitmap(ResourceManager.miniCardsSprite, rect, disp, cardPaint);
			if(!enable)
			{
				c.drawRect(disp, cardShade);
			}
			if(chosen)
				c.drawRect(disp, selectionPaint);
		}
	}

	/**
	 * Half the cell size, matching the destination rectangle used by drawMiniatureCard.
	 */
	public static int getMiniatureCardWidth()
	{
		return cardWidth/2;
	}
	
	public static int getMiniatureCardHeight()
	{
		return cardHeight/2;
	}
	
	public static void drawMiniatureCard(Canvas c, int figure, int color,
			int x, int y, boolean enable, boolean chosen)
	{
		if(!ResourceManager.isInitialized())
		{
			Logger.info("MiniCardsSprite: ResourceManager nie zainicjalizowany!");
			return;
		}
		Rect rect = getRectForCard(figure, color);
		if(rect != null)
		{
			// The same source cell is scaled down into a rectangle half as wide and half as high.
			Rect disp = new Rect(x, y, cardWidth/2+x, cardHeight/2+y);
			c.drawBitmap(ResourceManager.miniCardsSprite, rect, disp, cardPaint);
			
			if(!enable)
			{
				c.drawRect(disp, cardShade);
			}
			
			if(chosen)
				c.drawRect(disp, selectionPaint);
		}
	}
	
	/**
	 * 
	 * @param c canvas na ktorym ma byc narysowana karta.
	 * @param figure figura.
	 * @param color kolor figury.
	 * @param x wspolrzedna X lewego gornego rogu karty.
	 * @param y wspolrzedna Y lewego gornego rogu karty.
	 * @param enable czy karta ma byc rysowana jako "wybieralna" czy nie.
	 * @param framePaint jesli nie jest null to karta bedzie obwiedziona ramka rysowana za pomoca tego obiektu.
	 */
	public static void drawCard(Canvas c, int figure, int color, int x, int y,
			boolean enable, Paint framePaint)
	{
		if(!ResourceManager.isInitialized())
		{
			System.err.println("MiniCardsSprite: ResourceManager nie zainicjalizowany!");
			return;
		}
		Rect rect = getRectForCard(figure, color);
		if(rect != null)
		{
			Rect disp = new Rect(x, y, cardWidth+x, cardHeight+y);
			c.drawBitmap(ResourceManager.miniCardsSprite, rect, disp, cardPaint);
			if(!enable)
			{
				c.drawRect(disp, cardShade);
			}
			// The caller's paint takes the place of the fixed selectionPaint, so the frame can
			// have any colour or style.
			if(framePaint != null)
				c.drawRect(disp, framePaint);
		}
	}
	
	public static void drawRevers(Canvas c, float x, float y)
	{
		if(!ResourceManager.isInitialized())
		{
			System.err.println("MiniCardsSprite: ResourceManager nie zainicjalizowany!");
			return;
		}
		// The reverse is a separate bitmap drawn at its own pixel size, not a cell of the sprite
		// sheet.
		c.drawBitmap(ResourceManager.cardReverseImage, x,y, cardPaint);
	}
	
	/**
	 * Returns null for out-of-range input, and every caller treats null as nothing to draw; for
	 * example, figure 14 and colour 16 give the cell at x = 12*cardWidth, y = 1*cardHeight.
	 */
	private static Rect getRectForCard(int fig, int col)
	{
		Rect rect;
		
		if(fig < CARD_2 || fig > CARD_ACE ||
				col < CARD_KIER || col > CARD_TREFL)
			rect = null;
		else
		{
			int xpos = (fig - CARD_2)*cardWidth;
			int ypos = (col - CARD_KIER)*cardHeight;
			rect = new Rect(xpos, ypos, xpos+cardWidth, ypos+cardHeight);
		}
		
		return rect;
	}
}
