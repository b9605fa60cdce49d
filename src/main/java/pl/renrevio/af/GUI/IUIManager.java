/*
 * Defines what a UI manager must offer: integer message codes, string keys for extra data carried
 * in a Bundle, and one callback per event the screens must handle. The codes and keys are plain
 * constants, so nothing here binds a code to its callback. Any dispatcher must keep that mapping
 * itself.
 */
package pl.renrevio.af.GUI;

public interface IUIManager {
	/**
	 * Codes are distinct ints; a new one must not reuse an existing value, or two events would
	 * become indistinguishable to whoever switches on them.
	 */
	public static final int MSG_CONNECTED = 1;
	public static final int MSG_CONN_ERROR = 2;
	public static final int MSG_LOGIN_ERROR = 3;
	public static final int MSG_DISPLAY_PROGRESS_INFO = 4;
	
	public static final int MSG_ROOM_LIST_RECEIVED = 5;
	public static final int MSG_UPDATE_ROOM_LIST = 6;
	public static final int MSG_BLACK_LIST_RECEIVED = 7;
	
	public static final int MSG_TABLE_LIST_RECEIVED = 8;
	public static final int MSG_LEAVE_ROOM_LIST = 9;
	public static final int MSG_CONN_CANCELLED = 10;
	
	public static final int MSG_LEAVE_ROOM = 11;
	public static final int MSG_TABLE_SETTINGS = 12;
	public static final int MSG_TABLE_CREATED = 13;
	public static final int MSG_TABLE_CREATION_ERROR = 14;
	
	public static final int MSG_UPDATE_TABLE_PLAYERS_LIST = 15;
	public static final int MSG_SINGLE_TABLE_UPDATE = 16;
	public static final int MSG_LEAVE_TABLE = 17;
	public static final int MSG_INVITED = 18;
	
	public static final int MSG_TABLE_OPENING_ERROR = 19;
	public static final int MSG_TABLE_OPENED = 20;
	public static final int MSG_UPDATE_FREE_PLAYERS = 21;
	public static final int MSG_KICKED_OUT = 22;
	
	public static final int MSG_SITTING_ERR = 23;
	public static final int MSG_LEAVE_GAME_STARTED = 24;
	public static final int MSG_GAME_STARTED = 25;
	public static final int MSG_WRONG_VERSION = 26;
	
	public static final int MSG_IN_GAME = 27;
	public static final int MSG_GAME_ENDED = 28;
	public static final int MSG_RETURN = 29;
	public static final int MSG_FREE_ROOM_RECEIVED = 30;
	
	public static final int MSG_BACK_TO_MAIN_MENU_AFTER_CONNECTION_ERROR = 33;
	
	public static final int MSG_UPDATE_CHAT_MESSAGES = 34;
	public static final int MSG_UPDATE_CHAT_BUTTON = 35;
	public static final int MSG_UPDATE_CHAT_BUTTON_WHITE = 36;
	public static final String TABLE_NAME = "table_name";
	
	// custom info's data should be in Bundle
	public static final String INFO_TYPE = "info_type";
	public static final String TABLE_OPEN_ERROR_REASON = "table_open_error";
	public static final String TABLE_CREATE_ERROR_REASON = "table_create_error";
	public static final String REJECT_TYPE = "reject_type";
	public static final String REJECT_PARAM = "reject_param";
	public static final String PLAYER_LOGIN = "player_login";
	public static final String TABLE_SIT_ERROR_REASON = "sit_err_reason";
	
	void displayConnectionError();
	void onLoginError(String errorType, String errorDesc);
	void displayProgressInfo(int type);
	void roomListReceived();
	void blackListReceived();
	void roomFreeRoomReceived();
	void updateChatMessages();
	void updateFreePlayers();
	
	void tableListReceived();
	void leaveRoomList();
	void connectionCancelled();
	
	// back from table to table list
	void leaveRoom();
	void tableSettingsReceived(String tableName);
	void tableCreated(String description);
	void tableCreationError(String description);
	
	void updateTablePlayers();
	void singleTableUpdate();
	void leaveTable();
	void invited();
	
	void tableOpeningError(String tableName);
	void tableOpened();
	/**
	 * This overload also names the handler types that may receive it.
	 */
	void displayProgressInfo(int type, int handlerType);
	void kickedOut();
	
	void gameStarted();
	void onSittingError(String errDesc);
	void leaveStartedTable();
	
	void closeChatActivity();
	void updateChatButtonInTable();
	void updateChatButtonInTableColorWhite();

	void updateChatButtonInTableList();
	void updateChatButtonInTableListColorWhite();
	void returnToRoom();
	
	void gameEnded();
	void inGame(); 

	void backToMainMenuAfterConnectionError();
	
	/**
	 * Receives the version as a String, so any comparison with the client's version is left to the
	 * implementation.
	 */
	void displayWrongVersionDialog(String version);
	void errorOpeningRoom();
}
