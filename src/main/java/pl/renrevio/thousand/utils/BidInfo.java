/*
 * Plain mutable holder that groups a lower and an upper bid limit with flags for whether pass and
 * bomb are allowed.
 */
package pl.renrevio.thousand.utils;

public class BidInfo
{
    public int downLimit;
    public int upLimit;
    public boolean passEnable;
    public boolean bombEnable;

    public BidInfo(int downLimit, int upLimit, boolean passEnable, boolean bombEnable)
    {
        this.downLimit = downLimit;
        this.upLimit = upLimit;
        this.passEnable = passEnable;
        this.bombEnable = bombEnable;
    }
}
