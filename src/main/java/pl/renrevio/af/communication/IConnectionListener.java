/*
 * Callbacks for connection events and for each received message.
 */
package pl.renrevio.af.communication;

public interface IConnectionListener
{
  public void connected();
  public void disconnected();
  public void connectionError();
  public void messageRetrieved(Message message);
}
