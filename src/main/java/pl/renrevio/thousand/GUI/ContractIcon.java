/*
 * Paints a two-line contract label in the upper-left corner: a fixed localized caption above the
 * contract value and, when known, the seat number. setContract stores the values, setVisible(true)
 * builds the second line and measures both lines to size the icon, and draw centers the text. All
 * three methods share the object's lock. The size stays zero until setVisible(true) runs, and the
 * second line shows the contract as it was at that call, not later updates.
 */
package pl.renrevio.thousand.GUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.caf.GUI.IconPainter;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.utils.LocaleSupport;

public class ContractIcon implements IconPainter
{
    private static final int FRAME_SIZE = 0;
    
	private int frameSize = 0;

	private boolean visible = false;
	private int contract = -1;
	private int sit = -1;
	public String text1 = "";
	public String text2 = "";
	private int txtWidth = 0;
	private int txtHeight = 0;	

	private int width = 0;
	private int height = 0;
    
	private Rect rect;
	private TextPaint txtPaint;
	private PointF textPoint;
	
	public ContractIcon()
	{
		txtPaint = new TextPaint();
		txtPaint.setTypeface( Typeface.defaultFromStyle( android.graphics.Typeface.NORMAL ) );
		txtPaint.setDither( true );
		txtPaint.setAntiAlias( true );
		txtPaint.setTextSize( GuiUtils.dipToPxl( 12 ) );
		txtPaint.setColor( Color.WHITE );
		
		text1 = LocaleSupport.getString( R.string.contract_label );
		
		frameSize = GuiUtils.dipToPxl( FRAME_SIZE );
	}
	
	@Override
	public Corner getCorner(){ return Corner.UP_LEFT;}
	
	public String getText() { return text1 + " " + text2;}
	
	@Override
	public int getWidth(){return width;}

	@Override
	public int getHeight() {return height;}

	@Override
	public void setRect( Rect rect_ ) { rect = rect_;}

	@Override
	public Rect getRect() { return rect;}
	
	public void setVisible( boolean visible_ )
	{
		pl.renrevio.af.log.Logger.info("visible="+visible_);
		synchronized( this )
		{
			visible = visible_;
		
		    if( visible )
		    {
			    Rect txtRect = new Rect();
			    // The caption alone sets the row height, and both rows use it.
			    txtPaint.getTextBounds( text1, 0, text1.length(), txtRect );
			    txtWidth = GuiUtils.getRectWidth( txtRect );
			    txtHeight = GuiUtils.getRectHeight( txtRect );
			    
			    text2 = "";
			    if( contract >= 0 )
			    {
			    	text2 = "" + contract;
				    if( sit >= 0 )
				    {
				    	// Seats are shown one-based, so contract 120 at seat 0 gives "120 #1". A
				    	// negative contract leaves the second line empty.
				    	text2 += " #" + (sit + 1);
				    }
			    }
			    
			    txtPaint.getTextBounds( text2, 0, text2.length(), txtRect );
				txtWidth  =  Math.max(txtWidth, GuiUtils.getRectWidth( txtRect ));
				
		    	width  = txtWidth + frameSize * 2;
		    	height = txtHeight * 2 + frameSize * 3;	
		    	
		    	// Clearing rect and textPoint forces a fresh layout: draw skips painting until
		    	// setRect supplies a rectangle, and the text origin is then recomputed for the new
		    	// size.
		    	rect = null;
		    	textPoint = null;
		    }
		}
	}
	
	public void setContract( int sit_, int contract_ )
	{
		synchronized( this )
		{
			sit = sit_;
			contract = contract_;
		}
	}
	
	@Override
	public void draw( Canvas canvas )
	{
		synchronized( this )
		{
			if( visible && rect != null )
			{
				if( textPoint == null )
				{					
					textPoint = new PointF();
					// The first baseline is derived from the whole icon height. For example, a
					// height of 40 and 5 dp equal to 10 px give y = 25, and the second line sits 5
					// dp plus one text height lower.
					textPoint.x = (width  - txtWidth) / 2;
					textPoint.y = (height + GuiUtils.dipToPxl( 5 )) / 2;
				}
				
				txtPaint.setTypeface( Typeface.DEFAULT );
				canvas.drawText( text1, textPoint.x, textPoint.y, txtPaint );	
				txtPaint.setTypeface( Typeface.DEFAULT_BOLD );
				canvas.drawText( text2, textPoint.x, textPoint.y + GuiUtils.dipToPxl( 5 ) + txtHeight, txtPaint );	
			}
		}
	}

}
