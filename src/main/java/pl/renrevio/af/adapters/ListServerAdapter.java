/*
 * Builds requests for the list server and hands each one to the inherited send or sendEmpty.
 * Methods that take arguments append fields after the message type in a fixed order. Requests
 * without arguments go out as empty messages.
 */
package pl.renrevio.af.adapters;

import pl.renrevio.af.communication.Message;
import pl.renrevio.af.communication.MessageTypes;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.FrameworkUtils;

public class ListServerAdapter extends ServerAdapter
{
	/**
	 * Fields go out as the login, the FrameworkUtils.md5 result for the password, the device type,
	 * and a trailing 0.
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
	 * Same field layout as login, but the password is appended as given rather than passed through
	 * md5.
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

	public void getRoomList()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.ROOM_LIST, MessageTypes.OutgoingMessage.ROOM_LIST.toString());
	}
	
	/**
	 * The vip value is appended as an int field.
	 */
	public void updateVipAccount(int vip)
	{
		Logger.trace();
		Message m = new Message(MessageTypes.OutgoingMessageId.UPDATE_VIP_ACCOUNT, MessageTypes.OutgoingMessage.UPDATE_VIP_ACCOUNT.toString());
		m.append(vip);
		send(m);
		
	}
	
	public void getGameTimes()
	{
		
		sendEmpty(MessageTypes.OutgoingMessageId.GAME_TIMES, MessageTypes.OutgoingMessage.GAME_TIMES.toString());
			
		
	}

	public void getStatistics(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.STAT, MessageTypes.OutgoingMessage.STAT.toString());
		m.append(login);
		send(m);
	}
	
	public void getAccountStatus(String login)
	{
		sendEmpty(MessageTypes.OutgoingMessageId.ACCOUNT_STATUS, MessageTypes.OutgoingMessage.ACCOUNT_STATUS.toString());
	}

	public void getBlackList()
	{
		sendEmpty(MessageTypes.OutgoingMessageId.BLACK_LIST, MessageTypes.OutgoingMessage.BLACK_LIST.toString());			
	}

	public void removeFromBlackList(String login)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.REMOVE_BLACKLISTED, MessageTypes.OutgoingMessage.REMOVE_BLACKLISTED.toString());
		m.append(login);
		// The removal is followed at once by a BLACK_LIST request, so an updated list is requested
		// without a separate call.
		send(m);
		getBlackList();
	}

	public void getRoomAddress(String roomName)
	{
		Message m = new Message(MessageTypes.OutgoingMessageId.OPEN_ROOM, MessageTypes.OutgoingMessage.OPEN_ROOM.toString());
		m.append(roomName);
		send(m);
	}
	

}
