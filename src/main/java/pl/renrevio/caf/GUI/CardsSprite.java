/*
 * Draws playing cards cut out of a card sprite sheet of 4 rows by 13 columns onto an Android
 * Canvas, and draws a separate card back image. init must run after ResourceManager has loaded the
 * bitmaps, because it sets the static card size and the shared Paint objects that every draw
 * method uses. Each draw method first checks ResourceManager.isInitialized. It then maps figure
 * and colour to a source rectangle through getRectForCard and draws that part of the sheet. Last,
 * it can paint a shade over a disabled card and an outline over a selected card.
 */
package pl.renrevio.caf.GUI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import pl.renrevio.af.log.Logger;

public class CardsSprite {
    /**
     * Size of one sheet cell, computed by init and also used as the on-screen card size, so it
     * stays zero until init has run.
     */
    public static int cardWidth;
    public static int cardHeight;
    
    private static Paint cardShade;
    private static Paint cardPaint;
    private static Paint selectionPaint;
    
    /**
     * Rows of the sheet are indexed by colour (CARD_KIER 15 to CARD_TREFL 18, four rows) and
     * columns by figure (CARD_2 2 to CARD_ACE 14, thirteen columns).
     */
    private static final int BMP_ROWS = 4;
    private static final int BMP_COLS = 13;
    private static final int CARD_2 = 2;
    private static final int CARD_TREFL = 18;
    private static final int CARD_KIER = 15;
    private static final int CARD_ACE = 14;
    
    private CardsSprite() {}
    
    public static void init() {
        Logger.info("MMM");
        // Integer division: a 1300x400 sheet gives 100x100 cells, and any leftover pixels are
        // never addressed.
        cardWidth = ResourceManager.cardsSprite.getWidth() / BMP_COLS;
        cardHeight = ResourceManager.cardsSprite.getHeight() / BMP_ROWS;
        
        cardShade = new Paint();
        cardShade.setColor(Constants.DISABLED_CARD_COLOR);
        
        cardPaint = new Paint();
        cardPaint.setDither(true);
        cardPaint.setAntiAlias(true);
        
        selectionPaint = new Paint();
        selectionPaint.setColor(Constants.SELECTION_CARD_COLOR);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // The outline width is given as 2 dip and converted to pixels, so it looks the same on
        // screens of any density.
        selectionPaint.setStrokeWidth(GuiUtils.dipToPxl(2));
    }
    
    /**
     * Draws a face at full cell size with its top-left corner at (x, y); an unknown figure/colour
     * pair draws nothing. The shade goes over the bitmap and the selection outline goes over the
     * shade, so a card that is both disabled and selected still shows its outline.
     */
    public static void drawCard(final Canvas c, final int figure, final int colour, final int x, final int y,
            final boolean enable, final boolean select) {
        if (!ResourceManager.isInitialized()) {
            Logger.info("CardsSprite: ResourceManager nie zainicjalizowany!");
        } else {
            Rect r = getRectForCard(figure, colour);
            if (r != null) {
                Rect rOut = new Rect(x, y, x + cardWidth, y + cardHeight);
                c.drawBitmap(ResourceManager.cardsSprite, r, rOut, cardPaint);
                if (!enable) {
                    c.drawRect(rOut, cardShade);
                }
                
                if (select == true) {
                    c.drawRect(rOut, selectionPaint);
                }
            }
        }
    }
    
    public static void drawMiniatureCard(final Canvas c, final int figure, final int colour, final int x,
            final int y, final boolean enable, final boolean select) {
        if (!ResourceManager.isInitialized()) {
            Logger.info("CardsSprite: ResourceManager nie zainicjalizowany!");
        } else {
            Rect r = getRectForCard(figure, colour);
            if (r != null) {
                // The source rectangle comes from the full-size cell grid of getRectForCard, while
                // the destination is half the card width and height.
                Rect rOut = new Rect(x, y, x + cardWidth / 2, y + cardHeight / 2);
                c.drawBitmap(ResourceManager.miniCardsSprite, r, rOut, cardPaint);
                if (!enable) {
                    c.drawRect(rOut, cardShade);
                }
                
                if (select == true) {
                    c.drawRect(rOut, selectionPaint);
                }
            }
        }
    }
    
    /**
     * Get width of miniature card
     * @return width of miniature card picture
     */
    public static int getMiniatureCardWidth() {
        // Integer halving, so an odd width such as 101 gives 50.
        return cardWidth/2;
    }

    /**
     * Variant used for a dragged card: the caller passes the outline Paint, for example green or
     * red in CardsViewer, and null draws no outline.
     */
    public static void drawCard(final Canvas c, final int figure, final int colour, final int x, final int y,
            boolean enabled, final Paint strokePaint) {
        if (!ResourceManager.isInitialized()) {
            System.err.println("CardsSprite: ResourceManager nie zainicjalizowany!");
        } else {
            Rect r = getRectForCard(figure, colour);
            if (r != null) {
                Rect rOut = new Rect(x, y, x + cardWidth, y + cardHeight);
                c.drawBitmap(ResourceManager.cardsSprite, r, rOut, cardPaint);
                if (!enabled) {
                    c.drawRect(rOut, cardShade);
                }
                
                if (strokePaint != null) {
                    c.drawRect(rOut, strokePaint);
                }
            }
        }
    }
    
    /**
     * The back of the card is drawn at its natural bitmap size, without scaling to
     * cardWidth/cardHeight.
     */
    public static void drawRevers(final Canvas c, final float x, final float y) {
        if (!ResourceManager.isInitialized()) {
            System.err.println("CardsSprite: ResourceManager nie zainicjalizowany!");
        } else {
            c.drawBitmap(ResourceManager.cardReverseImage, x, y, cardPaint);
        }
    }

    /**
     * Source rectangle of the card in the sprite sheet, or null for an unknown card.
     */
    private static Rect getRectForCard(final int fig, final int col) {
        Rect r = null;
        // Example with 100x100 cells, figure 14 and colour 16: x = (14-2)*100 = 1200 and y =
        // (16-15)*100 = 100, giving Rect(1200,100,1300,200). A figure outside 2..14 or a colour
        // outside 15..18 gives null.
        if (fig >= CARD_2 && fig <= CARD_ACE && col >= CARD_KIER && col <= CARD_TREFL) {
            int x = (fig - CARD_2) * cardWidth;
            int y = (col - CARD_KIER) * cardHeight;
            r = new Rect(x, y, x + cardWidth, y + cardHeight);
        }
        return r;
    }
}
