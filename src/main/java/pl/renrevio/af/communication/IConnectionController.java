/*
 * Operations on one socket connection: connecting, disconnecting, queuing messages, heartbeat
 * control, and one loop step that the caller repeats.
 */
package pl.renrevio.af.communication;

import java.net.URL;

public interface IConnectionController
{
  public void connect(URL url, MessageParser parser, IConnectionListener listener) throws IllegalArgumentException;
  public void disconnect();
  public boolean isConnected();

  public void sendMessage(Message message);

  public void startHeartBeat(long span);
  public void stopHeartBeat();

  public void runLoopFunction();
}
