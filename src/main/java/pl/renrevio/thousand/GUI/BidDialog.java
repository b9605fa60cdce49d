/*
 * Bidding panel inflated from a layout. The up and down buttons step a pending value by 10 within
 * limits taken from a BidInfo, and the OK, pass and bomb buttons hand a choice to a BidListener.
 * setLimits must be called before any button is tapped, because update reads bi. setMode decides
 * whether a choice goes to onBid or onContract. The pressed flag lets through at most one choice
 * per setLimits call. The constructor and the buttons also switch the controller's
 * show-opponent-move flag.
 */
package pl.renrevio.thousand.GUI;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.renrevio.caf.GUI.Constants;
import pl.renrevio.caf.GUI.UITable;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.utils.BidInfo;

public class BidDialog extends LinearLayout
{
    public interface BidListener
	{
		void onBid( int value, boolean pas );
		void onContract( int value, boolean bomb );
	}

	public enum DialogMode
	{
		BID,
		CONTRACT	
	}
	
	
	/**
	 * Set by the first forwarded choice and cleared only by setLimits, so repeated taps do not
	 * report twice.
	 */
	private boolean pressed = false;
	private BidInfo bi;
	private int currentBid;
	private final BidListener listener;
	private DialogMode mode = DialogMode.BID;
	
