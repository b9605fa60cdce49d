/*
 * Builds a padded vertical dialog with a fixed message from resources above a line listing player
 * numbers, and paints its own shadowed rounded background. setEscapers fills the second line and
 * requests a redraw. onDraw paints beneath the child text views.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.renrevio.caf.R;

public class EscapedDialog extends LinearLayout {
	private static final int LAYOUT_PADDING = 20;
	
	private TextView playersText;
	
	public EscapedDialog(Context context) {
		super(context);
		
		int padding = GuiUtils.dipToPxl(LAYOUT_PADDING);
		
		// LinearLayout skips onDraw by default; without this call the custom background would
		// never appear.
		setWillNotDraw(false);
		
		setOrientation(LinearLayout.VERTICAL);
		setPadding(padding, padding, padding, padding);
		
		LinearLayout.LayoutParams txtLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tx  = createTextView(txtLayParams); 
		tx.setText(getResources().getString(R.string.escaped_dialog_msg));
		addView(tx, txtLayParams);
		
		
		txtLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		playersText  = createTextView(txtLayParams);
		addView(playersText, txtLayParams);
		
		
	}
	
	
	public void setEscapers(final int[] players) {
		
		String list = "";
		if(players != null) {
			for(int i = 0; i < players.length; ++i) {
				if(i > 0)
					list += ", ";
				// Indices are shown one-based, so {0, 2} becomes "#1, #3". Null or empty input
				// leaves the line blank.
				list += "#" + (players[i]+1);
			}
		}
		playersText.setText(list);
		invalidate();
	}
	
	
	private TextView createTextView(LinearLayout.LayoutParams txtLayParams) {
		TextView textView = new TextView(getContext());
		// The passed params are changed in place, so the caller must add the view with this same
		// object for the centring and weight to apply.
		txtLayParams.gravity = Gravity.CENTER_HORIZONTAL;
		txtLayParams.weight = 1f;
		txtLayParams.bottomMargin = 0;
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setPadding(0, 0, 0, 10);
		
		return textView;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.DKGRAY);
		// An outer blur draws a dark grey halo only outside the shape, as a shadow. Its rect
		// starts 5px further in at the top-left than the fill, so the fill drawn next partly
		// covers it there. These offsets and radii are raw pixels, not dip.
		p.setMaskFilter(new BlurMaskFilter(7, BlurMaskFilter.Blur.OUTER));
		canvas.drawRoundRect(new RectF(15, 15, this.getWidth()-10, this.getHeight()-10), 10, 10, p);
		
		Paint strokePaint = new Paint();
		strokePaint.setColor(getResources().getColor(R.color.dialog_bg_color));
		canvas.drawRoundRect(new RectF(10, 10, this.getWidth()-10, this.getHeight()-10), 10, 10, strokePaint);
		strokePaint.setColor(getResources().getColor(R.color.dialog_stroke_color));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		// The rect is filled and then stroked, so the 2px border sits on top of the fill.
		canvas.drawRoundRect(new RectF(10, 10, this.getWidth()-10, this.getHeight()-10), 10, 10, strokePaint);
		
	}

}
