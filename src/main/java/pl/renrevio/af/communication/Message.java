/*
 * Holds one protocol message made of a numeric id, a name, optional parameters and a sequence
 * number. On the wire it is the sequence number, then the name (or the id when the name is empty),
 * then each parameter, all joined by TOK; MessageParser splits lines back apart with split().
 * Parameters are plain objects: parsed messages hold strings, and the typed getters convert them
 * on demand.
 */
package pl.renrevio.af.communication;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Message
{
  public final static String TOK = "&?!";
  private static final String regExDelim = TOK.replace("?","[?]"); // ? jako znak, nie kwantyfikator wyrazenia regularnego
  private int sequenceNumber = 0;
  private final int id;
  private final String name;
  /**
   * Stays null until a parameter exists, which is why size(), contains() and getParams() check for
   * null.
   */
  private List<Object> params = null;

  /**
   * A null or empty array leaves params null. Otherwise the elements are copied into a new list,
   * so later changes to the array's slots do not reach the message.
   */
  public Message(int messageType, String messageName, Object[] params)
  {
    this.id = messageType;
    this.name = messageName;
    if ((params != null) && (params.length > 0))
    {
      this.params = new LinkedList<Object>();
      this.params.addAll(Arrays.asList(params));
    }
  }

  public Message(int messageType)
  {
    this(messageType, "");
  }

  public Message(int messageType, String messageName)
  {
    this(messageType, messageName, null);
  }

  public Message(int messageType, Object[] params)
  {
    this(messageType, "", params);
  }

  /**
   * Example: "3&?!CHAT&?!hi" gives ["3", "CHAT", "hi"].
   */
  public static String[] split(String message)
  {
    return message.split(regExDelim);
  }

  public int getID()
  {
    return this.id;
  }

  public String getName()
  {
    return this.name;
  }

  public int size()
  {
    return (this.params != null) ? this.params.size() : 0;
  }

  public void append(Object param)
  {
    assert ((param != null) && (!(param instanceof Message)));

    if (this.params == null)
      this.params = new LinkedList<Object>();

    this.params.add(param);
  }

  public boolean contains(Object param)
  {
    return this.size() == 0 ? false : this.params.contains(param);
  }

  /**
   * Both the no-parameter case and an out-of-range index throw IndexOutOfBoundsException.
   */
  public Object getParam(int index)
  {
    if ((this.params == null) || (index < 0) || (index >= this.params.size()))
      throw new IndexOutOfBoundsException("Nieprawidlowy indeks parametry!");

    return this.params.get(index);
  }

  public Object[] getParams()
  {
    // Returns null rather than an empty array when there are no parameters.
    return this.params != null ? this.params.toArray() : null;
  }

  public String getStringParam(int index)
  {
    Object pvalue = this.getParam(index);
    if (pvalue instanceof String)
      pvalue = (String) pvalue;
    else
      pvalue = pvalue.toString();

    return (String) pvalue;
  }

  public int getIntParam(int index)
  {
    Object pvalue = this.getParam(index);
    // Non-Integer values are parsed from their text, and non-numeric text throws
    // NumberFormatException.
    return (pvalue instanceof Integer) ? ((Integer) pvalue).intValue() : Integer.parseInt(pvalue.toString());
  }

  public long getLongParam(int index)
  {
    Object pvalue = this.getParam(index);
    return (pvalue instanceof Long) ? ((Long) pvalue).longValue() : Long.parseLong(pvalue.toString());
  }

  public boolean getBoolParam(int index)
  {
    Object pvalue = this.getParam(index);
    // Non-Boolean values count as true only if they equal "1" or "true" exactly; "TRUE" or "yes"
    // give false.
    return (pvalue instanceof Boolean) ? ((Boolean) pvalue).booleanValue() : (pvalue.equals("1") || pvalue.equals("true"));
  }

  public int getSequenceNumber()
  {
    return this.sequenceNumber;
  }

  public void setSequenceNumber(int sequenceNumber)
  {
    this.sequenceNumber = sequenceNumber;
  }

  @Override
  public String toString()
  {
    // Example: sequence 4, name "SIT" and one parameter 2 give "4&?!SIT&?!2".
    return this.sequenceNumber + TOK + toPlainString();
  }

  public String toPlainString()
  {
    String msg;

    if (this.name.length() > 0)
      msg = this.name;
    else
      msg = "" + this.id;

    if (this.params != null)
      for (Object param : this.params)
        msg += TOK + param.toString();

    return msg;
  }
}
