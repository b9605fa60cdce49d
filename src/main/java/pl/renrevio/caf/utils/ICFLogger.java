package pl.renrevio.caf.utils;

/**
 * Logging sink; every call carries the depth value given to CFLogger.init.
 */
public interface ICFLogger
{
	void info( String message, int deepnes );
	void error( String message, int deepnes );
	void debug( String message, int deepnes );
	void exception( Throwable t, int deepnes );
}
