/*
 * Shows a game's running score table as a panel with a title, a five-column header, a fixed-height
 * scrolling list of score rows and an OK button. The header columns are "Lp." and seats #1 to #4.
 * ScoresAdapter backs the list; it starts empty and is refilled each time refreshScores gets a
 * Vector of int arrays, one array per row. Each row is inflated from score_list_item and numbered
 * by its position. OK only forwards the click to the DialogListener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.logic.Constants;

public class GameplayDialog extends LinearLayout {

    private final DialogListener listener;
    /**
     * Created once in the constructor and kept so refreshScores can replace its contents; the
     * ListView holds this same instance.
     */
    private final ScoresAdapter scoresAdapter;

    public GameplayDialog(Context context, DialogListener listener) {
        super(context);

        this.listener=listener;

        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);

        TextView titleView=new TextView(context);
        LinearLayout.LayoutParams txtLayParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        txtLayParams.gravity=Gravity.CENTER_HORIZONTAL;
        txtLayParams.weight=1.0f;
        txtLayParams.bottomMargin=0;
        titleView.setText(getResources().getString(R.string.gameplay_dialog_title));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, 15, 0, 10);

        addView(titleView, txtLayParams);

        LinearLayout headerLayout=new LinearLayout(context);
        headerLayout.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams headLayParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        headLayParams.gravity=Gravity.CENTER_HORIZONTAL;
        headLayParams.setMargins(15, 0, 15, 15);

        // Five equal-weight cells (0.2 each, width 0) split the header into fifths. Index 0 shows
        // "Lp." and indices 1 to 4 show "#1" to "#4", the same order as the lp and score1 to
        // score4 fields filled in each list row.
        for(int i=0; i<5; ++i) {
            TextView headTxt=new TextView(context);
            headTxt.setText(i == 0 ? "Lp." : "#"+i);
            headTxt.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams headLblParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            headLblParams.weight=0.2f;
            headLblParams.height= GuiUtils.dipToPxl(30);
            headLblParams.width=0;
            headerLayout.addView(headTxt, headLblParams);
        }

        addView(headerLayout, headLayParams);

        // The list is fixed at 150 dip tall and scrolls when the rows need more, so the dialog
        // does not grow with the number of rows.
        ListView scoresList=new ListView(context);
        scoresList.setPadding(15, 0, 15, 15);
        scoresList.setVerticalScrollBarEnabled(true);
        FrameLayout.LayoutParams scParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        scParams.height=GuiUtils.dipToPxl(150);

        // Starts from an empty list, so no rows appear until refreshScores is called.
        scoresAdapter=new ScoresAdapter(getContext(), R.layout.score_list_item, new ArrayList<int[]>());
        scoresList.setAdapter(scoresAdapter);

        addView(scoresList, scParams);

        LinearLayout btnsLayout=new LinearLayout(context);
        btnsLayout.setPadding(15, 0, 15, 15);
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
        button.getBackground().mutate().setColorFilter(0xffd6b76f, PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case OK does nothing.
                if(GameplayDialog.this.listener!=null){
                    GameplayDialog.this.listener.onOK();
                }
            }
        });
        btnsLayout.addView(button, btnParams);
        addView(btnsLayout, layParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p=new Paint();
        p.setColor(Color.WHITE);
        p.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(new RectF(15, 15, getWidth()-10, getHeight()-10), 10, 10, p);

        Paint strokePaint=new Paint();
        strokePaint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(10, 10, getWidth()-10, getHeight()-10), 10, 10, strokePaint);

        strokePaint.setColor(0xff502c04);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        canvas.drawRoundRect(new RectF(10, 10, getWidth()-10, getHeight()-10), 10, 10, strokePaint);
    }

    /**
     * Replaces all rows with the given scores; every element must be an int[], or the cast throws
     * ClassCastException. A null Vector returns early and leaves the current rows on screen, while
     * an empty one clears the list.
     */
    public void refreshScores(Vector scores) {
        Logger.trace();
        if(scores==null) {
            Logger.info("scores==null");
            return;
        }
        Logger.info("score.size()==" + scores.size());
        // Clearing first means repeated calls with the same data do not pile up duplicate rows.
        scoresAdapter.clear();
        for(int i=0; i< scores.size(); ++i) {
            scoresAdapter.add((int[]) scores.get(i));
            Logger.info("Punkty = "+ (int[])scores.get(i));
        }
        // Tells the attached ListView to rebuild its visible rows from the new contents.
        scoresAdapter.notifyDataSetChanged();
    }

    private class ScoresAdapter extends ArrayAdapter<int[]>{


        public ScoresAdapter(Context ctx, int textViewResourceId, List<int[]> list) {
            super(ctx, textViewResourceId, list);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.score_list_item, null);
            }
            int []item=getItem(position);
            // SCORE_NONE marks a score with no value, shown as "--"
            if(item!=null && item.length==4)  {
                TextView lpTxt= (TextView) convertView.findViewById(R.id.lp);
                lpTxt.setText(position+1+".");
                TextView score1Txt= (TextView) convertView.findViewById(R.id.score1);
                score1Txt.setText(item[0]==Constants.SCORE_NONE?"--":""+item[0]);
                TextView score2Txt= (TextView) convertView.findViewById(R.id.score2);
                score2Txt.setText(item[1]==Constants.SCORE_NONE?"--":""+item[1]);
                TextView score3Txt= (TextView) convertView.findViewById(R.id.score3);
                score3Txt.setText(item[2]==Constants.SCORE_NONE?"--":""+item[2]);
                TextView score4Txt= (TextView) convertView.findViewById(R.id.score4);
                score4Txt.setText(item[3]==Constants.SCORE_NONE?"--":""+item[3]);
            }
            return convertView;
        }
    }

    /**
     * Callback for the OK button.
     */
    public interface DialogListener {
        public void onOK();
    }
}
