/*
 * Lets the player pick one of two mus packs, shown face down as card backs in two MusView children
 * side by side. setMus hands each view its pack. Each view sizes itself from the card-back bitmap
 * and draws one back per card inside a green frame. The first touch on either view reports 0 for
 * left or 1 for right to the MusDialogListener and sets the shared locked flag, so later touches
 * on both views are ignored.
 */
package pl.renrevio.thousand.GUI;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.caf.GUI.ResourceManager;
import pl.renrevio.thousand.R;

public class MusDialog extends LinearLayout{

    /**
     * Extra pixels added to each MusView's measured width and height around the card backs.
     */
    private static final int DIALOG_MARGIN = 10;
    private final MusView leftMus;
    private final MusView rightMus;
    /**
     * Shared by both MusView instances through the outer class, so one choice locks the whole
     * dialog.
     */
    private boolean locked=false;
    /**
     * Must be non-null, because onMusTouched calls it without a check.
     */
    private final MusDialogListener listener;
    /**
     * Dithered, anti-aliased paint shared by both MusViews for drawing the card-back bitmaps.
     */
    private Paint cardPaint;


    public interface MusDialogListener {
        public void onMusChosen(int mus);
    }

    public MusDialog(Context context, MusDialogListener listener) {
        super(context);

        this.listener=listener;

        cardPaint=new Paint();
        cardPaint.setDither(true);
        cardPaint.setAntiAlias(true);

        Controller.getInstance().setShowOpponentMove(false);

        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);

        TextView titleView=new TextView(context);
        LinearLayout.LayoutParams txtLayParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        txtLayParams.gravity=Gravity.CENTER_HORIZONTAL;
        txtLayParams.weight=1.0f;
        txtLayParams.bottomMargin=0;
        titleView.setText(getResources().getString(R.string.mus_dialog_title));
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, 15, 0, 10);
        addView(titleView, txtLayParams);

        LinearLayout musLay=new LinearLayout(context);
        LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
        musLay.setOrientation(LinearLayout.HORIZONTAL);
        musLay.setPadding(15, 0, 15, 0);

        leftMus=new MusView(context);
        LinearLayout.LayoutParams mvLayParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mvLayParams.weight=1.0f;
        mvLayParams.bottomMargin=0;
        mvLayParams.topMargin=0;
        musLay.addView(leftMus,mvLayParams);

        rightMus=new MusView(context);
        LinearLayout.LayoutParams mvLayParams1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mvLayParams1.weight=1.0f;
        mvLayParams1.bottomMargin=0;
        mvLayParams1.topMargin=0;
        musLay.addView(rightMus,mvLayParams1);

        addView(musLay, layParams);
    }

    /**
     * The left view gets mus1 and the right view gets mus2, matching the indices 0 and 1 that are
     * reported to the listener.
     */
    public void setMus(UICardPack mus1, UICardPack mus2) {
        leftMus.setMus(mus1);
        rightMus.setMus(mus2);
    }

    private void onMusTouched(MusView musView) {
        // An identity comparison against leftMus picks the index, so any view other than the left
        // one reports 1.
        listener.onMusChosen(musView==leftMus?0:1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p=new Paint();
        p.setColor(Color.DKGRAY);
        p.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(new RectF(15,15, getWidth()-10, getHeight()-10), 10, 10, p);

        Paint strokePaint=new Paint();
        strokePaint.setColor(0xff694821);
        canvas.drawRoundRect(new RectF(10,10, getWidth()-10, getHeight()-10), 10, 10, strokePaint);

        strokePaint.setColor(0xff502c04);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        canvas.drawRoundRect(new RectF(10,10, getWidth()-10, getHeight()-10), 10, 10, strokePaint);
    }

    private class MusView extends LinearLayout {

        private UICardPack mus;

        public MusView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        public void setMus(UICardPack mus) {
            synchronized (this) {
                this.mus=mus;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs and sizes the view to two card backs plus margin;
            // for example, a 50x70 back gives a 115x85 view.
            setMeasuredDimension(ResourceManager.cardReverseImage.getWidth()*2+DIALOG_MARGIN+5,ResourceManager.cardReverseImage.getHeight()+DIALOG_MARGIN+5);
        }

        /**
         * Draws nothing until setMus has supplied a pack.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if(mus!=null){
                Paint p=new Paint();
                p.setColor(getResources().getColor(R.color.green_light));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(GuiUtils.dipToPxl(2));
                // xp centres a strip two card widths wide. In a 115-pixel view with 50-pixel
                // backs, xp = (115 - 100) / 2 = 7, so the backs go at x 7 and 57.
                int xp=(getWidth()-ResourceManager.cardReverseImage.getWidth()*2)/2;
                int x=xp;
                // Draws one back per card in the pack, each placed one card width to the right of
                // the previous one.
                for(int i=0; i<mus.size(); ++i) {
                    canvas.drawBitmap(ResourceManager.cardReverseImage,x,1, cardPaint);
                    x+=ResourceManager.cardReverseImage.getWidth();
                }
                // The green frame always spans two card widths starting at xp-1, whatever the pack
                // size.
                canvas.drawRect(new RectF(xp-1,0, ResourceManager.cardReverseImage.getWidth()*2+xp, ResourceManager.cardReverseImage.getHeight()), p);
            }
        }

        /**
         * Returning true consumes the event; once the dialog is locked, returning false leaves
         * touches unconsumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // only the first touch chooses a mus; later touches are ignored
            if(!locked) {
                onMusTouched(this);
                // locked is set only after the listener returns, so a listener that calls back
                // into this dialog still sees it unlocked.
                locked=true;
                return true;
            }
            return false;
        }
    }
}
