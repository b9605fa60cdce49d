/*
 * Provides a SurfaceView base that redraws itself from its own background thread, with subclasses
 * supplying the picture by overriding doDraw. Surface callbacks drive the thread: creation starts
 * it when autostart is set, and destruction stops it and waits for it to end. Pacing is steered
 * through the shared Controller singleton. The Controller supplies the sleep interval and a
 * refresh-request flag, and drawing is suspended while its interstitial-ad flag is set.
 */
package pl.renrevio.caf.GUI;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.log.Logger;

public class DynamicView extends SurfaceView implements SurfaceHolder.Callback {

	private class DrawThread extends Thread 
	{
		private final SurfaceHolder surfaceHolder;
		/**
		 * The flag is volatile so that when cancel clears it from another thread, the loop sees
		 * the change on its next check.
		 */
		private volatile boolean running = true;
		private static final int MAX_FPS = 30;
		private static final int MAX_FRAME_SKIPS = 5;
		private static final int FRAME_PERIOD = 1000 / MAX_FPS; 
		
		public DrawThread(SurfaceHolder surfaceHolder, Context context) 
		{
			this.surfaceHolder = surfaceHolder;
		}
		
		@Override
		public void run()
		{
			Logger.info("MMM");
			try
			{
				Canvas canvas; 
				long beginTime = System.currentTimeMillis();
				while (running) 
				{
					if (!Controller.getInstance().getInterstitialAdIsShowing())
					{
						long nowTime = System.currentTimeMillis();
						
						// redraw at least once per second, otherwise only on request
						boolean drawSurface = ((nowTime - beginTime) > 1000) || Controller.getInstance().getRefreshSurface();
						if (drawSurface)
						{
							canvas = null;
							try
							{
								canvas = surfaceHolder.lockCanvas(null);
								synchronized (surfaceHolder) 
								{
									if (canvas != null)
									{
										doDraw(canvas);
										// The timer and the refresh flag are reset only after a
										// successful draw, so a null canvas leaves the request
										// pending for the next pass.
										beginTime = System.currentTimeMillis();
										Controller.getInstance().setRefreshSurface(false);
									}
								}
							}
							catch (Exception e)
							{
								Logger.info("Wyjatek:" + e.toString());
								// A drawing failure is reported to the Controller but the loop
								// keeps running, and the finally block still posts and releases
								// any locked canvas.
								Controller.getInstance().threadError();
							}
							finally 
							{
								if (canvas != null)
									surfaceHolder.unlockCanvasAndPost(canvas);
							}
						}
					}
					// The sleep interval is read from the Controller on every pass and is set to
					// 100ms by start. A value of zero or less skips the sleep entirely.
					int sleepTime = Controller.getInstance().getRefreshSurfaceTime();
					if (sleepTime > 0)
					{			
						try 
						{
							Thread.sleep(sleepTime);
						} 
						catch (InterruptedException e) 
						{
						}
					}
				}
			}
			catch (Exception ee)
			{
				Logger.trace();
				Controller.getInstance().threadError();
			}
		}

		@Override
		public synchronized void start() 
		{
			Logger.trace();
			super.start();
		}

		
		public void cancel() 
		{
			Logger.trace();
			running = false;
			// Joining from the draw thread itself would wait forever, so only other threads block
			// until it ends. Interrupts are ignored and the join is retried.
			if (Thread.currentThread() != this)
			{
				boolean retry = true;
				while (retry)
				{
					try 
					{
						DynamicView.this.thr.join();
						retry = false;
					}
					catch (InterruptedException e) 
					{
					}
				}
			}
		}		
		
	}
	
	private DrawThread thr;
	private final boolean autostart;
	
	public DynamicView(Context ctx)
	{
		this(ctx, true);
		Logger.info("MMM");
	}
	
	public DynamicView(Context ctx, boolean autostart)
	{
		super(ctx);
		Logger.info("MMM");
		getHolder().addCallback(this);
		this.autostart = autostart;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		
		Logger.info("MMM");
		if (autostart)
		{
			start();
		}				
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) 
	{
		Logger.info("MMM");		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Logger.info("MMM");		
		stop();		
	}
	
	
	public void start()
	{
		Logger.info("MMM");
		Logger.trace();
		// The interval is set before the thread exists, so the first pass of the loop already uses
		// it.
		Controller.getInstance().setRefreshSurfaceTime(100);
		// Only one draw thread is created; while thr is set, a repeated call only resets the
		// interval.
		if (thr == null)
		{
			thr = new DrawThread(getHolder(), getContext());
			thr.start();
		}
	}
	
	public void stop()
	{
		Logger.info("MMM");
		// Stopping from inside the draw thread only clears its flag and keeps thr set, so the
		// thread ends on its own and a later start() will not create a new one.
		if (thr != null && thr != Thread.currentThread())
		{
			thr.cancel();		
			thr = null;
		}
		else if (thr != null)
			thr.cancel();
	}
	
	/**
	 * Here this only logs. Subclasses override it, and it is called with the locked canvas while
	 * the holder is synchronized.
	 */
	protected void doDraw(final Canvas c)
	{
		Logger.info("MMM");
	}

	@Override
	public void onDraw(Canvas canvas) {
		Logger.trace();
		
	}
	
}
