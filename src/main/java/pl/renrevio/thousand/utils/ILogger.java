/*
 * Logging contract for info, error, debug and exception at three levels of detail: message only,
 * message with an int scope, and tag with message and scope.
 */
package pl.renrevio.thousand.utils;

public interface ILogger
{
    void info(String msg);
    void error(String msg);
    void debug(String msg);
    void exception(Throwable e);

    void info(String msg, int scope);
    void error(String msg, int scope);
    void debug(String msg, int scope);
    void exception(Throwable e, int scope);

    void info(String tag, String msg, int scope);
    void error(String tag, String msg, int scope);
    void debug(String tag, String msg, int scope);
    void exception(String tag, Throwable t, int scope);
}
