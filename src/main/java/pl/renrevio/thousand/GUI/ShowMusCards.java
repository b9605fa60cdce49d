/*
 * Shows one UICardPack face up in a dialog with a title, an empty header strip, an inner CardsView
 * and an OK button that calls DialogListener.onOK. Like the round summary, it switches off
 * opponent-move display on construction and paints its own shadow, background and outline.
 * CardsView calls prepare from onMeasure. prepare works out rows of up to CARDS_IN_ROW cards with
 * an overlap gap chosen so a full row fits the screen width. onDraw then places the cards using
 * the cardsRect and gap that prepare stored.
 */
package pl.renrevio.thousand.GUI;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.CardsSprite;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.caf.GUI.ResourceManager;
import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.thousand.R;

public class ShowMusCards extends LinearLayout {

    public static interface DialogListener {
        public void onOK();
    }

    /**
     * A yes, no or ignore callback set; the ShowMusCards constructor itself takes only a
     * DialogListener.
     */
    public static interface TakeAllListener {
        public void onYes();
        public void onNo();
        public void onIgnore();
    }

    private static final int LAYOUT_PADDING = 15;
    private static final int CARDS_IN_ROW = 15;
    /**
     * Vertical overlap between rows; at 0.0 the rows stack exactly one card height apart.
     */
    private static final float ROW_VERTICAL_GAP = 0.0f;
    private static final int DIALOG_MARGIN = 10;
    private final DialogListener listener;

