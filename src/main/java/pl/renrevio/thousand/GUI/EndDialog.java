/*
 * Builds an end-of-game panel as a vertical LinearLayout with a title, a three-column header, one
 * row per player and an OK button. Each row shows the player's seat, game score and rank. The
 * constructor builds everything once from the players array, so the table does not change
 * afterwards. onDraw paints a rounded, shadowed frame behind the children. The OK button only
 * forwards the click to the DialogListener.
 */
package pl.renrevio.thousand.GUI;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.utils.GPlayer;

public class EndDialog extends LinearLayout{

    /**
     * Padding in dip, converted to pixels in the constructor; it keeps the children clear of the
     * 10-pixel inset where onDraw draws the rounded frame.
     */
    private static final int LAYOUT_PADDING = 15;
    /**
     * May be null; the OK click checks it before calling onOK.
     */
    private final DialogListener listener;

    public EndDialog(Context context, GPlayer[] players, DialogListener listener) {
        super(context);

        this.listener=listener;

        final int padding=GuiUtils.dipToPxl(LAYOUT_PADDING);

        // ViewGroups skip onDraw by default, so without this the rounded frame would never be
        // painted.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);

        // Turns off the controller's show-opponent-move flag as soon as the dialog is built;
        // MusDialog makes the same call in its constructor.
        Controller.getInstance().setShowOpponentMove(false);

        TextView titleView=new TextView(context);
        LinearLayout.LayoutParams txtLayParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        txtLayParams.gravity=Gravity.CENTER_HORIZONTAL;
        txtLayParams.weight=1.0f;
        txtLayParams.bottomMargin=10;
        titleView.setText(getResources().getString(R.string.game_end_title));
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, txtLayParams);

        LinearLayout headerLayout=new LinearLayout(context);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.rank_row_bg));
        LinearLayout.LayoutParams headLayParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        headLayParams.gravity=Gravity.CENTER_HORIZONTAL;

        // Each header cell has width 0 and the same weight 0.4, so the three columns split the row
        // into equal thirds. The player rows below use identical cell parameters, so their cells
        // line up under these headers.
        for(int i=0; i<3; ++i) {
            TextView headTxt=new TextView(context);
            if(i==0) {
                headTxt.setText(R.string.game_end_col1);
            } else if (i==1){
                headTxt.setText(R.string.game_end_col2);
            } else if (i==2){
                headTxt.setText(R.string.game_end_col3);
            }
            headTxt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams headLblParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            headLblParams.weight=0.4f;
            headLblParams.height= GuiUtils.dipToPxl(30);
            headLblParams.width=0;
            headLblParams.setMargins(5, 0, 5, 0);
            headerLayout.addView(headTxt,headLblParams);
        }

        addView(headerLayout, headLayParams);

        // Rows follow the order of the players array; nothing here sorts by rank or score.
        for (GPlayer gp : players) {
            LinearLayout rowLayout=new LinearLayout(context);
            rowLayout.setBackgroundColor(getResources().getColor(R.color.rank_row_bg));
            LinearLayout.LayoutParams rowLayParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            rowLayParams.gravity= Gravity.CENTER_HORIZONTAL;

            for (int i = 0; i < 3; ++i) {
                TextView headTxt=new TextView(context);
                if(i==0) {
                    // Seat numbers are zero-based and shown one-based: seat 0 becomes "#1" and
                    // seat 3 becomes "#4".
                    headTxt.setText("#"+(gp.getSit()+1));
                } else if (i==1){
                    headTxt.setText(""+gp.getGameScore());
                } else if (i==2){
                    headTxt.setText("" + gp.getRank());
                }
                headTxt.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams headLblParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                headLblParams.weight=0.4f;
                headLblParams.height= GuiUtils.dipToPxl(30);
                headLblParams.width=0;
                headLblParams.setMargins(5, 0, 5, 0);
                rowLayout.addView(headTxt,headLblParams);
            }
            addView(rowLayout, rowLayParams);
        }


        LinearLayout btnsLayout=new LinearLayout(context);
        FrameLayout.LayoutParams layParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;

        final Button button=new Button(getContext());
        LinearLayout.LayoutParams btnParams=new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
        btnParams.weight=1.0f;
        btnParams.bottomMargin=0;
        btnParams.topMargin=0;
        button.setText(R.string.ok_button);
        button.setTextSize(12);
        button.setMinWidth(GuiUtils.dipToPxl(55));
        // mutate() gives this button its own background drawable, so the multiply tint does not
        // spread to other views that share the same drawable.
        button.getBackground().mutate().setColorFilter(0xffd6b76f, PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.WHITE);
        // The click only notifies the listener; the dialog does not hide or remove itself.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onOK();
                }
            }
        });
        btnsLayout.addView(button, btnParams);
        addView(btnsLayout,layParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p=new Paint();
        p.setColor(Color.DKGRAY);
        // An OUTER blur paints only outside the shape's edge. Starting this rectangle at 15
        // instead of 10 shifts the halo toward the bottom-right, which gives a drop-shadow look.
        p.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(new RectF(15,15, getWidth()-10, getHeight()-10), 10, 10, p);

        Paint strokePaint=new Paint();
        strokePaint.setColor(getResources().getColor(R.color.bid_bg_color));
        canvas.drawRoundRect(new RectF(10,10, getWidth()-10, getHeight()-10), 10, 10, strokePaint);

        strokePaint.setColor(0xff502c04);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        canvas.drawRoundRect(new RectF(10,10, getWidth()-10, getHeight()-10), 10, 10, strokePaint);
    }

    /**
     * Callback for the OK button, the only event this dialog reports.
     */
    public interface DialogListener {
        public void onOK();
    }
}
