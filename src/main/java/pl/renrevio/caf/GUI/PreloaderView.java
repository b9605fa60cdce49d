/*
 * Shows a loading screen: a background with a radial gradient, built once into a bitmap, and a
 * centred row of three frames, one of them highlighted. Each frame is the top half of
 * preloaderSprite, or its bottom half when highlighted, and the highlight moves to the next frame
 * after more than UPDATE_DELAY ms. Building the background can fail, and then drawPreloader is
 * false and nothing is drawn; because bg stays null, the build is tried again on the next draw.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.SurfaceHolder;

import pl.renrevio.af.log.Logger;

public class PreloaderView extends DynamicView
{
	/**
	 * Time of the last highlight move; reset when the surface is created, so the first move waits
	 * a full delay.
	 */
	private long lastUpdate = 0;
	private static final int UPDATE_DELAY = 500;
	private static final int PREL_COUNT = 3;
	private Bitmap bg;
	private int index = 0;
	private boolean drawPreloader = true;
	
	public PreloaderView(Context context)
	{
		super(context);
	}
	
	public PreloaderView(Context context, boolean autorun)
	{
		super(context, autorun);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		super.surfaceCreated(holder);
		lastUpdate = System.currentTimeMillis();
	}
	
	/**
	 * The gradient runs from the view centre out to a radius equal to the width and clamps past
	 * it, and the circle drawn with it has a radius equal to the height.
	 */
	private Bitmap makeRadGrad()
	{
		Bitmap bmp = null;
		drawPreloader = true;
		try
		{
			RadialGradient gradient = new RadialGradient(getWidth()/2,
					getHeight()/2, getWidth(), 0xFF595858, 0xFF2A2A2A,
					Shader.TileMode.CLAMP);	
			Paint p = new Paint();
			p.setDither(true);
			p.setAntiAlias(true);
			p.setShader(gradient);
			bmp = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.drawCircle(getWidth()/2, getHeight()/2, getHeight(), p);
		}
		catch(Exception e)
		{
			Logger.info("wyjatek exception:" + e.toString());
			bmp = null;
			drawPreloader = false;
		}
		catch(OutOfMemoryError e)
		{
			Logger.info("wyjatek exception:" + e.toString());
			bmp = null;
			drawPreloader = false;
		}
		return bmp;
	}
	
	@Override
	protected void doDraw(Canvas c)
	{
		Logger.info("MMM");
		
		// Bitmap.createBitmap rejects a zero width or height, so nothing is built before the view
		// has a size.
		if(getWidth() == 0 || getHeight() == 0)
			return;
		if(bg == null)
			bg = makeRadGrad();
		if(drawPreloader)
		{
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			c.drawBitmap(bg, 0, 0, paint);
			
			TextPaint tp = new TextPaint();
			tp.setTextSize(GuiUtils.dipToPxl(16));
			tp.setColor(Color.BLACK);
				
			// the highlighted frame moves on once every UPDATE_DELAY ms
			if (System.currentTimeMillis() - lastUpdate > UPDATE_DELAY) {
				index = (index + 1) % PREL_COUNT;
				lastUpdate = System.currentTimeMillis();
			}
			Bitmap prel = ResourceManager.preloaderSprite;
			// The frames touch with no gap; with a width of 480 and a sprite 40 wide, x starts at
			// (480-120)/2 = 180 and frames go at 180, 220 and 260.
			int x = (getWidth() - (prel.getWidth() + 0)*PREL_COUNT )/2;
			// The frame is half the sprite's height, so that half is centred vertically.
			int y = (getHeight() - (prel.getHeight()/2))/2;
			for(int i=0; i<PREL_COUNT; ++i)
			{
				int spr = i == index ? 1 : 0;
				Rect rectSrc = new Rect(0, spr*prel.getHeight()/2, prel.getWidth(),
								(spr+1)*prel.getHeight()/2);
				Rect rectDst = new Rect(x, y, 0, 0);
				rectDst.right = rectDst.left + prel.getWidth();
				rectDst.bottom = rectDst.top + prel.getHeight()/2;
				x += prel.getWidth() + 0;
				c.drawBitmap(prel, rectSrc, rectDst, paint);
			}
		}
	}
}
