package pl.renrevio.thousand.logic;

import java.util.Vector;

import pl.renrevio.thousand.processors.BaseProcessor;

/**
 * Basic class of the game logic worker. An additional thread required to perform game actions.
 * <br><br>
 * During the thread execution, the next commands are fetched from the queue and passed to the {@link BaseProcessor} object.
 * 
 *
 */
public class Worker implements Runnable
{
	/** Game thread sleep time (in milliseconds). */
	private static final int TIMEOUT = 400;
	
	private Thread thr = null;
	private volatile boolean running;
	
	private final Vector queue = new Vector();
	
	protected BaseProcessor processor;
	protected int processorType = -1;
	
	protected final GameLogic gLogic;
	
	/**
	 * Constructor of the class needs a game logic object for which it will work.
	 *
	 * @param gLogic
	 */
	public Worker(GameLogic gLogic)
	{
		this.gLogic = gLogic;
	}
	
	/**
	 * Starts the thread.
	 *
	 */
	public void start()
	{
		// A second start is ignored while a thread reference is held.
		if( thr == null )
		{
			thr = new Thread(this);
			thr.start();
		}
	}
	
	/**
	 * Stops thread.
	 *
	 */
	public void stop()
	{	
		if( thr != null )
		{
			running = false;
			// The thread may already have finished, since run only sets the flag.
			thr.interrupt();
			thr = null;
		}
	}
	
	/**
	 * Sets the processor class for the thread, which is responsible for the current state of the game.
	 *
	 * @param proc
	 * @param processorType
	 */
	public void setProcessor(BaseProcessor proc, int processorType)
	{
		synchronized(this)
		{
			this.processor = proc;
			this.processorType = processorType;
		}
	}
	
	/**
	 * Returns processor type, that currently communicates with logic thread.
	 *
	 * @return processor type
	 */
	public int getProcessorType()
	{
		return processorType;
	}
	
	/**
	 * Adding new message to the queue.
	 *
	 * @param gm
	 */
	public void process(GameMessage gm)
	{
		synchronized(queue)
		{
			queue.addElement( gm );
		}
	}
	
	private GameMessage peek()
	{
		GameMessage gm = null;
		
		synchronized(queue)
		{
			if( queue.isEmpty() == false )
			{
				gm = (GameMessage)queue.firstElement();
				queue.removeElementAt(0);
			}
		}
		return gm;
	}
	
	/**
	 * Interruption is swallowed, so the declared exception never reaches the caller.
	 */
	private synchronized void conditionWait() throws InterruptedException
	{
		try
		{
			Thread.sleep(Worker.TIMEOUT);
		}
		catch(Exception ie)  {}
	}
	
	/**
	 * The thread only marks the worker as running and ends; messages are handled only when
	 * executeWorkerThread is called from outside.
	 */
	public void run()
	{
		running = true;
	}
	
	/**
	 * Main loop of the thread, which is complementary to the {@link java.lang.Thread#run} method. It allows to work the thread and use it in the application.
	 * 
	 * @see #run()
	 *
	 */
	public void executeWorkerThread()
	{
		// Does nothing before start has set running or after stop has cleared it.
		if( running )
		{
			gLogic.update();
			// Drains the whole queue on each call; messages queued while it runs are handled in
			// the same call.
			for(;;)
			{
				GameMessage gm = peek();
				if( gm == null ) return;
	
				// Holds the worker's monitor so setProcessor cannot swap the processor in the
				// middle of a message; a message that arrives while no processor is set is
				// dropped.
				synchronized(this)
				{
					if( processor != null )
						processor.process(gm);
				}
			}
		}
	}
}
