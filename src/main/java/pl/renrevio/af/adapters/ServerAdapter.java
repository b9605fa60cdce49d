/*
 * Base for the server adapters: it holds one connection controller and passes every outgoing
 * Message through send, which logs it and hands it on.
 */
package pl.renrevio.af.adapters;

import pl.renrevio.af.communication.IConnectionController;
import pl.renrevio.af.communication.Message;
import pl.renrevio.af.log.Logger;

public abstract class ServerAdapter
{	
	/**
	 * Null until setConnectionController is called, and send dereferences it, so the controller
	 * must be set before sending.
	 */
	private IConnectionController conn = null;
	
	public final void setConnectionController(IConnectionController conn)
	{
		this.conn = conn;
	}
	
	public void send(Message mes)
	{
		Logger.info("sendMessage:" + mes.toString());
		conn.sendMessage(mes);
	}
	
	public void sendEmpty(int mesId)
	{
		// The decimal id doubles as the message name; for example, id 7 gets the name "7".
		sendEmpty(mesId, "" + mesId);
	}
	
	public void sendEmpty(int mesId, String msgName)
	{
		send(new Message(mesId, msgName));
	}
}
