/*
 * Unchecked exception for connection failures, built from a text or a cause.
 */
package pl.renrevio.af.communication;

public class ConnectionException extends RuntimeException
{

  public ConnectionException(String why)
  {
    super(why);
  }

  public ConnectionException(Throwable cause)
  {
    super(cause);
  }

}
