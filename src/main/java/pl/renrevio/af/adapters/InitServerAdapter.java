/*
 * Sends the INIT request with the game id followed by the version through the inherited send,
 * which needs a connection controller set first.
 */
package pl.renrevio.af.adapters;

import pl.renrevio.af.communication.Message;
import pl.renrevio.af.communication.MessageTypes;
import pl.renrevio.af.log.Logger;

public class InitServerAdapter extends ServerAdapter
{
	public void init(String gameId, String version)
	{
	    Logger.info("MMM");
		Message m = new Message(MessageTypes.OutgoingMessageId.INIT, MessageTypes.OutgoingMessage.INIT.toString());
		m.append(gameId);
		m.append(version);
		send(m);
	}
	

}
