/*
 * Declares view flags, each a distinct single bit, so several can be ORed into one int and tested
 * with a mask.
 */
package pl.renrevio.af.GUI;

import android.os.Handler;

public class GUIMessageHandler extends Handler {
	public interface GuiHandler {
		int MainMenuView = 0x00000001;
		int RoomListView = 0x00000002;
		int TableListView = 0x00000004;
		int TableView = 0x00000008;
		int BlackListView = 0x00000010;
		
		int AllViews = 0x00000020;
		int ChatView = 0x00000040;
	}
	
}
