/*
 * Draws the trick area of a card table onto a Canvas inside the Rect given by setRect: a rounded,
 * outlined background, the face-down cards thrown in the mus phase, and the cards of the current
 * trick. In the solid layout the trick cards form one overlapping, centred row. In the distracted
 * layout each card goes to one of four fixed spots, chosen by mapping its owner's seat through
 * playersOrder; prepare() computes these spots lazily on the first suitable draw. Separate methods
 * draw the previous tricks as miniatures near the right edge, and text for the points and the
 * table label. Width and height are always derived from rect, so setRect should come before
 * drawing, otherwise the default empty Rect gives zero sizes.
 */
package pl.renrevio.caf.GUI;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.caf.cards.IUITricks;

public class TricksView {
    private static final int FRAME_SIZE = 0;
    private static final int MAX_VISIBLE = 5;
    private static final float SHADOW_FACTOR = 0.13f;    // rozmiar cienia liczony jako czêœæ szerokoœci karty
    /**
     * Fraction of a card's width by which each next card in a row moves right, so 70% of each
     * covered card stays visible.
     */
    private static final float VIS_FACTOR = 0.7f;
    private static final float CARD_SHIFT = 0.125f;    // przesuniêcie dla kart nie na œrodku stolika
    /**
     * Step used after the single oldest, mostly hidden trick card in the solid layout, leaving
     * only a tenth of it in view.
     */
    private static final float SMALL_VIS_FACTOR = 0.1f;
    private Rect rect = new Rect();      // obszar na którym bêd¹ rysowane karty  (razem z ramk¹)
    private boolean solidLayout = true;        // okreœla, czy chcemy poddawac wszystkie stylem "Solid", czy konczyc
    // te¿ styliem "Distracted"
    private int[] playersOrder = new int[]{0, 1, 2, 3};    // przekszta³aca numery krzeseb na numery graczy poprzez porz¹dek w
    // listku przeciwnikow; 0 - wskazuje zawsze na gracza
    private IUITricks tricks;
    private IUITricks prevTricks;
    private int txtWidth = 0;        // szerokoœæ opisu wyniku
    private int txtHeight = 0;        // wysokoœæ opisu wyniku
    private int width = 0;            // szerokoœæ obrazka
    private int height = 0;            // wysokoœæ obrazka

    private int frameSize = FRAME_SIZE;
    private float shadowSize;    // rozmiar cienia
    private TextPaint txtPaint;
    /**
     * Top-left corners of the four sides in the distracted layout, indexed by relative position;
     * null until prepare() succeeds and never reset afterwards in this class.
     */
    private Point[] cardsPositions;

    private List<IUICard> musThrownCards = null;    // karty odrzucone w musach

    public TricksView() {
        musThrownCards = new ArrayList<IUICard>();
        // The shadow radius scales with the card-back bitmap width, so
        // ResourceManager.cardReverseImage must already be loaded when a TricksView is built.
        shadowSize = ResourceManager.cardReverseImage.getWidth() * SHADOW_FACTOR;
    }

    public void setPlayersOrder(int[] playersOrder) {
        // The array is stored by reference, not copied; its entries must lie in 0..3 because
        // onDraw uses them to index cardsPositions.
        this.playersOrder = playersOrder;
    }

    public void setTricks(IUITricks tricks) {
        Logger.trace();
        this.tricks = tricks;
    }

    public void addMusThrownCard(IUICard card) {
        musThrownCards.add(card);
    }

    public void clearMusThrownCard() {
        musThrownCards.clear();
    }

    public void setPrevTricks(IUITricks tricks) {
        prevTricks = tricks;
    }

    public IUITricks getTricks() {
        return tricks;
    }

    public void setSolidLayout(boolean layout) {
        solidLayout = layout;
    }

