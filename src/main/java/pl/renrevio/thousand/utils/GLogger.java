/*
 * Static facade that forwards info, error and debug text to the ILogger set by init, always with
 * tag MEGA and scope 1. Call init before any logging, because logger is null until then.
 */
package pl.renrevio.thousand.utils;

public class GLogger
{
    private static final String TAG = "MEGA";
    private static final int DEEPNES = 1;

    private static ILogger logger;

    public static void init(ILogger iLogger)
    {
        logger = iLogger;
    }

    public static void info(String msg)
    {
        logger.info(TAG, msg, DEEPNES);
    }

    public static void error(String msg)
    {
        logger.error(TAG, msg, DEEPNES);
    }

    public static void debug(String msg)
    {
        logger.debug(TAG, msg, DEEPNES);
    }
}
