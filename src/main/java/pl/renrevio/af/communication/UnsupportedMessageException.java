/*
 * Unchecked exception carrying only a text message, so throwing it needs no throws clause.
 */
package pl.renrevio.af.communication;

public class UnsupportedMessageException extends RuntimeException
{
  public UnsupportedMessageException(String message)
  {
    super(message);
  }
}