	public BidDialog(Context context, BidListener listener_ ) 
	{
		super(context);
		listener = listener_;
		// Opponent moves are hidden while the panel is open; OK and pass turn them back on, and
		// bomb keeps them off.
		pl.renrevio.af.controller.Controller.getInstance().setShowOpponentMove(false);
		setWillNotDraw(false);
		setOrientation(1);
		setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.FILL_PARENT));
		

		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout fl = (LinearLayout)vi.inflate(R.layout.bid_dialog, null);
		addView(fl,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		Button upBtn = (Button)findViewById(R.id.bidUp);
		upBtn.setOnClickListener( new OnClickListener() 
		  {		  
		       @Override
               public void onClick( View v )
		       {
			       // update then enables the up button only while upLimit is still above the new
			       // value.
			       currentBid += 10;
			       update();
		       }
		  });

		Button downBtn = (Button)findViewById(R.id.bidDown);
		downBtn.setOnClickListener( new OnClickListener() 
		  {		  
		       @Override
               public void onClick( View v )
		       {
			       currentBid -= 10;
			       update();
		       }
		  });

		Button okBtn = (Button)findViewById(R.id.bidOK);
		okBtn.setOnClickListener( new OnClickListener() 
		  {		  
		       @Override
               public void onClick( View v )
		       {
		    	   pl.renrevio.af.log.Logger.trace();
		    	   pl.renrevio.af.controller.Controller.getInstance().setShowOpponentMove(true);
			       onBid( currentBid, false, false );
		       }
		  });

		Button pasBtn = (Button)findViewById(R.id.bidPas);
		pasBtn.setOnClickListener( new OnClickListener() 
		  {		  
		       @Override
               public void onClick( View v )
		       {
		    	   pl.renrevio.af.log.Logger.trace();
		    	   pl.renrevio.af.controller.Controller.getInstance().setShowOpponentMove(true);
			       // Pass sends value 0 with pas set to true; in CONTRACT mode the listener
			       // receives 0 with bomb set to false.
			       onBid( 0, true, false );
		       }
		  });
		
		pl.renrevio.af.log.Logger.info("Dodaje przycisk Bomb");

		Button bombBtn = (Button)findViewById(R.id.bidBomb);
		bombBtn.setOnClickListener( new OnClickListener() 
		  {		  
		       @Override
             public void onClick( View v )
		       {
		    	   pl.renrevio.af.controller.Controller.getInstance().setShowOpponentMove(false);
			       // Bomb sends 0 with bomb set to true; in BID mode the listener sees only value
			       // 0 and pas false, so the bomb flag does not reach it.
			       onBid( 0, false, true );
		       }
		  });

	}
	
	public void setLimits( BidInfo _bi )
	{
		bi = _bi;
		// The pending value starts at the lower limit. OK is hidden when upLimit is below
		// downLimit, because no value fits that range.
		currentBid = bi.downLimit;
		View pasBtn = findViewById(R.id.bidPas);
		pasBtn.setVisibility( bi.passEnable ? VISIBLE : GONE );
		pl.renrevio.af.log.Logger.trace();
		pl.renrevio.af.log.Logger.info("Bomb bi.bombEnable="+bi.bombEnable);
		View bombBtn = findViewById(R.id.bidBomb);
		bombBtn.setVisibility( bi.bombEnable ? VISIBLE : GONE);
		
		View okBtn = findViewById(R.id.bidOK);
		okBtn.setVisibility( bi.upLimit >= bi.downLimit ? VISIBLE : GONE );
		
		update();
		// Clearing pressed re-arms the panel for a new choice.
		pressed = false;
	}
	
	private void update()
	{
	    Button upBtn = (Button)findViewById(R.id.bidUp);
	    Button downBtn = (Button)findViewById(R.id.bidDown);
	    TextView bidValue = (TextView)findViewById(R.id.bidValue);
	    bidValue.setTextColor( Color.WHITE );
	    
	    // Up is enabled only while upLimit exceeds the value, and down only while downLimit is
	    // below it. With limits 100 to 120, a value of 110 enables both buttons, and a value of
	    // 120 enables only down.
	    upBtn.setEnabled( bi.upLimit > currentBid );
	    downBtn.setEnabled( bi.downLimit < currentBid );
	    	    
	    bidValue.setText( ""+currentBid );
	}
	
	public void setMode( DialogMode mode_ )
	{
		mode = mode_;
	    TextView title = (TextView)findViewById(R.id.bidTitle);
	    title.setTextColor( Color.WHITE );
		switch( mode )
		{
			case BID: title.setText( R.string.bid_dialog_title );
			          break;

			case CONTRACT: pl.renrevio.af.log.Logger.trace();
						   title.setText( R.string.contract_dialog_title );
                           break;
		}
	}
	
	private void onBid( int value, boolean pas, boolean bomb )
	{
		// Nothing is forwarded while the table UI is locked, and such a tap does not use up the
		// single allowed choice, because pressed stays false.
		if( !UITable.isUILocked() )
		{
			if( listener != null )
			{
				if( !pressed )
				{
				    pressed = true;
					switch( mode )
					{
						case BID: listener.onBid( value, pas );
 					              break;
 					              
						case CONTRACT: listener.onContract( value, bomb );
 					              break;
					}
				}
			}
		}
	}
	
	protected void onDraw( Canvas canvas )
	{
		// Draws a blurred dark-grey shadow shifted 5 px right and down, then the filled
		// background, then a 2 px outline inset 10 px. The order matters because each later shape
		// covers the earlier ones.
		Paint shadowPaint = new Paint();
		shadowPaint.setColor( Color.DKGRAY );
		
		shadowPaint.setMaskFilter( new BlurMaskFilter( 7, BlurMaskFilter.Blur.OUTER ) );
        canvas.drawRoundRect( new RectF(15,15,getWidth() - 10, getHeight() - 10), 10, 10, shadowPaint );		

		Paint shadedBgPaint = new Paint();
		shadedBgPaint.setColor( Constants.BID_BG_COLOR );
        canvas.drawRoundRect( new RectF(10,10,getWidth() - 10, getHeight() - 10), 10, 10, shadedBgPaint );

		shadedBgPaint = new Paint();
		shadedBgPaint.setColor( Constants.BID_STROKE_COLOR );
		shadedBgPaint.setStyle( Paint.Style.STROKE );
		shadedBgPaint.setStrokeWidth( 2 );
        canvas.drawRoundRect( new RectF(10,10,getWidth() - 10, getHeight() - 10), 10, 10, shadedBgPaint );
		
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		// Consumes every touch, so taps on the panel do not fall through to the views beneath it.
		return true;
	}
	

	
}
