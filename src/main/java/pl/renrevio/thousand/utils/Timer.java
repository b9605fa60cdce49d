/*
 * Stopwatch built on System.currentTimeMillis with two clocks: a main one measured from Start or
 * Reset, and a short one that ShortReset can restart on its own. While the timer runs, both
 * elapsed methods compute live values. After Stop they return the values frozen at that moment.
 */
package pl.renrevio.thousand.utils;

public class Timer 
{
	private boolean isRunning;
	private long startPoint;
	private long elapsedMiliseconds;
	private long shortStartpoint;
	private long shortElapsed;
	
	public void Start()
	{
		isRunning = true;
		elapsedMiliseconds = 0;
		shortElapsed = 0;
		startPoint = System.currentTimeMillis();
		shortStartpoint = startPoint;
	}
	
	public void Stop()
	{
		isRunning = false;
		elapsedMiliseconds = System.currentTimeMillis() - startPoint;
		shortElapsed = System.currentTimeMillis() - shortStartpoint;
	}
	
	public void Reset()
	{
            // Reset restarts both start points and marks the timer as running, but leaves
            // shortElapsed untouched. That value is read only after Stop, which overwrites it.
            isRunning = true;
            elapsedMiliseconds = 0;
            startPoint = System.currentTimeMillis();
            shortStartpoint = startPoint;
	}

        public void ShortReset()
        {
            shortElapsed = 0;
            shortStartpoint = System.currentTimeMillis();
        }
	
	public long ElapsedTime()
	{
		// Example: Start at 1000 ms and Stop at 1500 ms, and this returns 500 from then on. Before
		// any Start it returns 0.
		return isRunning ? System.currentTimeMillis() - startPoint : elapsedMiliseconds;
	}

    public long ShortElapsedTime()
    {
        return isRunning ? System.currentTimeMillis() - shortStartpoint : shortElapsed;
    }

	public boolean isRunning()
	{
		return this.isRunning;
	}
}
