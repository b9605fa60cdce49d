package pl.renrevio.af.GUI;

import android.os.Bundle;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import pl.renrevio.af.log.Logger;

public class UIManager implements IUIManager
{
	private class GUIMessage
	{
		int messageId = -1;
		Bundle data = null;
		int handler;
		public GUIMessage(int h)
		{
			handler = h;
		}
	}
	private static UIManager ref;
	private GUIMessageHandler mainHandler;
	private int handlerType;
	
	private List<GUIMessage> guiQueue = new LinkedList<GUIMessage>();
	private UIManager()
	{
	    
	}

	public static UIManager getInstance()
	{
		if (ref == null)
		{
			ref = new UIManager();
		}
		return ref;
	}

	public void setHandler(GUIMessageHandler h, int handlerType)
	{
		Logger.trace();
		Logger.info("this.mainHandler=" + h);
		synchronized(this)
		{
			this.mainHandler = h;
			this.handlerType = handlerType;
			boolean bFound = true;
			while (!guiQueue.isEmpty() && bFound)
			{
				bFound = false;
				for (int i = 0; i < guiQueue.size(); i++)
				{
					if (handlerSupports(handlerType, guiQueue.get(i).handler))
					{
						bFound = true;
						GUIMessage gm = guiQueue.remove(i);
						if (mainHandler != null)
						{
							sendToActivity(gm);
						}
						break;
					}
				}
			}
		}
	}

	

	private void sendToActivity(GUIMessage gm)
	{
		Logger.trace();
		Logger.info("message=" + gm.messageId);
		synchronized(this)
		{
		
			Logger.info("this.mainHandler=" + mainHandler + " handlerSupports(handlerType, gm.handler)=" + handlerSupports(handlerType, gm.handler));
			if (mainHandler != null && handlerSupports(handlerType, gm.handler))
			{
				Logger.trace();
				Logger.info("gm.data=" + gm.data);
				if (gm.data != null)
				{
					Logger.trace();
					Message m = mainHandler.obtainMessage(gm.messageId);
					m.setData(gm.data);
					mainHandler.sendMessage(m);
				}
				else
				{
					Logger.trace();
					mainHandler.sendEmptyMessage(gm.messageId);
				}
			}
			else
			{
				Logger.trace();
				guiQueue.add(gm);
			}
		}
	}

	private void sendMessageToActivity(int mId, int h)
	{
		Logger.trace();
		synchronized(this)
		{
			GUIMessage gm = new GUIMessage(h);
			gm.messageId = mId;
			sendToActivity(gm);
		}
	}
	
	// Messages flagged with 0x20 are accepted by every handler.
	private boolean handlerSupports(int handlerType, int msgType)
	{
		return (((handlerType & msgType) != 0) || (msgType & 0x20) != 0);
	}
	
	private void addEmptyToQueue(int mId, int h)
	{
		synchronized(this)
		{
			GUIMessage gm = new GUIMessage(h);
			gm.messageId = mId;
			guiQueue.add(gm);
		}
	}

	@Override
	public void displayWrongVersionDialog(String version)
	{
		Logger.trace();
		sendMessageToActivity(26, 1);
	}

	@Override
	public void displayConnectionError()
	{
		Logger.trace();
		sendMessageToActivity(2, 32);
	}
	@Override
	public void backToMainMenuAfterConnectionError()
	{
		Logger.trace();
		sendMessageToActivity(33, 32);
	}

	@Override
	public void returnToRoom()
	{
		Logger.trace();
		addEmptyToQueue(29, 2);
		sendMessageToActivity(29, 1);
	}

	@Override
	public void roomListReceived()
	{
		Logger.trace();
		sendMessageToActivity(5, 3);
	}

	@Override
	public void roomFreeRoomReceived()
	{
		Logger.trace();
		sendMessageToActivity(30, 3);
	}

	@Override
	public void blackListReceived()
	{
		Logger.trace();
		sendMessageToActivity(7, 16);
	}

	@Override
	public void tableListReceived()
	{
		Logger.trace();
		sendMessageToActivity(8, 7);
	}
	
	@Override
	public void singleTableUpdate()
	{
		Logger.trace();
		sendMessageToActivity(16, 4);
	}

