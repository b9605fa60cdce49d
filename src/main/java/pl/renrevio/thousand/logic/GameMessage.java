package pl.renrevio.thousand.logic;

import java.util.Vector;

/**
 * Default class of game message.
 * 
 *
 */
public class GameMessage
{
	/** Internal anonymous message */
	public static final int Internal = 1;
	
	/** External anonymous message */
	public static final int External = 2;
	
	private final int type;
	private final int id;
	
	private Vector params;
	
	/**
	 * Default message constructor.
	 *
	 * @param type
	 * @param id
	 */
	public GameMessage(int type, int id)
	{
		this.type = type;
		this.id = id;
	}
	
	/**
	 * Message constructor with given parameters.
	 *
	 * @param type
	 * @param id
	 * @param params
	 */
	public GameMessage( int type, int id, Object[] params)
	{
		this.type = type;
		this.id = id;
		
		// A null or empty array leaves params null, so size() returns 0 and getParams() returns
		// null.
		if( params != null && params.length > 0 )
		{
			this.params = new Vector();
			for(int i = 0; i < params.length; i++)
			{
				this.params.addElement( params[i] );
			}
		}
	}
	
	/**
	 * Appends a new parameter to the message.
	 * 
	 * @param param
	 */
	public void append(Object param)
	{
		if( params == null )  params = new Vector();
		params.addElement(param);
	}
	
	/**
	 * Returns id of the message.
	 * 
	 * @return message id
	 */
	public int getId()
	{
		return id;
	}
	
	/**
	 * Returns type of the message.
	 *
	 * @return message type
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * Returns parameter from specified location (0-based).
	 * 
	 * @param index
	 * @return parameter
	 */
	public Object getParam(int index)
	{
		// With no parameters every index is out of range.
		if( params == null || index < 0 || index >= params.size() )
			throw new IndexOutOfBoundsException("Nieprawidlowy indeks parametru ["+index+","+size()+"]!");
		return params.elementAt(index);
	}
	
	/**
	 * Returns string parameter from specified location (0-based).
	 * 
	 * @param index
	 * @return string parameter
	 */
	public String getStringParam(int index)
	{
		Object pvalue = getParam(index);
		
		if( pvalue instanceof String )  pvalue = (String)pvalue;
		else  pvalue = pvalue.toString();
		
		return (String)pvalue;
	}
	
	/**
	 * Returns int parameter from specified location (0-based).
	 * 
	 * @param index
	 * @return int parameter
	 */
	public int getIntParam(int index)
	{
		Object pvalue = getParam(index);
		
		return (pvalue instanceof Integer) ? ((Integer)pvalue).intValue() : Integer.parseInt( pvalue.toString() );
	}
	
	/**
	 * Returns long parameter from specified location (0-based).
	 * 
	 * @param index
	 * @return long parameter
	 */
	public long getLongParam(int index)
	{
		Object pvalue = getParam(index);
		
		// Any non-Long value goes through its string form, so an Integer parameter also parses;
		// text that is not a number throws NumberFormatException.
		return (pvalue instanceof Long) ? ((Long)pvalue).longValue() : Long.parseLong( pvalue.toString() );
	}
	
	/**
	 * Returns boolean parameter from specified location (0-based).
	 * 
	 * @param index
	 * @return boolean parameter value
	 */
	public boolean getBoolParam(int index)
	{
		Object pvalue = getParam(index);
		boolean retVal;
		
		if( pvalue instanceof Boolean )  retVal = ((Boolean)pvalue).booleanValue();
		else  retVal = pvalue.toString().equals("1") || pvalue.toString().equals("true");
		
		return retVal;
	}
	
	/**
	 * Returns array of parameters.
	 *
	 * @return array of message parameters
	 */
	public Object[] getParams()
	{
		Object[] os;
		
		if( params != null )
		{
			// Returns a copy, so changing the array does not change the message.
			os = new Object[params.size()];
			params.copyInto(os);
		}
		else  os = null;
		
		return os;
	}
	
	/**
	 * Returns size of message parameters.
	 *
	 * @return message parameters size
	 */
	public int size()
	{
		return (params != null) ? params.size() : 0;
	}
}
