/*
 * Reads a message type as a plain decimal integer; text that is not a number is logged and yields
 * -1.
 */
package pl.renrevio.thousand.communication;

import pl.renrevio.af.communication.IMessageParser;
import pl.renrevio.af.log.Logger;

public class MessageParser implements IMessageParser {

	@Override
	public int getType(String message) {
		int type;
		try {
			type= Integer.parseInt(message);
		}
		catch (NumberFormatException e) {
			Logger.exception(e);
			type=-1;
		}
		return type;
	}

}
