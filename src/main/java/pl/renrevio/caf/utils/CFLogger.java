package pl.renrevio.caf.utils;

/**
 * Static front for one ICFLogger; init must run before any call, or the logger field is still
 * null.
 */
public class CFLogger
{
	private static int deepnes;
	private static ICFLogger logger;
	
	
	/**
	 * Replaces the logger and depth for all later calls; MainActivity calls this both in its
	 * constructor and in init.
	 */
	public static void init( ICFLogger logger, int deepnes_ )
	{
		CFLogger.logger = logger;
		deepnes = deepnes_;
	}
	
	
	public static void info( String message )
	{
		logger.info( message, deepnes );
	}
	
	
	public static void error( String message )
	{
		logger.error( message, deepnes );
	}

	public static void debug( java.lang.String message )
	{
		logger.debug( message, deepnes );
	}	
	
	public static void exception( java.lang.Throwable t )
	{
		logger.exception( t, deepnes );
	}	
	
}