    // przygotuj pozycje kart przeciwników wokó³ stolika
    private void prepare() {

        // Runs only for the distracted layout, once a non-zero rect is known, and only while no
        // positions exist yet, so later rect changes keep the first result. The four cards form a
        // row 3.625 card widths wide (three steps of 0.875 plus one full card), centred
        // horizontally, with sides 1 and 2 raised and sides 0 and 3 lowered by an eighth of the
        // card height. Example: width 800 and cw 100 give x = 218, 305, 392, 479 for sides 1, 0,
        // 2, 3.
        if (!solidLayout && !GuiUtils.isZero(rect) && cardsPositions == null) {
            int cw = ResourceManager.cardReverseImage.getWidth();
            int ch = ResourceManager.cardReverseImage.getHeight();
            cardsPositions = new Point[4];

            int x, y;
            // karty boku 1 (przeciwnik nr 1):
            x = ((int) ((this.getWidth() - (cw * 2.625f + cw)) / 2.0f));
            y = (this.getHeight() - ch) / 2;
            cardsPositions[1] = new Point(x, y - (int) (ch * CARD_SHIFT));

            // karty boku 0:
            x = (int) (x + cw * (1.0f - CARD_SHIFT));
            cardsPositions[0] = new Point(x, y + (int) (ch * CARD_SHIFT));

            // karty boku 2:
            x = (int) (x + cw * (1.0f - CARD_SHIFT));
            cardsPositions[2] = new Point(x, y - (int) (ch * CARD_SHIFT));

            // karty boku 3:
            x = (int) (x + cw * (1.0f - CARD_SHIFT));
            cardsPositions[3] = new Point(x, y + (int) (ch * CARD_SHIFT));
        }
    }

    ;

    protected void onDraw(Canvas canvas) {
        // prepare() must run first so that cardsPositions exists before the distracted branch
        // reads it.
        prepare();

        // najpierw narysuj t³o na którym rozgrywamy (stoliczek):
        RectF bgRect = new RectF(shadowSize,
                shadowSize,
                getWidth() - shadowSize,
                getHeight() - shadowSize);
        // The table rectangle above is inset by shadowSize on every side to leave room for the
        // blurred card shadow; the corner radius is a fifteenth of the height, computed with
        // integer division.
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Constants.TRICKS_BG_COLOR);   // kolor t³a
        canvas.drawRoundRect(bgRect, getHeight() / 15, getHeight() / 15, shadowPaint);
        Paint shadowPaint1 = new Paint();
        shadowPaint1.setStyle(Paint.Style.STROKE);
        shadowPaint1.setStrokeWidth(2);
        shadowPaint1.setColor(Constants.TRICKS_STROKE_COLOR);
        canvas.drawRoundRect(bgRect, getHeight() / 15, getHeight() / 15, shadowPaint1);

