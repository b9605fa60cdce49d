/*
 * Implements both ILogger and ICFLogger by passing every call, with unchanged arguments, to the
 * same-named static method of pl.renrevio.af.log.Logger. It keeps no state, so any number of
 * instances write to the same output. An instance can be passed to GLogger.init because it is an
 * ILogger.
 */
package pl.renrevio.thousand.utils;

import pl.renrevio.caf.utils.ICFLogger;

public class Logger implements ILogger, ICFLogger
{
    public void info(String msg)
    {
        pl.renrevio.af.log.Logger.info(msg);
    }

    public void error(String msg)
    {
        pl.renrevio.af.log.Logger.error(msg);
    }

    public void debug(String msg)
    {
        pl.renrevio.af.log.Logger.debug(msg);
    }

    /**
     * Throwables go to the framework logger as objects, not as text, so the framework decides how
     * to print them.
     */
    public void exception(Throwable e)
    {
        pl.renrevio.af.log.Logger.exception(e);
    }

    public void info(String msg, int scope)
    {
        pl.renrevio.af.log.Logger.info(msg, scope);
    }

    public void error(String msg, int scope)
    {
        pl.renrevio.af.log.Logger.error(msg, scope);
    }

    public void debug(String msg, int scope)
    {
        pl.renrevio.af.log.Logger.debug(msg, scope);
    }

    public void exception(Throwable e, int scope)
    {
        pl.renrevio.af.log.Logger.exception(e, scope);
    }

    /**
     * These tagged overloads are the ones GLogger uses, for example info("MEGA", msg, 1).
     */
    public void info(String tag, String msg, int scope)
    {
        pl.renrevio.af.log.Logger.info(tag, msg, scope);
    }

    public void error(String tag, String msg, int scope)
    {
        pl.renrevio.af.log.Logger.error(tag, msg, scope);
    }

    public void debug(String tag, String msg, int scope)
    {
        pl.renrevio.af.log.Logger.debug(tag, msg, scope);
    }

    public void exception(String tag, Throwable t, int scope)
    {
        pl.renrevio.af.log.Logger.exception(tag, t, scope);
    }
}