	@Override
	public void onLoginError(String reason, String param)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(32);
		gm.messageId = 3;
		gm.data = new Bundle();
		gm.data.putString("reject_type", reason);
		gm.data.putString("reject_param", param);
		sendToActivity(gm);
	}

	@Override
	public void displayProgressInfo(int type)
	{
		displayProgressInfo(type, 32);
	}
	@Override
	public void displayProgressInfo(int type, int hndlType)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(hndlType);
		gm.messageId = 4;
		gm.data = new Bundle();
		gm.data.putInt("info_type", type);
		
		sendToActivity(gm);
	}

	@Override
	public void leaveRoomList()
	{
		Logger.trace();
		sendMessageToActivity(9, 2);
	}

	@Override
	public void leaveRoom()
	{
		Logger.trace();
		sendMessageToActivity(11, 4);
	}
	@Override
	public void leaveTable()
	{
		Logger.trace();
		sendMessageToActivity(17, 8);
	}

	@Override
	public void connectionCancelled()
	{
		sendMessageToActivity(10, 32);
	}

	@Override
	public void errorOpeningRoom()
	{
		Logger.trace();
	}

	@Override
	public void tableSettingsReceived(String tableName)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(4);
		gm.messageId = 12;
		gm.data = new Bundle();
		gm.data.putString("table_name", tableName);
		sendToActivity(gm);
	}

	@Override
	public void invited()
	{
		Logger.trace();
		sendMessageToActivity(18, 4);
	}

	@Override
	public void tableCreated(String tableName)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(4);
		gm.messageId = 13;
		gm.data = new Bundle();
		gm.data.putString("table_name", tableName);
		sendToActivity(gm);
	}

	@Override
	public void tableOpened()
	{
		Logger.trace();
		sendMessageToActivity(20, 4);
	}

	@Override
	public void tableCreationError(String reason)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(4);
		gm.messageId = 14;
		gm.data = new Bundle();
		gm.data.putString("table_create_error", reason);
		sendToActivity(gm);
		
	}

	@Override
	public void tableOpeningError(String reason)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(4);
		gm.messageId = 19;
		gm.data = new Bundle();
		gm.data.putString("table_open_error", reason);
		sendToActivity(gm);
	}

	@Override
	public void updateTablePlayers()
	{
		Logger.trace();
		sendMessageToActivity(15, 8);
	}
	
	@Override
	public void updateChatMessages()
	{
		Logger.trace();
		sendMessageToActivity(34, 64);
	}

	@Override
	public void updateChatButtonInTableList()
	{
		Logger.trace();
		sendMessageToActivity(35, 4);
	}
	@Override
	public void updateChatButtonInTableListColorWhite()
	{
		Logger.trace();
		sendMessageToActivity(36, 4);
	}
	
	@Override
	public void updateChatButtonInTable()
	{
		Logger.trace();
		sendMessageToActivity(35, 8);
	}
	@Override
	public void updateChatButtonInTableColorWhite()
	{
		Logger.trace();
		sendMessageToActivity(36, 8);
	}

	
	
	@Override
	public void closeChatActivity()
	{
		Logger.trace();
		sendMessageToActivity(11, 64);
	}

	@Override
	public void updateFreePlayers()
	{
		Logger.trace();
		sendMessageToActivity(21, 8);
	}

	@Override
	public void kickedOut()
	{
		Logger.trace();
		addEmptyToQueue(22, 4);
		sendMessageToActivity(22, 8);
	}

	@Override
	public void onSittingError(String reason)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(8);
		gm.messageId = 23;
		gm.data = new Bundle();
		gm.data.putString("sit_err_reason", reason);
		sendToActivity(gm);
	}

	@Override
	public void inGame()
	{
		Logger.trace();
		sendMessageToActivity(27, 4);
	}

	@Override
	public void gameEnded()
	{
		Logger.trace();
		sendMessageToActivity(28, 32);
	}

	@Override
	public void gameStarted()
	{
		Logger.trace();
		sendMessageToActivity(25, 8);
	}

	@Override
	public void leaveStartedTable()
	{
		Logger.trace();
		addEmptyToQueue(24, 4);
		sendMessageToActivity(22, 8);
	}
}
