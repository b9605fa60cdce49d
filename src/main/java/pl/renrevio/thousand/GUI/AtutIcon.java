/*
 * Paints the trump icon in the upper-right corner from one shared bitmap that is split into four
 * columns of equal width. setAtut maps a colour code to a column and stores that column as the
 * source rectangle; draw copies it into a destination rectangle inset by the frame. Both methods
 * run under the object's lock, so a trump change and a repaint do not interleave.
 * BitmapManager.init must have loaded the bitmap before any size query, setAtut or draw.
 */
package pl.renrevio.thousand.GUI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import pl.renrevio.caf.GUI.GuiUtils;
import pl.renrevio.caf.GUI.IconPainter;
import pl.renrevio.thousand.logic.Card;

public class AtutIcon implements IconPainter
{
    private static final int FRAME_SIZE = 3;
       
    private int frameSize = 0;
    private int width = -1;
    private int height = -1;
    private Rect rect;
    private Paint imgPaint;
    private Rect imgRect;    
    private Rect distRect;

	public AtutIcon()
	{
		imgPaint = new Paint();
		imgPaint.setDither( true );
		imgPaint.setAntiAlias( true );
		frameSize = GuiUtils.dipToPxl( FRAME_SIZE );
	}

	@Override
	public Corner getCorner()
	{
		return Corner.UP_RIGHT;
	}

	@Override
	public int getWidth()
	{
		if( width == -1 )
		{
			// Width and height are computed on the first call and then cached, with -1 meaning not
			// yet computed. For example, a 200 px wide bitmap and a 6 px frame give 200/4 + 12 =
			// 62.
			width  = (BitmapManager.atutImage.getWidth() / 4) + frameSize * 2;
		}
		return width;
	}

	@Override
	public int getHeight()
	{
		if( height == -1 )
		{
			height = BitmapManager.atutImage.getHeight() + frameSize * 2;
		}
		return height;
	}

	@Override
	public void setRect( Rect rect )
	{
		this.rect = rect;
	}

	@Override
	public Rect getRect()
	{
		return rect;
	}
	
	public void setAtut( int atut )
	{
		synchronized( this )
		{
			// trump colour code -> column in the four-part trump image
			int atutIndex = -1;
			switch( atut )
			{
				case Card.Color.KIER: atutIndex = 0;
				         break;
				  
				case Card.Color.PIK: atutIndex = 1;
				         break;      
				  
				case Card.Color.KARO: atutIndex = 2;
				         break;      
				  
				case Card.Color.TREFL: atutIndex = 3;
				         break;				                                    
			}
			
			// A colour outside the four cases leaves atutIndex at -1, so imgRect becomes null and
			// draw paints nothing.
			if( atutIndex >= 0 && atutIndex < 4 )
			{
				imgRect = new Rect( 0, 0, 0, BitmapManager.atutImage.getHeight() );
				imgRect.left = (BitmapManager.atutImage.getWidth() / 4) * atutIndex;
				imgRect.right = imgRect.left + (BitmapManager.atutImage.getWidth() / 4);
			}
			else
			{
				imgRect = null;
			}
		}
	}

	@Override
	public void draw( Canvas canvas )
	{
		synchronized( this )
		{
			if( rect != null )
			{
		        if( imgRect != null )
		        {
			        if( distRect == null )
			        {
			        	// The destination is built once, one frame in from the top-left corner and
			        	// one column wide, and later draws reuse it.
			        	distRect = new Rect( frameSize, frameSize, 0, 0 );
			    	    distRect.right = distRect.left + (BitmapManager.atutImage.getWidth() / 4);
			    	    distRect.bottom = distRect.top + BitmapManager.atutImage.getHeight();
			        }
			        
			        canvas.drawBitmap( BitmapManager.atutImage, imgRect, distRect, imgPaint );
		        }	        	
			}
		}
	}
}
