/*
 * Builds a vertical panel with a title, a three-column header and one row per player showing seat,
 * this-round score and round score. Construction switches off the Controller's opponent-move
 * display. The OK button resets every player's this-round score and then calls
 * DialogListener.onOK. onDraw paints a blurred shadow, a filled rounded background and an outline
 * behind the child views.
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
import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.utils.GPlayer;

public class RoundSummaryDialog extends LinearLayout {

    private static final int LAYOUT_PADDING = 15;
    /**
     * May be null; in that case the OK button does nothing at all, not even the score reset.
     */
    private final DialogListener listener;

    /**
     * The caller's own array, kept so that OK can reset the same GPlayer objects shown in the
     * rows.
     */
    private final GPlayer[] players;

    public interface DialogListener {
        void onOK();
    }

    public RoundSummaryDialog(Context context, GPlayer[] players, DialogListener listener) {
        super(context);
        this.listener = listener;
        Controller.getInstance().setShowOpponentMove(false);
        int padding = GuiUtils.dipToPxl(LAYOUT_PADDING);
        // LinearLayout skips onDraw by default when it has no background; this turns drawing on so
        // the custom frame below appears.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);

        int i;
        this.players = players;

        TextView titleView = new TextView(context);
        LayoutParams txtLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtLayParams.gravity = Gravity.CENTER_HORIZONTAL;
        txtLayParams.weight = 1;
        txtLayParams.bottomMargin = 10;
        titleView.setText(getResources().getString(R.string.rounds_summary_title));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, txtLayParams);


        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.score_head_bg2));
        LayoutParams headLayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headLayParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Header labels in the same column order as the player rows: seat, this-round score, round
        // score.
        for (i = 0; i < 3; i++) {
            TextView headTxt = new TextView(context);
            if (i == 0) {
                headTxt.setText(R.string.game_end_col1);
            } else if (i == 1) {
                headTxt.setText(R.string.game_end_col2);
            } else if (i == 2) {
                headTxt.setText(R.string.game_end_col4);
            }
            headTxt.setGravity(Gravity.CENTER);

            LayoutParams headLblParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            headLblParams.weight = 0.4f;
            headLblParams.height = GuiUtils.dipToPxl(30);
            // A width of 0 with equal weights of 0.4 splits the row evenly among the three cells,
            // so header and player columns line up.
            headLblParams.width = 0;
            headLblParams.setMargins(5, 0, 5, 0);
            headerLayout.addView(headTxt, headLblParams);
        }
        addView(headerLayout, headLayParams);

        for (GPlayer gp : players) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setBackgroundColor(getResources().getColor(R.color.rank_row_bg2));
            LayoutParams rowLayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowLayParams.gravity = Gravity.CENTER_HORIZONTAL;
            for (i = 0; i < 3; i++) {
                TextView headTxt = new TextView(context);

                if (i == 0) {
                    // Seats count from 0, so sit 0 is shown as "#1".
                    headTxt.setText("#" + (gp.getSit() + 1));
                } else if (i == 2) {
                    headTxt.setText(" " + gp.getRoundScore());
                } else if (i == 1) {
                    headTxt.setText(" " + gp.getThisRoundScore());
                }
                headTxt.setGravity(Gravity.CENTER);

                LayoutParams headLblParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                headLblParams.weight = 0.4f;
                headLblParams.height = GuiUtils.dipToPxl(30);
                headLblParams.width = 0;
                headLblParams.setMargins(5, 0, 5, 0);
                rowLayout.addView(headTxt, headLblParams);
            }
            addView(rowLayout, rowLayParams);
        }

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
        // mutate() gives this button its own drawable state, so the green multiply filter does not
        // tint other buttons that share the same background.
        button.getBackground().mutate().setColorFilter(Color.parseColor("#008811"), PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.WHITE);

        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View btn) {
                // The reset runs only when a listener exists and happens before onOK, so the
                // listener already sees this-round scores cleared.
                if (RoundSummaryDialog.this.listener != null) {
                    clearPlayersRoundPoints();
                    listener.onOK();
                }
            }
        });
        btnsLayout.addView(button, btnParams);

        addView(btnsLayout, layParams);
    }

    /**
     * Changes the GPlayer objects passed to the constructor in place, so every holder of those
     * objects sees this-round scores reset.
     */
    private void clearPlayersRoundPoints() {
        for (GPlayer gp : this.players) {
            gp.resetThisRoundScore();
        }
    }


    /**
     * Coordinates are raw pixels, not converted with dipToPxl. The shadow rectangle starts at 15
     * while the fill starts at 10. Its outer blur of radius 7 therefore shows only about 2 px at
     * the top and left, from 8 to 10, but extends past width minus 10 on the right and bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Logger.info("MMM");
        Paint p = new Paint();
        // Outer blur draws a shadow around the dialog
        p.setColor(Color.DKGRAY);
        p.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(new RectF(15, 15, getWidth() - 10, getHeight() - 10), 10, 10, p);
        Paint strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.bid_bg_color2));
        // The fill is drawn after the shadow so that it covers the shadow's inner part.
        canvas.drawRoundRect(new RectF(10, 10, getWidth() - 10, getHeight() - 10), 10, 10, strokePaint);

        strokePaint.setColor(0xFF502C04);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        // The same rectangle is drawn again in stroke style, width 2, to outline the fill.
        canvas.drawRoundRect(new RectF(10, 10, getWidth() - 10, getHeight() - 10), 10, 10, strokePaint);
    }

}
