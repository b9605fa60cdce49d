/*
 * With one bot and advanced_player off, a public table made before connecting brings up the join
 * prompt, whose OK opens the table screen and makes the host see the app join.
 */
package pl.renrevio.af;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;

import pl.renrevio.af.GUI.JoinToFreeTable;

@RunWith(RobolectricTestRunner.class)
public class JoinPromptTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	@Test
	public void theJoinPromptOpensTheFreeTable() throws Exception
	{
		lobby = new Lobby(1, false);
		Lobby.Player host = new Lobby.Player("ula");
		host.createTable(false);
		TableListActivity tables = lobby.connect();
		Dialog prompt = Lobby.dialog(JoinToFreeTable.class);
		prompt.findViewById(R.id.createOkBtn).performClick();
		Lobby.next(tables, TableActivity.class);
		host.expect("NEW_PLAYER", "gracz");
	}
}
