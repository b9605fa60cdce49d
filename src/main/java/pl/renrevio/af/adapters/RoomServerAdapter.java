/*
 * Builds requests for the room server, covering login, chat, tables and their settings, the black
 * list, seating, invitations and game start. Each request goes out through the inherited send.
 * Requests without parameters use sendEmpty, and the others append their fields in the order each
 * method sets.
 */
package pl.renrevio.af.adapters;

import java.util.Queue;

import pl.renrevio.af.communication.Message;
import pl.renrevio.af.communication.MessageTypes;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.FrameworkUtils;
import pl.renrevio.af.utils.TableInfo;

public class RoomServerAdapter extends ServerAdapter
{
	/**
	 * Same layout as the list server's login: the login, the md5 result for the password, the
	 * device type, then 0.
	 */
	public void login(String login, String passwd, String deviceType)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.LOGIN, MessageTypes.OutgoingMessage.LOGIN.toString());
		m.append(login);
		m.append(FrameworkUtils.md5(passwd));
		m.append(deviceType);
		m.append(0);
		send(m);
	}

	/**
	 * The password is sent as given, with no md5 step.
	 */
	public void loginAndroid(String login, String passwd, String deviceType)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.LOGIN, MessageTypes.OutgoingMessage.LOGIN.toString());
		m.append(login);
		m.append(passwd);
		m.append(deviceType);
		m.append(0);
		send(m);		
	}

	public void sendMessageChat(String message, String type)
	{
		// The chat type is appended before the message text.
		Message m = new Message(MessageTypes.OutgoingMessageId.CHAT, MessageTypes.OutgoingMessage.CHAT.toString());
		m.append(type);
		m.append(message);
		send(m);
		
	}

	public void getTablesList()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.TABLE_LIST, MessageTypes.OutgoingMessage.TABLE_LIST.toString());			
	}
	
	
	public void sendVersionName(String name)
	{
	    Logger.info("MMM");
	    Message mes = new Message(MessageTypes.OutgoingMessageId.VERSION_NAME, MessageTypes.OutgoingMessage.VERSION_NAME.toString());
	    mes.append(name);
	    send(mes);
	}

	public void getTableSettings(String tableName)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.TABLE_SETTINGS, MessageTypes.OutgoingMessage.TABLE_SETTINGS.toString());
		m.append(tableName);
		send(m);
	}

	public void getBlackList()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.BLACK_LIST, MessageTypes.OutgoingMessage.BLACK_LIST.toString());
	}

	public void addToBlackList(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.TO_BLACKLIST, MessageTypes.OutgoingMessage.TO_BLACKLIST.toString());
		m.append(login);
		send(m);
	}

	public void kickOut(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.KICK_OUT, MessageTypes.OutgoingMessage.KICK_OUT.toString());
		m.append(login);
		send(m);
	}

	public void removeFromBlackList(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.REMOVE_BLACKLISTED, MessageTypes.OutgoingMessage.REMOVE_BLACKLISTED.toString());
		m.append(login);
		send(m);
		// The removal is followed by a fresh BLACK_LIST request.
		getBlackList();
	}


	/**
	 * Fields go out as the privacy flag, minimum rank and game time, then any extra parameter
	 * values in array order. Example: a private table with minRank 5, gameTime 10 and params
	 * {"a","b"} gives "2","5","10","a","b". A public table with no additionalParams gives just
	 * "1","5","10".
	 */
	public void createTable(TableInfo ti)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.CREATE_TABLE, MessageTypes.OutgoingMessage.CREATE_TABLE.toString());		
		// Any table that is not private maps to "1".
		m.append(ti.isPrivate ? "2" : "1");		
		// Concatenating with "" turns each number into a string field.
		m.append("" + ti.minRank);
		m.append("" + ti.gameTime);
		// A null additionalParams, or a null values array, leaves only the three fixed fields.
		if (ti.additionalParams != null)
		{
			String paramsValues[] = ti.additionalParams.getParamsValues();
			if (paramsValues != null)
			{
				for (int i = 0; i < paramsValues.length; i++)
				{
					m.append(paramsValues[i]);
				}
			}
		}
		send(m);
	}

	public void openTable(String tableName)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.OPEN_TABLE, MessageTypes.OutgoingMessage.OPEN_TABLE.toString());
		m.append(tableName);
		send(m);
	}

	public void closeTable(String tableName)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.CLOSE_TABLE, MessageTypes.OutgoingMessage.CLOSE_TABLE.toString());
		m.append(tableName);
		send(m);
	}

	public void getOponents()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.OPONENTS_LIST, MessageTypes.OutgoingMessage.OPONENTS_LIST.toString());		
	}

	
	public void getStatistics(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.STAT, MessageTypes.OutgoingMessage.STAT.toString());
		m.append(login);
		send(m);
	}
	
	public void sit(int sit)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.SIT, MessageTypes.OutgoingMessage.SIT.toString());
		// The seat number is appended as an int, unlike the stringified numbers in createTable.
		m.append(sit);
		send(m);
	}

	public void sitOnFreeChair()
	{
		// Built with no fields, so it goes out the same way a sendEmpty call would.
		Message m = new Message(MessageTypes.OutgoingMessageId.SIT_ON_FREE_CHAIR, MessageTypes.OutgoingMessage.SIT_ON_FREE_CHAIR.toString());
		send(m);
	}

	public void stand()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.STAND, MessageTypes.OutgoingMessage.STAND.toString());
	}

	public void getFreePlayers()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.FREE_USERS, MessageTypes.OutgoingMessage.FREE_USERS.toString());
		
	}

	
	public void stopSendingFreePlayers()
	{
		// The counterpart of getFreePlayers: FREE_USERS starts the request and FREE_USERS_ENDED is
		// its counterpart.
		sendEmpty(MessageTypes.OutgoingMessageId.FREE_USERS_ENDED, MessageTypes.OutgoingMessage.FREE_USERS_ENDED.toString());
	}

	public void acceptInGame(String table)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.GAME_YES, MessageTypes.OutgoingMessage.GAME_YES.toString());
		m.append(table);
		send(m);
	}

	public void rejectInGame(Queue<String> tables)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.GAME_NO, MessageTypes.OutgoingMessage.GAME_NO.toString());
		// Appends one field per table name, in the queue's iteration order. The queue is only
		// read, not drained, and an empty queue sends GAME_NO with no fields.
		for(String table : tables)
			m.append(table);
		send(m);
	}

	public void invite(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.INVITE, MessageTypes.OutgoingMessage.INVITE.toString());
		m.append(login);
		send(m);
	}

	public void ready(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.READY, MessageTypes.OutgoingMessage.READY.toString());
		m.append(login);
		send(m);
	}

	public void game(String tableName)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.GAME, MessageTypes.OutgoingMessage.GAME.toString());
		m.append(tableName);
		send(m);
	}

	public void startGame()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.START, MessageTypes.OutgoingMessage.START.toString());
	}

}
