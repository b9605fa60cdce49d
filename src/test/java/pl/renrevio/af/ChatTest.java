/*
 * Exercises chat from the app against a local game server and one socket player, ola. The first
 * test sends and receives a room line, goes back to the table list, joins ola's table and sends a
 * table line; the second lets a line arrive after the chat screen has been destroyed.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import pl.renrevio.af.controller.Controller;

@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	/**
	 * Fills the input field and taps send, as a user would.
	 */
	private static void say(Activity chat, String text)
	{
		((EditText) chat.findViewById(R.id.edittext)).setText(text);
		chat.findViewById(R.id.sendButton).performClick();
	}

	private static void shows(Activity chat, String text)
	{
		Lobby.waitFor(text, () -> ((TextView) chat.findViewById(R.id.textView2)).getText().toString().contains(text));
	}

	@Test
	public void chatInTheRoomAndAtTheTable() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player ola = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		tables.findViewById(R.id.roomChatBtn).performClick();
		GlobalChatActivity room = Lobby.next(tables, GlobalChatActivity.class);
		say(room, "Cześć wszystkim");
		String[] heard = ola.expect("CHAT");
		// Received fields start with the sequence number and name, so 2 is the scope, 3 the
		// sender's login and 4 the text.
		assertEquals("all", heard[2]);
		assertEquals("gracz", heard[3]);
		assertEquals("Cześć wszystkim", heard[4]);
		shows(room, "Cześć wszystkim");
		ola.send("CHAT", "all", "Hej");
		shows(room, "Hej");
		room.onBackPressed();
		// Back finishes the chat screen; Lobby.back then destroys it and resumes the table list so
		// the join below starts from there.
		Lobby.back(room, tables);

		String name = ola.createTable(false);
		TableActivity table = JoinTableTest.join(tables, name);
		ola.expect("NEW_PLAYER", "gracz");
		table.findViewById(R.id.roomChatBtn).performClick();
		GlobalChatActivity at = Lobby.next(table, GlobalChatActivity.class);
		say(at, "Gramy?");
		heard = ola.expect("CHAT");
		assertEquals("table", heard[2]);
		assertTrue(heard[4].equals("Gramy?"));
		shows(at, "Gramy?");
	}

	@Test
	public void aChatLineAfterTheChatScreenWasDestroyedIsIgnored() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player ola = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		tables.findViewById(R.id.roomChatBtn).performClick();
		GlobalChatActivity room = Lobby.next(tables, GlobalChatActivity.class);
		room.finish();
		Lobby.destroy(room);
		ola.send("CHAT", "all", "Jest tu kto?");
		Lobby.waitFor("the line", () -> Controller.getInstance().getChatRoomMessages().contains("Jest tu kto?"));
		// Runs the main looper after the line reached Controller; the test passes if that
		// handling, with no chat screen left, throws nothing.
		Lobby.idle();
	}
}
