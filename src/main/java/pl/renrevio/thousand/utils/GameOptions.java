package pl.renrevio.thousand.utils;

/**
 * The three time fields start at 0 and bomb starts false until the setters are called. No units or
 * ranges are enforced here.
 */
public class GameOptions
{
    private long gameTime;
    private long timeForMove;
    private long timeout;
    private boolean bomb = false;

    /**
     * @return the bomb
     */
    public boolean isBomb() {
        return bomb;
    }

    /**
     * @param bomb the bomb to set
     */
    public void setBomb(boolean bomb) {
        this.bomb = bomb;
    }

    /**
     * @return the gameTime
     */
    public long getGameTime() {
        return gameTime;
    }

    /**
     * @param gameTime the gameTime to set
     */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * @return the timeForMove
     */
    public long getTimeForMove() {
        return timeForMove;
    }

    /**
     * @param timeForMove the timeForMove to set
     */
    public void setTimeForMove(long timeForMove) {
        this.timeForMove = timeForMove;
    }

    /**
     * @return the timeout
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
