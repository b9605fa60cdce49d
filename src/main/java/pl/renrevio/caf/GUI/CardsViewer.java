/*
 * Shows a hand of cards as up to two visible rows of 15 overlapping cards at the bottom of a given
 * rectangle, scrolls through further rows with up and down arrow buttons, and turns touches into
 * selecting, dragging and throwing cards. setRect and setCardPack have to come before onDraw.
 * prepare recomputes the overlap step and the cards area each time the card count changes, or when
 * prevCardsCount has been reset to -1. handleTouchEvent runs the drag-and-drop itself and passes
 * other events to an Android GestureDetector; this class is that detector's listener and handles
 * arrow taps, single-tap selection and double-tap throwing. Thrown cards and drop checks go out
 * through IChooserListener.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.caf.cards.IUICardPack;

public class CardsViewer extends GestureDetector.SimpleOnGestureListener {
    
    /**
     * A logical row holds 15 cards. Only CARDS_ROWS of them are on screen at once, starting at
     * currentRow.
     */
    private static final int CARDS_IN_ROW = 15;
    private static final int CARDS_ROWS = 2;
    private static final float ROW_VERTICAL_GAP = 0.f;
    /**
     * A raised (selected) card is drawn half a card height above its place in the row.
     */
    private static final float SELECTED_SHIFT = 0.5f;
    private static final int DRAG_DIR_RATIO = 5;
    
    /**
     * rect is the whole viewer area in touch/surface coordinates. cardsRect is the part covered by
     * the cards, centred horizontally and sitting one arrow height above the bottom of rect.
     */
    private final Rect rect = new Rect();
    private final Rect cardsRect = new Rect();
    
    /**
     * Spacing and hit-testing use the card back image size, while faces are drawn at CardsSprite's
     * cell size.
     */
    private final int cardWidth;
    private final int cardHeight;
    
    private ArrowButton upButton;
    private ArrowButton downButton;
    
    /**
     * The card count that the current layout was computed for; -1 makes the next prepare
     * recompute.
     */
    private int prevCardsCount = 0;
    /**
     * How many pixels each card overlaps the one before it; the step between the left edges of
     * cards is cardWidth - horizGap.
     */
    private float horizGap = 0;
    private int currentRow = 0;
    /**
     * Pack index of the card being selected or dragged, or -1 for none; onDraw copies it into
     * tmpIndex so one draw pass uses a single value.
     */
    private int selectedIndex = -1;
    private int tmpIndex = -1;
    private IUICardPack cardPack = null;
    private IChooserListener listener;
    /**
     * dragPoint is where the dragged card is drawn, 1.5 card heights above the finger.
     * dragPointTouch, half a card height above the finger, is the point given to listener.canDrop;
     * it stays null until a drag has moved.
     */
    private PointF dragPoint;
    private PointF dragPointTouch;
    private boolean dragging = false;
    private boolean throwEnabled = false;
    
    private boolean selectEnable = false;
    private boolean doubleTap = false;
    
    /**
     * Cached pack size used by posToIndex, refreshed in prepare, handleTouchEvent and
     * onSelectCard.
     */
    private int cardsCount = 0;
    
    private float startX = 0;
    private float startY = 0;
    
    private boolean cardSelected = false;
    
    private int dragCount = 0;
    private boolean drawMoveCard = false;
    private Paint dropEnPaint;
    private Paint dropDisPaint;
    private GestureDetector gestureDetector;
    public CardsViewer(final Context ctx) {
        // The gesture callbacks below only receive events that handleTouchEvent forwards to this
        // detector.
        gestureDetector = new GestureDetector(ctx, this);
        cardWidth = ResourceManager.cardReverseImage.getWidth();
        cardHeight = ResourceManager.cardReverseImage.getHeight();
        dropEnPaint = new Paint();
        dropEnPaint.setColor(Color.GREEN);
        dropDisPaint = new Paint();
        dropDisPaint.setColor(Color.RED);
    }
    
    public void setSelectedEnable(final Boolean b) {
        selectEnable = b;
    }
    
    /**
     * Set pack of cards.<br/>
     * This method should be called after setRect.
     *
     * @param cards
     *            - not null pack of cards
     */
    public void setCardPack(final IUICardPack cards) {
        if (cards == null) {
            throw new NullPointerException("Cards pack cannot be null");
        }
        
        synchronized (this) {
            cardPack = cards;
        }
        // prepare returns early while rect is still zero-sized, which is why setRect should come
        // first.
        prepare(cardPack);
        updateButtons();
    }
    
    /**
     * Enable cards throwing, from this place
     *
     * @param enable
     *            - true or false
     */
    public void enableCardsThrowing(final boolean enable) {
        synchronized (this) {
            throwEnabled = enable;
        }
        Logger.info("throwEnabled = " + throwEnabled);
    }
    
    public void setListener(final IChooserListener lis) {
        this.listener = lis;
    }
    
    public Rect getRect() {
        return rect;
    }
    
    public void setRect(final Rect rect) {
        if (rect == null) {
            throw new NullPointerException("Cards viewer rect cannot be null");
        }
        synchronized (this) {
            // The caller's Rect is copied into the final field, so later changes to the argument
            // do not move the viewer.
            GuiUtils.fillWith(this.rect, rect);
            // a new rect lays the cards out again, even when their count stays the same
            prevCardsCount = -1;
        }
        
        prepare(cardPack);
        
        // The arrow sprite holds two buttons side by side, so one button is half the sprite width.
        int btnWidth = ResourceManager.cardsArrowsSprite.getWidth() / 2;
        int btnHeight = ResourceManager.cardsArrowsSprite.getHeight();

        synchronized (this) {
            // Buttons are created only on the first setRect; later rects keep the first positions.
            if (upButton == null) {
                // The up button sits two button heights above the top of two full card rows,
                // measured up from rect.bottom, and the down button sits at the bottom. Example:
                // bottom 800, card height 100, arrow height 40 gives an up button top of
                // 800-200-80 = 520 and a down button top of 760.
                int totalCardsHeight = (int) Math.ceil(cardHeight * CARDS_ROWS + ROW_VERTICAL_GAP * (CARDS_ROWS - 1));
                RectF r = new RectF(this.rect.left + (getWidth() - btnWidth) / 2, this.rect.bottom - totalCardsHeight - btnHeight * 2, 0, 0);
                r.right = r.left + btnWidth;
                r.bottom = r.top + btnHeight;
                upButton = new ArrowButton(ArrowButton.UP_BUTTON, r);
                upButton.setVisible(false);
            }
            
            if (downButton == null) {
                RectF r = new RectF(this.rect.left + (getWidth() - btnWidth) / 2, this.rect.bottom - btnHeight, 0, 0);
                r.right = r.left + btnWidth;
                r.bottom = r.top + btnHeight;
                downButton = new ArrowButton(ArrowButton.DOWN_BUTTON, r);
                downButton.setVisible(false);
            }
        }

        updateButtons();
    }
    
    /**
     * A new surface size forces the layout to be recomputed on the next prepare.
     */
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        Logger.info("MMM");
        synchronized (this) {
            prevCardsCount = -1;
        }
        prepare(cardPack);
    }
    
    /**
     * Calculate horizontal gap between cards
     *
     * @param cards - cards to view
     */
    private void prepare(final IUICardPack cards) {
        if (GuiUtils.isZero(rect)) {
            // jesli prostokat o zerowych wymiarach to nie ma sensu
            // coś liczyć
            return;
        }
        
        // With a null pack the previous cardsCount is kept.
        if (cards != null) {
            synchronized (cards) {
                cardsCount = cards.size();
            }
        }
        // The layout is recomputed only when the card count changes or a new size resets
        // prevCardsCount; otherwise the old gap and cardsRect stay.
        if (cardsCount != prevCardsCount) {
            float cardHoriGap = 0;
            Rect cr = new Rect();
            
            // With zero cards, cr stays empty and is copied into cardsRect below, so posToIndex
            // finds no card.
            if (cardsCount != 0) {
                if (cardsCount <= 1) {
                    cardHoriGap = 0;
                } else if (cardsCount < CARDS_IN_ROW) {
                    // bierzemy wyjsciowa szerokosc i dzielimy
                    // na liczbe kart, wynik jest "krokiem" pomiedzy
                    // kartami
                    // szerokosc calkowita to szerokosc karty + (liczba kart-1) * (krok-szerokosc karty)
                    cardHoriGap = cardWidth - ((getWidth() - cardWidth) / (float) (cardsCount - 1));
                } else {
                    // With 15 or more cards the step is computed for exactly 15, so one full row
                    // spans the viewer width. Example: width 700 and card width 100 give a step of
                    // 600/14 ≈ 42.86 and a gap ≈ 57.14.
                    cardHoriGap = cardWidth - (getWidth() - cardWidth) / (float) (CARDS_IN_ROW - 1);
                }
                // Few cards would give a negative gap; for example 5 cards, width 700 and card
                // width 100 give 100 - 600/4 = -50. The clamp keeps them edge to edge instead of
                // spreading them apart.
                if (cardHoriGap < 0) {
                    cardHoriGap = 0;
                }
                
                // Example: 32 cards make ceil(32/15) = 3 logical rows, of which 2 are shown, with
                // 15 per row.
                int cardRowsCount = (int) Math.ceil(cardsCount / (float) CARDS_IN_ROW);
                int rowsCount = Math.min(cardRowsCount, CARDS_ROWS);
                
                int cardsInRow = Math.min(cardsCount, CARDS_IN_ROW);
                
                // n steps plus one gap equals (n-1) steps plus a full card width.
                int cardsViewerWidth = (int) Math.ceil(cardsInRow * (cardWidth - cardHoriGap) + cardHoriGap);
                
                int h = (int) Math.ceil(cardHeight * rowsCount + ROW_VERTICAL_GAP * (rowsCount - 1));
                
                synchronized (this) {
                    // musimy poprawic biezacy wiersz jesli dostepnych
                    // jest mniej kart niz przewidywano
                    if (currentRow >= cardRowsCount - 1) {
                        // With 3 rows and currentRow 2, the view moves back to row 1 so that two
                        // rows are still filled.
                        currentRow = cardRowsCount > 1 ? cardRowsCount - 2 : 0;
                    }
                    // TODO zeby karty nie ladowaly sobie na przyciski
                    cr = new Rect(rect.left + (getWidth() - cardsViewerWidth) / 2, rect.bottom - h
                            - ResourceManager.cardsArrowsSprite.getHeight(), 0, 0);
                    // The top is at rect.bottom minus the cards height minus one arrow height,
                    // which leaves the down button strip free.
                    cr.right = cr.left + cardsViewerWidth;
                    cr.bottom = cr.top + h;
                }
                
                updateButtons();
            }
            
            synchronized (this) {
                // This is stored even for zero cards, so an empty pack is not laid out again on
                // every call.
                prevCardsCount = cardsCount;
                horizGap = cardHoriGap;
                GuiUtils.fillWith(cardsRect, cr);
            }
        }
    }
    
    /**
     * Kreslenie widoku z kartami.
     *
     * @param c - widok do kartesjanskiego malowania
     */
    public void onDraw(final Canvas c) {
        // Unless the controller allows selecting cards or a drag has reached a drop point, no card
        // is taken out of the row.
        tmpIndex = selectedIndex;
        if (!Controller.getInstance().getSelectCard() && dragPointTouch == null) {
            tmpIndex = -1;
        }
        if (GuiUtils.isZero(rect)) {
            // jesli prostokąt jest zerowy, to nie ma sensu cos malować
            return;
        }
        
        // przygotuj najpierw wszystkie potrzebne zmienne
        prepare(cardPack);
        
        // onDraw locks on cardPack, so setCardPack must have run before the first draw; the lock
        // keeps size and contents still during the loop.
        synchronized (cardPack) {
            float x = cardsRect.left;
            float y = cardsRect.top;
            // Example: currentRow 1 with 40 cards draws indices 15 up to 39, because min(45, 40) =
            // 40.
            int firstCardIndex = currentRow * CARDS_IN_ROW;
            // nie musimy przejsc przez wszystkie karty, rysuj tylko te ktore sa
            // w aktualnym rzedzie (realnie to 2 rzedy)
            int lastCardIndex = Math.min(firstCardIndex + CARDS_IN_ROW * CARDS_ROWS, cardPack.size());
            // najpierw narysuj karty
            for (int i = firstCardIndex; i < lastCardIndex; i++) {
                // beda maksymalnie dwa rzedy
                if ((i != firstCardIndex) && (i % CARDS_IN_ROW == 0)) {
                    // Only two rows are ever drawn, so the second visible row is always one card
                    // height below the first.
                    x = cardsRect.left;
                    y = cardsRect.top + (cardHeight * 1.0f + ROW_VERTICAL_GAP);
                }
                // The lifted card is skipped here and drawn after the loop, so it lies on top of
                // its neighbours.
                if (i != tmpIndex) {
                    IUICard card = cardPack.getAt(i);
                    if (card.isRevers()) {
                        CardsSprite.drawRevers(c, x, y);
                    } else {
                        CardsSprite.drawCard(c, card.getFigure(), card.getColor(), (int) x, (int) y,
                                card.isEnable(), card.isChosen());
                    }
                }
                // The step also advances for the skipped card, so its place in the row stays
                // empty.
                x += cardWidth - horizGap;
            }
            
            if (tmpIndex >= 0 && tmpIndex < cardPack.size()) {
                IUICard card = cardPack.getAt(tmpIndex);
                // A dragged card gets a green outline when it is enabled and the listener accepts
                // the drop point, and a red outline otherwise. The shared Paints are set to STROKE
                // so only the border is coloured.
                if (dragging && dragPoint != null) {
                    Paint p = dropDisPaint;
                    if (card.isEnable() && dragPointTouch != null && listener.canDrop(dragPointTouch)) {
                        p = dropEnPaint;
                    }
                    p.setStyle(Paint.Style.STROKE);
                    Logger.trace();
                    CardsSprite.drawCard(c, card.getFigure(), card.getColor(), (int) dragPoint.x, (int) dragPoint.y, true, p);
                } else if( tmpIndex >= firstCardIndex && tmpIndex < lastCardIndex )
                {
                    Logger.trace();
                    PointF p;
                    if( Controller.getInstance().getSelectCard() )
                    {
                    }
                    // A raised card is drawn at its row position shifted up by SELECTED_SHIFT card
                    // heights, and only when it is in the visible rows.
                    p = indexToPos(tmpIndex);
                    // przesuniecie zaznaczonej karty w gore
                    p.y -= cardHeight * SELECTED_SHIFT;
                    boolean ena;
                    // Such a card is shown shaded only when the pack is enabled and the card
                    // itself is not.
                    if(cardPack.isEnable() && !card.isEnable()) ena = false;
                    else ena = true;
                    boolean sel = card.isChosen();
                    if (card.isRevers()) {
                        CardsSprite.drawRevers(c, p.x, p.y);
                    } else {
                        Logger.trace();
                        CardsSprite.drawCard(c, card.getFigure(), card.getColor(), (int) p.x, (int) p.y, ena, sel);
                    }
                }
            }
            // The buttons are drawn after the cards, so they stay on top.
            if (upButton != null) {
                upButton.onDraw(c);
            }
            if (downButton != null) {
                downButton.onDraw(c);
            }
        }
    }
    
    /**
     * Update buttons visibility
     */
    private void updateButtons() {
        // Example: 40 cards make 3 rows. At currentRow 0 only the down arrow shows (0 < 1); at
        // currentRow 1 only the up arrow shows.
        synchronized (this) {
            if (upButton != null && downButton != null) {
                int count = 0;
                if (cardPack != null) {
                    count = cardPack.size();
                }
                int currentRows = (int) Math.ceil(count / (float) CARDS_IN_ROW);
                
                upButton.setVisible(currentRow > 0);
                downButton.setVisible(currentRow < currentRows - 2);	// odejmij od wysokosci viewera
            }
        }
    }
    
    /**
     * Get card rectangle in cards area rectangle
     *
     * @param index - index of card in pack
     * @return Calculated rectangle where drawn card
     */
    private RectF getCardRect(final int index) {
        PointF p = indexToPos(index);
        return new RectF(p.x, p.y, p.x + cardWidth, p.y + cardHeight);
    }
    
    /**
     * Converts card index in pack to X;Y position on viewer
     *
     * @param index - index of card in pack
     * @return Calculated card position
     */
    private PointF indexToPos(final int index) {
        // przeniesienie indeksu do widoku biezacego
        int firstCardIndex = currentRow * CARDS_IN_ROW;
        // Example: currentRow 1 and index 32 give locIndex 17, that is column 2 of the second
        // visible row, so x = left + 2 * step and y = top + cardHeight.
        int locIndex = index - firstCardIndex; //indeks w widoku
        PointF p = new PointF(cardsRect.left + (locIndex % CARDS_IN_ROW)
                * (cardWidth - horizGap), cardsRect.top + (locIndex / CARDS_IN_ROW) * (cardHeight * 1.0f + ROW_VERTICAL_GAP));
        return p;
    }
    
    /**
     * Converts X;Y position on viewer to card index in pack
     *
     * @param x
     *            - x in relative surface view coordinates
     * @param y
     *            - y in relative surface view coordinates
     * @return Index of card in pack
     */
    private int posToIndex(final float x, final float y) {
        // Returns -1 for points outside cardsRect. The result can be equal to or greater than
        // cardsCount, and callers drop such values.
        int index = -1;
        // sprawdz najpierw czy klikniecie bylo w ramach kart
        if (cardsRect.contains((int) x, (int) y)) {
            // przede wszystkim odejmij pozycje uklochu glownego
            float relX = x - cardsRect.left;
            float relY = y - cardsRect.top;
            
            // pozycja wertykalna w widoku to maksymalnie 1
            int vertCardIndex = currentRow + Math.min((int) (relY / (cardHeight * 1.0f + ROW_VERTICAL_GAP)), 1);
            // horyzontalna to maksymalnie indeks ostatniej karty w
            // rzędzie
            int horCardIndex = Math.min((int) (relX / (cardWidth - horizGap)), CARDS_IN_ROW - 1);
            
            // Example: step 40, currentRow 0, relX 130 and relY 20 give column 3, row 0, index 3.
            index = vertCardIndex * CARDS_IN_ROW + horCardIndex;
            
            if (vertCardIndex == 0) {
                // dla liczby kart mniejszej niz rozmiar rzedu
                // indeks trzeba poprawic
                if (index >= CARDS_IN_ROW || cardsCount < CARDS_IN_ROW) {
                    // Both branches send a point on the last card's visible width to that card; a
                    // point beyond it keeps an out-of-range index.
                    if (cardsCount == CARDS_IN_ROW && index >= CARDS_IN_ROW) {
                        index = cardsCount - 1;
                    } else if (cardsCount < CARDS_IN_ROW && index >= cardsCount) {
                        PointF p = indexToPos(cardsCount - 1);
                        if (cardsRect.left + relX < p.x + cardWidth) {
                            // trzeba to skorygowac ale od razu z karta biezaca
                            index = cardsCount - 1;
                        }
                    }
                }
            } else {
                // Same correction for the second row or for later rows: past the last card's left
                // edge but still inside its width, the last card is picked.
                if (index >= cardsCount) {
                    // trzeba to skorygowac ale od razu z karta biezaca
                    PointF p = indexToPos(cardsCount - 1);
                    // karty nakladaja sie na siebie
                    if (cardsRect.left + relX < p.x + cardWidth) {
                        index = cardsCount - 1;
                    }
                }
            }
        }
        return index;
    }
    
    public int getWidth() {
        return GuiUtils.getRectWidth(rect);
    }
    
    public int getHeight() {
        return GuiUtils.getRectHeight(rect);
    }
    
    /**
     * Proponowany wymiar (wysokosc) widoku w zaleznosci od spodziewanej szerokosci.
     *
     * @param width
     * @return
     */
    public int measureHeight(final int width) {
        // Two card rows, plus one arrow height, plus the larger of the raised-card shift and an
        // arrow height. Example: card 100 and arrow 40 give 200 + 40 + max(50, 40) = 290.
        return (int) (ResourceManager.cardReverseImage.getHeight() * CARDS_ROWS * 1.0f
                + ResourceManager.cardsArrowsSprite.getHeight() + Math.max(
                ResourceManager.cardReverseImage.getHeight() * SELECTED_SHIFT, ResourceManager.cardsArrowsSprite.getHeight()));
    }
    
    
    /**
     * Obsluga zdarzenia dotyku
     *
     * @param event
     * @return true
     */
    public boolean handleTouchEvent(final MotionEvent event) {
        boolean ret = false;
        Controller.getInstance().setRefreshSurface(true);
        // Needs a non-null pack. Without a listener, or while throwing is disabled, nothing is
        // dragged and the gesture detector gets no events, so the method returns false.
        cardsCount = cardPack.size();
        
        startX = event.getX();
        startY = event.getY();
        
        if (listener != null) {
            if (!throwEnabled) {
                dragging = false;
            } else {
                
                // A drag starts on the first event that lands on an enabled card. A touch on a
                // disabled card returns false at once, and a touch on empty space goes to the
                // gesture detector.
                if (!dragging) {
                    selectedIndex = posToIndex(startX, startY);
                    if (selectedIndex >= cardsCount) {
                        selectedIndex = -1;
                    }
                    
                    if (selectedIndex != -1) {
                        IUICard card = cardPack.getAt(selectedIndex);
                        if (!card.isEnable()) {
                            selectedIndex = -1;
                            // karta niedostepna - nie wykonuj gestDetect
                            return ret;
                        }
                    }
                    
                    if (selectedIndex != -1) {
                        dragging = true;
                        dragPoint = new PointF(startX, startY);
                        cardSelected = true;
                    } else {
                        cardSelected = false;
                    }
                }
                
                if (dragging) {
                    // TODO dragPoint nie zawiera uwzglednienia marginesów itp. i wychodzi poza
                    int action = event.getAction();
                    
                    // Example: finger at (300,500) with a 100x150 card gives dragPointTouch
                    // (250,425) and dragPoint (250,275), so the card floats above the finger.
                    if (action == MotionEvent.ACTION_MOVE) {
                        dragCount++;
                        dragPointTouch = new PointF(event.getX() - cardWidth / 2, event.getY() - cardHeight * 0.5f);
                        dragPoint = new PointF(event.getX() - cardWidth / 2, event.getY() - cardHeight * 1.5f);
                        drawMoveCard=true;
                    } else {
                        // Any action other than a move ends the drag. A down event on a card also
                        // lands here; with no drop point yet it is passed to the gesture detector,
                        // and the drag really begins on the next move over an enabled card.
                        dragging = false;
                        dragCount = 0;
                        
                        
                        IUICard card;
                        
                        synchronized (cardPack) {
                            if (selectedIndex == -1) {
                                Logger.trace();
                                return true;
                            }
                            card = cardPack.getAt(selectedIndex);
                        }
                        
                        // The drop fails if the card is disabled, no move has happened, or the
                        // listener refuses the point. The event still goes to the gesture detector
                        // so taps keep working, and a refused drop clears the selection.
                        if (!card.isEnable() || dragPointTouch == null
                                || !listener.canDrop(dragPointTouch)) {
                            // jesli karta nie jest dostepna lub nie moge
                            // wyrzucic
                            Logger.trace();
                            if (dragPointTouch != null
                                    && !listener.canDrop(dragPointTouch)) {
                                selectedIndex = -1;
                                dragPointTouch = null;
                            }
                            return gestureDetector.onTouchEvent(event);
                        } else {
                            // After one successful throw, throwing stays off until
                            // enableCardsThrowing(true) is called again.
                            throwEnabled = false;
                            selectedIndex = -1;
                            listener.cardThrown(card);
                            dragPointTouch = null;
                            selectedIndex = -1;
                        }
                    }
                    ret = true;
                } else {
                    ret = gestureDetector.onTouchEvent(event);
                }
            }
        }
        return ret;
    }
    
    @Override
    public boolean onSingleTapUp(final MotionEvent ev) {
        // Scrolls by one row when a visible arrow is hit; the down arrow's visibility already
        // limits how far it can scroll.
        boolean consumed = true;
        
        synchronized (this) {
            PointF point = new PointF(ev.getX(), ev.getY());
            if (upButton != null && upButton.isVisible()
                    && upButton.getRect().contains(point.x, point.y)
                    && currentRow > 0) {
                currentRow--;
                updateButtons();
            } else if (downButton != null && downButton.isVisible()
                    && downButton.getRect().contains(point.x, point.y)) {
                currentRow++;
                updateButtons();
            } else {
                consumed = false;
            }
        }
        return consumed;
    }
    
    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Called only for taps that are not part of a double tap. The selection is cleared unless
        // the controller allows selecting; otherwise onSelectCard picks the tapped card.
        if (!Controller.getInstance().getSelectCard()) {
            selectedIndex = -1;
        }
        onSelectCard(e);
        
        return true;
    }
    
    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        boolean cardDown = false;
        startX = e.getX();
        startY = e.getY();
        // The cards size cached by the last touch event is used to reject out-of-range indices.
        selectedIndex = posToIndex(startX, startY);
        if (selectedIndex >= cardsCount) {
            selectedIndex = -1;
        }
        synchronized (this) {
            if (selectedIndex > -1) {
                RectF ss = getCardRect(selectedIndex);
                ss.top -= SELECTED_SHIFT;
                cardDown = ss.contains(e.getX(), e.getY());
                
            }
            // When the tap is outside the found card's rectangle, onSelectCard runs again with
            // doubleTap set, which lets it select even when selectEnable is false.
            if (cardDown == false) {
                doubleTap = true;
                onSelectCard(e);
            }
            if (selectedIndex > -1) {
                // onChooseCard throws the card only if throwing is enabled and the card is
                // enabled; the selection is then cleared and the tap counts as handled.
                onChooseCard();
                doubleTap = false;
                selectedIndex = -1;
                return true;
            }
        }
        selectedIndex = -1;
        doubleTap = false;
        return false;
    }
    
    /**
     * Selects the card under the event only when the controller allows selection and either
     * selectEnable or a double tap is in effect; otherwise selectedIndex is left as it is.
     */
    private void onSelectCard(final MotionEvent e) {
        if (!Controller.getInstance().getSelectCard()) {
            Logger.trace();
        } else {
            Logger.trace();
            if (!selectEnable && !doubleTap) {
                Logger.trace();
            } else {
                
                Logger.trace();
                synchronized (cardPack) {
                    if (cardPack != null) {
                        cardsCount = cardPack.size();
                    } else {
                        cardsCount = 0;
                    }
                }
                synchronized (this) {
                    PointF point = new PointF(e.getX(), e.getY());
                    int ind = posToIndex(point.x, point.y);
                    if (ind > -1 && ind < cardsCount) {
                        Logger.trace();
                        selectedIndex = ind;
                    } else {
                        Logger.trace();
                        selectedIndex = -1;
                    }
                    
                }
            }
        }
    }
    
    /**
     * Requires a valid selectedIndex, which onDoubleTap checks before calling.
     */
    private void onChooseCard() {
        IUICard card;
        
        synchronized (this) {
            // bierzemy wybrana karte
            card = cardPack.getAt(selectedIndex);
        }
        if (throwEnabled) { // jesli mozna wyrzucic karte
            if (card.isEnable()) {
                throwEnabled = false;
                selectedIndex = -1;
                listener.cardThrown(card); // wyrzucamy
            }
        }
    }
    
    /**
     * canDrop receives a point in touch coordinates, shifted half a card width left and half a
     * card height up from the finger.
     */
    public interface IChooserListener {
        public void cardThrown(IUICard card);
        
        public boolean canDrop(PointF point);
        
        public void cardsThrown(IUICard[] cards);
    }
    
    /**
     * Arrows buttons for scrolling
     */
    private class ArrowButton {
        public static final int UP_BUTTON = 1;
        public static final int DOWN_BUTTON = 2;
        
        private int type;
        private RectF rect;
        private Rect imgRect;
        
        /**
         * New buttons start visible, but setRect hides both as soon as it creates them.
         */
        boolean visible = true;
        // TODO jeszcze przycisk zaznaczony naciskany etc.
        
        public ArrowButton( final int t, final RectF r ) {
            this.type = t;
            this.rect = r;
            int btnWidth = ResourceManager.cardsArrowsSprite.getWidth() / 2;
            // obraz ma dwa przyciski
            if( this.type == DOWN_BUTTON ) {
                // The left half of the arrow sprite is the down arrow and the right half is the up
                // arrow.
                this.imgRect = new Rect( 0, 0, btnWidth, ResourceManager.cardsArrowsSprite.getHeight() );
            } else {
                this.imgRect = new Rect( btnWidth, 0, btnWidth * 2, ResourceManager.cardsArrowsSprite.getHeight() );
            }
        }
        
        public RectF getRect() {
            return rect;
        }
        
        public void setRect( final RectF rect ) {
            this.rect = rect;
        }
        
        public boolean isVisible() {
            return visible;
        }
        
        public void setVisible( final boolean visible ) {
            this.visible = visible;
        }
        
        public void onDraw( final Canvas c ) {
            if( rect != null && visible ) {
                // A new Paint is created on every draw of a visible button.
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setDither(true);
                c.drawBitmap( ResourceManager.cardsArrowsSprite, imgRect, rect, p );
            }
        }
    }
}
