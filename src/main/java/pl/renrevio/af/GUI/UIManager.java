/*
 * Routes UI notifications to whichever GUIMessageHandler is currently registered, matching each
 * message's view bit mask against the handler's type. sendToActivity posts a message at once when
 * the registered handler accepts its mask, and otherwise appends it to guiQueue. setHandler swaps
 * in a new receiver and drains every queued message that receiver supports. The public
 * notification methods build a message with an id, a target mask and an optional Bundle, then
 * either send it or park it. The handler, the type and the queue are only touched inside
 * synchronized(this) blocks on the one shared instance.
 */
package pl.renrevio.af.GUI;

import android.os.Bundle;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import pl.renrevio.af.log.Logger;
import pl.renrevio.af.GUI.GUIMessageHandler.GuiHandler;

public class UIManager implements IUIManager
{
	/**
	 * One pending notification. messageId stays -1 until a caller sets it, a null data means it is
	 * posted as an empty message, and handler holds the bit mask of view kinds allowed to receive
	 * it.
	 */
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
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static UIManager ref;
	/**
	 * The currently registered receiver; while it is null, sendToActivity queues every message.
	 */
	private GUIMessageHandler mainHandler;
	/**
	 * Bit mask of the view kinds the current receiver accepts, compared with each message's mask
	 * in handlerSupports.
	 */
	private int handlerType;
	
