/*
 * Declares the logging sink that CFLogger forwards to; each call carries a deepness value.
 */
package pl.renrevio.caf.utils;

public interface ICFLogger
{
	void info( String message, int deepness );
	void error( String message, int deepness );
	void debug( String message, int deepness );
	void exception( Throwable t, int deepness );
}
