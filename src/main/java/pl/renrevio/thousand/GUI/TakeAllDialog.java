/*
 * Builds a vertical panel that asks the player to answer yes, no or ignore to a take-all by the
 * seat passed to setTaker. The panel holds a message, a picture of the given cards and the three
 * buttons. While it exists, the controller's showing of opponent moves is switched off. A click on
 * any button reports the choice to the TakeAllListener, if one was given, and switches that
 * showing back on. The inner CardsView sizes itself from the card count in onMeasure through
 * prepare, and its onDraw places the cards with the overlap that prepare computed.
 */
package pl.renrevio.thousand.GUI;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.CardsSprite;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.caf.GUI.ResourceManager;
import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.thousand.R;

public class TakeAllDialog extends LinearLayout {
	public TakeAllDialog(Context context, UICardPack cards, TakeAllListener tlist){
		super(context);
		this.listener = tlist;
		setWillNotDraw(false);
		this.setOrientation(LinearLayout.VERTICAL);
		
		// Opponent moves stay hidden from here until one of the three buttons is pressed; nothing
		// else in this class turns them back on.
		Controller.getInstance().setShowOpponentMove(false);
		
		// message
		messageTxt = new TextView(context);
		LinearLayout.LayoutParams txtLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		txtLayParams.gravity = Gravity.CENTER_HORIZONTAL;
		txtLayParams.bottomMargin = 0;
		messageTxt.setTextSize(12);
		// Until setTaker is called, the message shows "?" in place of the seat number.
		messageTxt.setText(this.getResources().getString(R.string.take_all_msg, "?"));
		messageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		messageTxt.setPadding(15, 15, 15, 15);
		this.addView(messageTxt, txtLayParams);
		
		//cards
		CardsView cardsV = new CardsView(context, cards);
		LinearLayout.LayoutParams cardsLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		cardsLayParams.gravity = Gravity.CENTER_HORIZONTAL;
		cardsLayParams.bottomMargin = 0;
		this.addView(cardsV , cardsLayParams);
		
		LinearLayout btns = new LinearLayout(context);
		btns.setPadding(15, 0, 15, 15);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		btnParams.bottomMargin = 0;
		btnParams.topMargin = 0;
		
		Button button = addButton(btns, R.string.yes_button);
		// The listener may be null, in which case a click only restores the showing of opponent
		// moves; the same holds for the other two buttons.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View btn) {
				if(listener != null) listener.onYes();
				Logger.trace();
				Controller.getInstance().setShowOpponentMove(true);
			}
		});
	
		button = addButton(btns, R.string.no_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View btn) {
				if(listener != null) listener.onNo();
				Logger.trace();
				Controller.getInstance().setShowOpponentMove(true);
			}
		});
		
		button = addButton(btns, R.string.ignore_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View btn) {
				if(listener != null) listener.onIgnore();
				Logger.trace();
				Controller.getInstance().setShowOpponentMove(true);
			}
		});
		
		this.addView(btns, layParams);
	}
	
	/**
	 * sit is zero-based and the message shows it plus one, so seat 0 reads as 1.
	 */
	public void setTaker(int sit){
		messageTxt.setText(this.getResources().getString(R.string.take_all_msg, sit+1));
		this.invalidate();
	}
	
	/**
	 * Creates a tinted button with the given string resource and a minimum width of 50 dip, adds
	 * it to parent and returns it so the caller can attach its click handler.
	 */
	private Button addButton(LinearLayout parent, int textId){
		Button button = new Button(getContext());
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		layParams.bottomMargin = 0;
		layParams.topMargin = 0;
		button.setText(textId);
		button.setTextSize(12);
		button.setMinWidth(GuiUtils.dipToPxl(50));
		// MULTIPLY tints the button's own background drawable rather than replacing it; mutate
		// keeps the tint off other buttons that share the same background.
		button.getBackground().mutate().setColorFilter(0xFFD6B76F, PorterDuff.Mode.MULTIPLY);
		button.setTextColor(0xFFFFFFFF);
		parent.addView(button, layParams);
		return button;
	}
	
	/**
	 * Paints the panel background in three passes onto a rounded rectangle inset by MARGIN: a dark
	 * grey outer blur shifted 5 px as a shadow, then a blue fill, then a 2 px brown outline, each
	 * drawn over the one before.
	 */
	protected void onDraw(Canvas canvas){
		 Paint fillPaint = new Paint();
		 fillPaint.setColor(Color.DKGRAY);
		 fillPaint.setMaskFilter(new BlurMaskFilter(7, Blur.OUTER));
		 
		 canvas.drawRoundRect(new RectF(MARGIN+5, 
                 							MARGIN+5, 
                 							getWidth()-MARGIN, 
                 							getHeight() - MARGIN), 
				 							MARGIN, MARGIN, fillPaint);
		 Paint strokePaint = new Paint();
		 strokePaint.setColor(Color.BLUE);
		 canvas.drawRoundRect(new RectF(MARGIN, 
                 							MARGIN, 
                 							getWidth() - MARGIN, 
                 							getHeight() - MARGIN), 
                 							MARGIN, MARGIN, strokePaint);
		 // The same Paint switches here from its default fill style to stroke, so the blue fill
		 // above has to be drawn first.
		 strokePaint.setColor(0xFF502C04);
		 strokePaint.setStyle(Style.STROKE); // kontur figury
		 strokePaint.setStrokeWidth(2); // grubość konturu
		 canvas.drawRoundRect(new RectF(MARGIN, 
                 							MARGIN, 
                 							getWidth() - MARGIN, 
                 							getHeight() - MARGIN), 
                 							MARGIN, MARGIN, strokePaint);
	}
	
	private final TextView messageTxt;
	private final TakeAllListener listener;
	private static final int DIALOG_MARGIN = 10;
	private static final int MARGIN = 10;
	private static final int CARDS_IN_ROW = 15;
	private static final float ROW_VERTICAL_GAP = 0;
	
	/**
	 * Draws the cards in rows of at most CARDS_IN_ROW, each card covered by the next one by
	 * cardsGap pixels so that a full row fits the screen width.
	 */
	private class CardsView extends LinearLayout{
		public CardsView(Context context, UICardPack cards){
			super(context);
			this.cards = cards;
			this.setWillNotDraw(false);
		}
		/**
		 * Ignores the parent's measure specs. Size comes only from the rectangle prepare computes,
		 * plus twice DIALOG_MARGIN and another 10 dip across, and 5 dip below.
		 */
		protected void onMeasure (int widthMeasureSpec,  int heightMeasureSpec){
			prepare();
			setMeasuredDimension(GuiUtils.getRectWidth(cardsRect)+GuiUtils.dipToPxl(DIALOG_MARGIN)*2 +GuiUtils.dipToPxl(10), GuiUtils.getRectHeight(cardsRect)+GuiUtils.dipToPxl(5));
		}
		protected void onDraw(Canvas canvas){
			Logger.info("MMM");
			// cardsRect stays null until prepare has seen at least one card, so an empty pack
			// draws nothing.
			if(cards == null || cardsRect == null) return;

			// Locks the pack, as prepare does when reading its size.
			synchronized(cards){
				// Centres the card block by splitting the spare width evenly on both sides.
				float w = (getWidth() - GuiUtils.getRectWidth(cardsRect)) / 2;
				float sX = w;
				float sY = (float) cardsRect.top;
				int cardWidth = ResourceManager.cardReverseImage.getWidth();
				int cardHeight = ResourceManager.cardReverseImage.getHeight();
					
				for(int i=0;i<cards.size();i++){
					if(i != 0){
						// Every CARDS_IN_ROW cards start a new row at the left edge, one card
						// height lower while ROW_VERTICAL_GAP is 0. With 15 per row, card index 15
						// begins the second row.
						if(i % CARDS_IN_ROW == 0){
							sX = w;
							sY += (float) cardHeight * (1.0f - ROW_VERTICAL_GAP);
						}
					}
					Logger.info("i="+i);
					IUICard card = cards.getAt(i);
					CardsSprite.drawCard(canvas, card.getFigure(), card.getColor(), (int) sX, (int) sY, true, false);
					// Advances by the visible part of each card, so the last card in a row is
					// shown whole.
					sX += (float) cardWidth - cardsGap;
				}
			}
		}
		/**
		 * Works out the overlap and the block size. rectW is the screen width less the height of
		 * the table frame sprite and two dialog margins.
		 */
		private void prepare(){
			final int rectW = this.getResources().getDisplayMetrics().widthPixels - ResourceManager.tableFrameSprite.getHeight() - GuiUtils.dipToPxl(DIALOG_MARGIN)*2;
			int cardW = ResourceManager.cardReverseImage.getWidth();
			int cardH = ResourceManager.cardReverseImage.getHeight();
			int cardsCount;
			int rows;
			int width;
			int height;
			float gap;
			
			synchronized(cards){
				cardsCount = cards.size();
			}
			
			if(cardsCount == 0) return;
			
			// The gap makes one whole card plus n-1 visible strips fill rectW, where n is the
			// count capped at CARDS_IN_ROW. With cardW 50, rectW 400 and 15 or more cards: gap =
			// 50 - 350/14 = 25, and the row is 15*(50-25)+25 = 400 wide.
			if(cardsCount <= 1)
				gap = 0;
			else if(cardsCount < CARDS_IN_ROW)
				gap = cardW - (float) (rectW - cardW)/(float) (cardsCount-1);
			else
				gap = cardW - (float) (rectW - cardW)/(float) (CARDS_IN_ROW-1);
			
			// A few cards would give a negative overlap: with 4 cards, gap = 50 - 350/3 is below
			// 0. It is clamped, so the cards lie side by side, 200 wide.
			if(gap < 0) gap = 0;

			// Rounds up, so 20 cards make 2 rows.
			rows = (int) Math.ceil((float) cardsCount / CARDS_IN_ROW);
			width = Math.min(cardsCount, CARDS_IN_ROW);
			width = (int) Math.ceil(width * ((float) cardW - gap) + gap);
			height = (int) Math.ceil(((float) cardH * (rows - (float) rows * ROW_VERTICAL_GAP + ROW_VERTICAL_GAP)));
			
			synchronized(this){
				int sx = 0;
				int sy = 0;
				cardsRect = new Rect(sx, sy, sx+width, sy+height);
				cardsRect.right = cardsRect.left +width;
				cardsRect.bottom = cardsRect.top + height;
				cardsGap = gap;
			}
		}
		private UICardPack cards;
		/**
		 * Pixels of each card covered by the next card in its row; 0 means no overlap.
		 */
		private float cardsGap;
		/**
		 * Size of the whole card block with its origin at 0,0; null until prepare runs with a
		 * non-empty pack.
		 */
		private Rect cardsRect;
	}

	/**
	 * Receives the player's answer: each button click calls exactly one of these methods.
	 */
	public interface TakeAllListener{
		public void onYes();
		public void onNo();
		public void onIgnore();
	}
}