	/**
	 * Messages no suitable receiver could take yet, kept in arrival order until setHandler drains
	 * them.
	 */
	private List<GUIMessage> guiQueue = new LinkedList<GUIMessage>();
	private UIManager()
	{
	    
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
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
			// Each pass scans from the front for the first supported message, removes it and
			// delivers it, then restarts because removal shifts later indices. The loop ends when
			// the queue is empty or a full pass finds nothing, so supported messages leave in
			// their original order. Example: with queue [A for TableView, B for AllViews, C for
			// RoomListView] and a RoomListView handler, pass one sends B, pass two sends C, pass
			// three finds nothing and A stays.
			while (!guiQueue.isEmpty() && bFound)
			{
				bFound = false;
				for (int i = 0; i < guiQueue.size(); i++)
				{
					if (handlerSupports(handlerType, guiQueue.get(i).handler))
					{
						bFound = true;
						GUIMessage gm = guiQueue.remove(i);
						// With a null handler, a matching message is still removed here but not
						// sent, so it is dropped rather than requeued.
						if (mainHandler != null)
						{
							// sendToActivity re-enters the monitor already held here, which Java
							// allows. Because this handler is non-null and supports the message,
							// the call posts it instead of queueing it again.
							sendToActivity(gm);
						}
						break;
					}
				}
			}
		}
	}

	

	/**
	 * Delivers now if a receiver is set and accepts the message's mask; otherwise the message
	 * waits in guiQueue for a later setHandler.
	 */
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
				// A message with a Bundle is posted with its data attached; without one, only the
				// id is sent.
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
				// Appended at the end, so queued messages keep the order in which they arrived.
				guiQueue.add(gm);
			}
		}
	}

	/**
	 * Shorthand for a message with no data, carrying the given id and view mask.
	 */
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
	
	// Messages flagged with AllViews are accepted by every handler.
	private boolean handlerSupports(int handlerType, int msgType)
	{
		// The first test passes when the receiver and the message share at least one view bit. For
		// example, a MainMenuView receiver accepts a message masked MainMenuView | RoomListView.
		return (((handlerType & msgType) != 0) || (msgType & GuiHandler.AllViews) != 0);
	}
	
	/**
	 * Appends straight to the queue without trying the current receiver, so the message waits for
	 * the next setHandler whose type supports it.
	 */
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
		sendMessageToActivity(MSG_WRONG_VERSION, GuiHandler.MainMenuView);
	}

	@Override
	public void displayConnectionError()
	{
		Logger.trace();
		sendMessageToActivity(MSG_CONN_ERROR, GuiHandler.AllViews);
	}
	@Override
	public void backToMainMenuAfterConnectionError()
	{
		Logger.trace();
		sendMessageToActivity(MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR, GuiHandler.AllViews);
	}

	@Override
	public void returnToRoom()
	{
		Logger.trace();
		// A copy is parked for a room-list view and delivered once one registers. The main-menu
		// view gets the same id now, or when it registers.
		addEmptyToQueue(MSG_RETURN, GuiHandler.RoomListView);
		sendMessageToActivity(MSG_RETURN, GuiHandler.MainMenuView);
	}

	@Override
	public void roomListReceived()
	{
		Logger.trace();
		// The OR-ed mask lets whichever of these views is registered receive the update.
		sendMessageToActivity(MSG_ROOM_LIST_RECEIVED, GuiHandler.MainMenuView | GuiHandler.RoomListView);
	}

	@Override
	public void roomFreeRoomReceived()
	{
		Logger.trace();
		sendMessageToActivity(MSG_FREE_ROOM_RECEIVED, GuiHandler.MainMenuView | GuiHandler.RoomListView);
	}

	@Override
	public void blackListReceived()
	{
		Logger.trace();
		sendMessageToActivity(MSG_BLACK_LIST_RECEIVED, GuiHandler.BlackListView);
	}

	@Override
	public void tableListReceived()
	{
		Logger.trace();
		sendMessageToActivity(MSG_TABLE_LIST_RECEIVED, GuiHandler.MainMenuView | GuiHandler.RoomListView | GuiHandler.TableListView);
	}
	
	@Override
	public void singleTableUpdate()
	{
		Logger.trace();
		sendMessageToActivity(MSG_SINGLE_TABLE_UPDATE, GuiHandler.TableListView);
	}

	@Override
	public void onLoginError(String reason, String param)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(GuiHandler.AllViews);
		gm.messageId = MSG_LOGIN_ERROR;
		gm.data = new Bundle();
		// Both strings travel in the Bundle under the keys reject_type and reject_param.
		gm.data.putString("reject_type", reason);
		gm.data.putString("reject_param", param);
		sendToActivity(gm);
	}

	@Override
	public void displayProgressInfo(int type)
	{
		// Defaults the target mask to all views.
		displayProgressInfo(type, GuiHandler.AllViews);
	}
	@Override
	public void displayProgressInfo(int type, int handlerType)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(handlerType);
		gm.messageId = MSG_DISPLAY_PROGRESS_INFO;
		gm.data = new Bundle();
		// The progress kind travels as an int under info_type; the target mask comes from the
		// caller.
		gm.data.putInt("info_type", type);
		
		sendToActivity(gm);
	}

	@Override
	public void leaveRoomList()
	{
		Logger.trace();
		sendMessageToActivity(MSG_LEAVE_ROOM_LIST, GuiHandler.RoomListView);
	}

	@Override
	public void leaveRoom()
	{
		Logger.trace();
		sendMessageToActivity(MSG_LEAVE_ROOM, GuiHandler.TableListView);
	}
	@Override
	public void leaveTable()
	{
		Logger.trace();
		sendMessageToActivity(MSG_LEAVE_TABLE, GuiHandler.TableView);
	}

	@Override
	public void connectionCancelled()
	{
		sendMessageToActivity(MSG_CONN_CANCELLED, GuiHandler.AllViews);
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
		GUIMessage gm = new GUIMessage(GuiHandler.TableListView);
		gm.messageId = MSG_TABLE_SETTINGS;
		gm.data = new Bundle();
		// The name travels under table_name, the same key tableCreated uses.
		gm.data.putString("table_name", tableName);
		sendToActivity(gm);
	}

	@Override
	public void invited()
	{
		Logger.trace();
		sendMessageToActivity(MSG_INVITED, GuiHandler.TableListView);
	}

	@Override
	public void tableCreated(String tableName)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(GuiHandler.TableListView);
		gm.messageId = MSG_TABLE_CREATED;
		gm.data = new Bundle();
		gm.data.putString("table_name", tableName);
		sendToActivity(gm);
	}

	@Override
	public void tableOpened()
	{
		Logger.trace();
		sendMessageToActivity(MSG_TABLE_OPENED, GuiHandler.TableListView);
	}

	@Override
	public void tableCreationError(String reason)
	{
		Logger.trace();
		// The reason travels under table_create_error, a different key from the table_open_error
		// used by tableOpeningError.
		GUIMessage gm = new GUIMessage(GuiHandler.TableListView);
		gm.messageId = MSG_TABLE_CREATION_ERROR;
		gm.data = new Bundle();
		gm.data.putString("table_create_error", reason);
		sendToActivity(gm);
		
	}

	@Override
	public void tableOpeningError(String reason)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(GuiHandler.TableListView);
		gm.messageId = MSG_TABLE_OPENING_ERROR;
		gm.data = new Bundle();
		gm.data.putString("table_open_error", reason);
		sendToActivity(gm);
	}

	@Override
	public void updateTablePlayers()
	{
		Logger.trace();
		sendMessageToActivity(MSG_UPDATE_TABLE_PLAYERS_LIST, GuiHandler.TableView);
	}
	
	@Override
	public void updateChatMessages()
	{
		Logger.trace();
		sendMessageToActivity(MSG_UPDATE_CHAT_MESSAGES, GuiHandler.ChatView);
	}

	@Override
	public void updateChatButtonInTableList()
	{
		Logger.trace();
		// Shares its id with updateChatButtonInTable and only the target mask differs; the same
		// holds for the two white variants.
		sendMessageToActivity(MSG_UPDATE_CHAT_BUTTON, GuiHandler.TableListView);
	}
	@Override
	public void updateChatButtonInTableListColorWhite()
	{
		Logger.trace();
		sendMessageToActivity(MSG_UPDATE_CHAT_BUTTON_WHITE, GuiHandler.TableListView);
	}
	
	@Override
	public void updateChatButtonInTable()
	{
		Logger.trace();
		sendMessageToActivity(MSG_UPDATE_CHAT_BUTTON, GuiHandler.TableView);
	}
	@Override
	public void updateChatButtonInTableColorWhite()
	{
		Logger.trace();
		sendMessageToActivity(MSG_UPDATE_CHAT_BUTTON_WHITE, GuiHandler.TableView);
	}

	
	
	@Override
	public void closeChatActivity()
	{
		Logger.trace();
		// Uses the same id as leaveRoom; the ChatView mask is what sends it to the chat view
		// instead of the table list.
		sendMessageToActivity(MSG_LEAVE_ROOM, GuiHandler.ChatView);
	}

	@Override
	public void updateFreePlayers()
	{
		Logger.trace();
		sendMessageToActivity(MSG_UPDATE_FREE_PLAYERS, GuiHandler.TableView);
	}

	@Override
	public void kickedOut()
	{
		Logger.trace();
		// As in returnToRoom, the table list gets a queued copy for later while the table view is
		// notified at once.
		addEmptyToQueue(MSG_KICKED_OUT, GuiHandler.TableListView);
		sendMessageToActivity(MSG_KICKED_OUT, GuiHandler.TableView);
	}

	@Override
	public void onSittingError(String reason)
	{
		Logger.trace();
		GUIMessage gm = new GUIMessage(GuiHandler.TableView);
		gm.messageId = MSG_SITTING_ERR;
		gm.data = new Bundle();
		gm.data.putString("sit_err_reason", reason);
		sendToActivity(gm);
	}

	@Override
	public void inGame()
	{
		Logger.trace();
		sendMessageToActivity(MSG_IN_GAME, GuiHandler.TableListView);
	}

	@Override
	public void gameEnded()
	{
		Logger.trace();
		sendMessageToActivity(MSG_GAME_ENDED, GuiHandler.AllViews);
	}

	@Override
	public void gameStarted()
	{
		Logger.trace();
		sendMessageToActivity(MSG_GAME_STARTED, GuiHandler.TableView);
	}

	@Override
	public void leaveStartedTable()
	{
		Logger.trace();
		// The table list is queued a distinct MSG_LEAVE_GAME_STARTED, while the table view
		// receives MSG_KICKED_OUT.
		addEmptyToQueue(MSG_LEAVE_GAME_STARTED, GuiHandler.TableListView);
		sendMessageToActivity(MSG_KICKED_OUT, GuiHandler.TableView);
	}
}