        // naszkicuj karty opisuj¹ce ostatnie 5 wziêtych lew oraz aktualn¹
        // musowe
        int x, y;
        // Drawing runs under this object's monitor; the mus cards are drawn before the early
        // returns below, so they show even when there is no trick.
        synchronized (this) {
            if (musThrownCards.size() > 0) {
                // Mus cards are drawn as card backs only, each one VIS_FACTOR of a card width
                // right of the previous one.
                x = (getWidth() - width) / 2;
                y = (getHeight() - CardsSprite.cardHeight) / 2;
                for (int i = 0; i < musThrownCards.size(); i++) {
                    IUICard card = musThrownCards.get(i);
                    CardsSprite.drawRevers(canvas, x, y);
                    x += CardsSprite.cardWidth * VIS_FACTOR;
                }
            }

            // lewy
            if (tricks == null)
                return;

            if (tricks.size() <= 0)
                return;
            // naszkicuj zahaczaj¹c¹ o siebie seriê kart z lew
            if (solidLayout) {			// solid Layout
                // At most MAX_VISIBLE cards enter the width calculation. Example: three cards of
                // width 100 give 70 * 2 + 100 = 240 px, which is then centred by subtracting it
                // from the view width and halving.
                int drawCount = Math.min(MAX_VISIBLE, tricks.size());
                int index = 0;
                // w³asc szerokosc zakryja stolikiem:
                float width;
                if (drawCount <= MAX_VISIBLE) {
                    if (drawCount == 1) {
                        width = CardsSprite.cardWidth;
                    } else {
                        width = (CardsSprite.cardWidth * VIS_FACTOR) * (drawCount - 1) +
                                CardsSprite.cardWidth;
                    }
                } else { // drawCount > MAX_VISIBLE
                    width = (CardsSprite.cardWidth * 1.1f) +
                            (CardsSprite.cardWidth * VIS_FACTOR) * (drawCount - 1);
                }
                // wycentruj:
                x = (int) ((getWidth() - width) / 2.0f);
                y = (getHeight() - CardsSprite.cardHeight) / 2;
                shadowPaint = new Paint();
                shadowPaint.setColor(0x77292929);    // domyœlny kolor cieni
                // An OUTER blur paints only outside the rectangle, giving a soft shadow of radius
                // shadowSize around the card row; its height comes from the card-back bitmap.
                shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.OUTER));
                canvas.drawRect(new RectF(x, y, x + width, y + ResourceManager.cardReverseImage.getHeight()), shadowPaint);
                // je¿eli lew za du¿o, odrzucaj najstarsze:
                if (tricks.size() > MAX_VISIBLE) {
                    // With more than five cards, one older card is drawn first and is then mostly
                    // covered, because the next card sits only SMALL_VIS_FACTOR further right.
                    // Example: 8 cards give index 2, so card 2 is the sliver, cards 3 to 7 follow,
                    // and cards 0 and 1 are not drawn.
                    index = tricks.size() - MAX_VISIBLE - 1;        // tyle wyrzucamy na przód
                    IUICard card = tricks.getAt(index);
                    CardsSprite.drawCard(canvas, card.getFigure(), card.getColor(), x, y, true, false);
                    x += CardsSprite.cardWidth * SMALL_VIS_FACTOR;
                    index++;
                }

