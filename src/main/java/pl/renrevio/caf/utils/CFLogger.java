/*
 * Static facade that forwards each message or throwable to one ICFLogger, passing along the
 * deepness value that init stored. The logger field starts as null, so init must run before info,
 * error, debug or exception is called.
 */
package pl.renrevio.caf.utils;

public class CFLogger
{
	private static int deepness;
	private static ICFLogger logger;
	
	
	public static void init( ICFLogger logger, int deepness )
	{
		CFLogger.logger = logger;
		CFLogger.deepness = deepness;
	}
	
	
	public static void info( String message )
	{
		logger.info( message, deepness );
	}
	
	
	public static void error( String message )
	{
		logger.error( message, deepness );
	}

	public static void debug( java.lang.String message )
	{
		logger.debug( message, deepness );
	}	
	
	public static void exception( java.lang.Throwable t )
	{
		logger.exception( t, deepness );
	}	
	
}