    public ShowMusCards(Context context, UICardPack cardPack, DialogListener listener) {
        super(context);
        this.listener = listener;
        Controller.getInstance().setShowOpponentMove(false);
        int padding = GuiUtils.dipToPxl(LAYOUT_PADDING);
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        LayoutParams txtLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtLayParams.gravity = Gravity.CENTER_HORIZONTAL;
        txtLayParams.weight = 1;
        txtLayParams.bottomMargin = 10;
        titleView.setText(getResources().getString(R.string.mus_cards_title));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, txtLayParams);


        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.score_head_bg2));
        LayoutParams headLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headLayParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(headerLayout, headLayParams);

        CardsView cardsV = new CardsView(context, cardPack);
        LayoutParams cardsLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cardsLayParams.gravity = Gravity.CENTER_HORIZONTAL;
        cardsLayParams.bottomMargin=0;
        addView(cardsV, cardsLayParams);
        // --------------------buttons

        LinearLayout btnsLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        Button button = new Button(getContext());
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        btnParams.weight = 1;
        btnParams.bottomMargin = 0;
        btnParams.topMargin = 0;

        button.setText(R.string.ok_button);
        button.setTextSize(12);
        button.setMinWidth(GuiUtils.dipToPxl(55));
        button.getBackground().mutate().setColorFilter(Color.parseColor("#008811"), PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.WHITE);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View btn) {

                // With a null listener the button does nothing.
                if (ShowMusCards.this.listener != null) {
                    listener.onOK();
                }
            }
        });
        btnsLayout.addView(button, btnParams);

        addView(btnsLayout, layParams);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        // Outer blur draws a shadow around the dialog
        p.setColor(Color.DKGRAY);
        p.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
        // Same frame as the round summary: the shadow is inset 5 px more at the top and left, so
        // its blur shows mainly on the right and bottom.
        canvas.drawRoundRect(new RectF(15, 15, getWidth() - DIALOG_MARGIN, getHeight() - DIALOG_MARGIN), 10, 10, p);
        Paint strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.bid_bg_color2));
        canvas.drawRoundRect(new RectF(DIALOG_MARGIN, DIALOG_MARGIN, getWidth() - DIALOG_MARGIN, getHeight() - DIALOG_MARGIN), 10, 10, strokePaint);

        strokePaint.setColor(0xFF502C04);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        canvas.drawRoundRect(new RectF(DIALOG_MARGIN, DIALOG_MARGIN, getWidth() - DIALOG_MARGIN, getHeight() - DIALOG_MARGIN), 10, 10, strokePaint);
    }

    private class CardsView extends LinearLayout {
        private UICardPack cards;

        /**
         * Horizontal overlap between neighbouring cards, in pixels. Each card advances by the card
         * width minus gap.
         */
        private float gap;
        private Rect cardsRect;

        public CardsView(Context context, UICardPack cardPack) {
            super(context);
            this.cards = cardPack;
            setWillNotDraw(false);
        }

        private void prepare() {
            // Available row width is the screen width minus the table frame sprite's height and a
            // DIALOG_MARGIN on both sides.
            int width = getResources().getDisplayMetrics().widthPixels - ResourceManager.tableFrameSprite.getHeight() - (GuiUtils.dipToPxl(DIALOG_MARGIN) * 2);
            int cardWidth = ResourceManager.cardReverseImage.getWidth();
            int cardHeight = ResourceManager.cardReverseImage.getHeight();
            float gap = 0;
            int cardsCount = 0;
            // The size is read under the pack's lock, the same lock onDraw holds while drawing.
            synchronized (this.cards) {
                cardsCount = this.cards.size();
            }
            // With no cards, cardsRect and gap keep their earlier values: null and 0 on the first
            // measure. onDraw draws nothing while cardsRect is null.
            if (cardsCount == 0) {
                return;
            } else if (cardsCount <= 1) {
                gap = 0;
            } else if (cardsCount < CARDS_IN_ROW) {
                // The first card is drawn in full, and each further card advances (width -
                // cardWidth) / (n - 1). Example: width 1000, cardWidth 100 and 10 cards give a
                // step of 100 and a gap of 0.
                gap = cardWidth - (float) (width - cardWidth) / (cardsCount - 1);
            } else {
                // From 15 cards on, the step uses 14 intervals: 900 / 14 ≈ 64.3, so the gap is ≈
                // 35.7 and cards overlap.
                gap = cardWidth - (float) (width - cardWidth) / (CARDS_IN_ROW - 1);
            }
            // With few cards the step exceeds the card width and the gap goes negative; for
            // example, 4 cards give a step of 300 and a gap of -200. Clamping to 0 packs the cards
            // edge to edge instead of spreading them out.
            if (gap < 0) {
                gap = 0;
            }
            // Example: 16 cards give ceil(16 / 15) = 2 rows, with 15 cards in the widest row.
            int rows = (int) (Math.ceil(cardsCount / (float) CARDS_IN_ROW));
            int cardsInRow = Math.min(cardsCount, CARDS_IN_ROW);
            // Span of one full row: with 15 cards and a gap of 35.7, that is 15 × 64.3 + 35.7 ≈
            // 1000, the available width.
            int totalWidth = (int) Math.ceil(cardsInRow * (cardWidth - gap) + gap);
            // With ROW_VERTICAL_GAP at 0 this is simply rows × cardHeight.
            int totalHeight = (int) Math.ceil((rows * (cardHeight - rows * ROW_VERTICAL_GAP + ROW_VERTICAL_GAP)));
            synchronized (this) {
                this.cardsRect = new Rect(0, 0, totalWidth, totalHeight);
                this.cardsRect.right = this.cardsRect.left + totalWidth;
                this.cardsRect.bottom = this.cardsRect.top + totalHeight;
                this.gap = gap;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            prepare();
            // Ignores the parent's measure specs. Width is the cards' span plus three scaled
            // DIALOG_MARGINs, and height is their span plus the scaled difference LAYOUT_PADDING -
            // DIALOG_MARGIN.
            setMeasuredDimension(GuiUtils.getRectWidth(this.cardsRect) + (GuiUtils.dipToPxl(DIALOG_MARGIN) * 2) + GuiUtils.dipToPxl(DIALOG_MARGIN), GuiUtils.getRectHeight(this.cardsRect) + GuiUtils.dipToPxl(LAYOUT_PADDING - DIALOG_MARGIN));
        }

        @Override
        protected void onDraw(Canvas c) {
            if (this.cards != null && this.cardsRect != null) {
                synchronized (this.cards) {
                    // Centres the row horizontally. The subtraction and division are integer, so
                    // an odd leftover width loses half a pixel.
                    float sx = (getWidth() - GuiUtils.getRectWidth(this.cardsRect)) / 2;
                    float x = sx;
                    float y = cardsRect.top;
                    int cardWidth = ResourceManager.cardReverseImage.getWidth();
                    int cardHeight = ResourceManager.cardReverseImage.getHeight();
                    for (int i = 0; i < this.cards.size(); i++) {
                        // Every CARDS_IN_ROW cards, x returns to the row start and y moves down
                        // one card height; for example, card 15 opens the second row.
                        if (i != 0 && i % CARDS_IN_ROW == 0) {
                            x = sx;
                            y += cardHeight * 1.0f;
                        }
                        Logger.info("i=" + i);
                        IUICard card = this.cards.getAt(i);
                        CardsSprite.drawCard(c, card.getFigure(), card.getColor(), (int) x, (int) y, true, false);
                        x += cardWidth - this.gap;
                    }
                }
            }
        }

    }

}