                // narysuj te nastêpne (æ. MAX_VISIBLE):
                for (int i = index; i < tricks.size(); i++) {
                    IUICard card = tricks.getAt(i);
                    CardsSprite.drawCard(canvas,
                            card.getFigure(),
                            card.getColor(),
                            x,
                            y,
                            true,
                            false);
                    // x also advances after the last card, which leaves it one step past the row;
                    // that is where the Controller's extra card is drawn when showing it is
                    // enabled.
                    x += CardsSprite.cardWidth * VIS_FACTOR;
                }
                // je¿eli chcemy wyeksponowaæ kartê, to te¿ to zrób
                if (Controller.getInstance().getShowCardOnTable()) {
                    // przygotowuje i wyœwietla specjaln¹ kartê:
                    CardsSprite.drawCard(canvas,
                            Controller.getInstance().getCardToShowOnTableFigure(),
                            Controller.getInstance().getCardToShowOnTableColor(),
                            x, y, true, false);
                }
            } else {			// distracted layout
                // Nothing is drawn here until prepare() has seen a non-zero rect. Each card's
                // owner index from tricks is mapped through playersOrder to a position, so owner
                // seat 2 with playersOrder {2, 3, 0, 1} lands at position 0.
                if (cardsPositions != null) {
                    for (int i = 0; i < tricks.size(); i++) {
                        IUICard card = tricks.getAt(i);
                        int pos = playersOrder[tricks.getOwnerAt(i)];
                        CardsSprite.drawCard(canvas,
                                card.getFigure(),
                                card.getColor(),
                                cardsPositions[pos].x, cardsPositions[pos].y,
                                true,
                                false);
                    }
                }
            }
        }
    }

    ;

    protected void onDrawPreviousTricks(Canvas canvas, int x, int y) {
        synchronized (this) {
            // Previous tricks are shown only in the distracted layout, and only when there is at
            // least one card.
            if (prevTricks == null || prevTricks.size() <= 0 || solidLayout) return;

            // naszkicuj wszystkie poprzednie lewy
            final int nextCardShift = MiniCardsSprite.cardWidth / 10;    // nastêpna karta przesuniêta o tê wartoœæ w prawo
            // The row is right-aligned with one spare step: it starts at the canvas width minus
            // (miniature width + shift) times (count + 1). Example: canvas 800, a step of 45 and 4
            // cards start at 575, placing cards at 575, 620, 665 and 710.
            int i = canvas.getWidth() -
                    (MiniCardsSprite.getMiniatureCardWidth() + nextCardShift) * (prevTricks.size() + 1);

            for (int counter = 0; counter < prevTricks.size(); counter++) {
                IUICard card = prevTricks.getAt(counter);
                MiniCardsSprite.drawMiniatureCard(canvas, card.getFigure(), card.getColor(),
                        i + (MiniCardsSprite.getMiniatureCardWidth() + nextCardShift) * counter,
                        y, true, false);
            }
        }
    }

    ;

    protected void drawMyPoints(Canvas c, int xx, int yy, int points) {
        // The text is the Controller's points prefix followed by the number.
        String text = Controller.getInstance().getPointsString() +
                Integer.toString(points);
        txtPaint = new TextPaint();
        txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));    // pogrubienie
        txtPaint.setDither(true);        // ³adniejsze kolory
        txtPaint.setAntiAlias(true);    // antyaliasing linii i czcionek
        txtPaint.setTextSize(GuiUtils.dipToPxl(14));
        txtPaint.setColor(0xFFFFFFFF);    // bia³y napis

        frameSize = GuiUtils.dipToPxl(FRAME_SIZE);

        // przygotuj prostok¹t w którym zawarta jest grafika, czyli tekst + ramka:
        Rect rect = new Rect();
        // Bounds are measured into a local Rect that hides the drawing-area field of the same
        // name; txtWidth and txtHeight keep the last measured text size.
        txtPaint.getTextBounds(text, 0, text.length(), rect);
        txtWidth = GuiUtils.getRectWidth(rect);
        txtHeight = GuiUtils.getRectHeight(rect);
        txtPaint.setTypeface(Typeface.DEFAULT);
        // The baseline is placed the text height plus 5 px below yy, so the top of the text starts
        // about 5 px under yy.
        c.drawText(text, xx, yy + txtHeight + 5, txtPaint);
    }

    ;

    protected void drawLabelTable(Canvas c, int xx, int yy) {
        String text = Controller.getInstance().getTableString();
        txtPaint = new TextPaint();
        txtPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));    // pogrubienie
        txtPaint.setDither(true);        // ³adniejsze kolory
        txtPaint.setAntiAlias(true);    // antyaliasing linii i czcionek
        txtPaint.setTextSize(GuiUtils.dipToPxl(14));
        txtPaint.setColor(0xFFFFFFFF);    // bia³y napis

        frameSize = GuiUtils.dipToPxl(FRAME_SIZE);

        // przygotuj prostok¹t w którym zawarta jest grafika, czyli tekst + ramka:
        Rect rect = new Rect();
        txtPaint.getTextBounds(text, 0, text.length(), rect);
        txtWidth = GuiUtils.getRectWidth(rect);
        txtHeight = GuiUtils.getRectHeight(rect);
        txtPaint.setTypeface(Typeface.DEFAULT);
        // The label starts a third of its width to the right of xx, and its baseline sits half its
        // height above yy.
        c.drawText(text, xx + rect.width() / 3, yy - rect.height() / 2, txtPaint);
    }

    ;

    protected int getWidth() {
        // Size is always taken from rect, so it follows whichever Rect setRect last supplied.
        return GuiUtils.getRectWidth(rect);
    }

    ;

    protected int getHeight() {
        return GuiUtils.getRectHeight(rect);
    }

    ;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        // The Rect is kept by reference; cardsPositions is not recomputed when it changes.
        this.rect = rect;
    }
}
