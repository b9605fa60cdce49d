/*
 * Creates a table through menu item 1 of the table list and waits for a bot to sit. It then takes
 * the next chair, confirms AskForGameStartDialog, and checks that the table activity starts
 * CanvasActivity.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import pl.renrevio.af.GUI.AskForGameStartDialog;
import pl.renrevio.af.GUI.CreateTableDialog;
import pl.renrevio.thousand.CanvasActivity;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	@Test
	public void seatedWithAReadyBotTheMasterIsAskedAndStartsTheGame() throws Exception
	{
		lobby = new Lobby(1, true);
		TableListActivity tables = lobby.connect();
		shadowOf(tables).clickMenuItem(1);
		Lobby.dialog(CreateTableDialog.class).findViewById(R.id.createOkBtn).performClick();
		TableActivity table = Lobby.next(tables, TableActivity.class);
		ListView chairs = (ListView) table.findViewById(R.id.chairList);
		Lobby.waitFor("the bot seated", () -> TableActionsTest.player(chairs, "bot1") != null);
		// Position 1 is the chair after the single seated bot. Game uses the same rule: the seat
		// index equals the number already seated.
		chairs.performItemClick(chairs.getAdapter().getView(1, null, chairs), 1, 0);

		Dialog ask = Lobby.dialog(AskForGameStartDialog.class);
		ask.findViewById(R.id.createOkBtn).performClick();
		// Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
		Lobby.waitFor("the game screen", () -> shadowOf(table).peekNextStartedActivity() != null);
		Intent game = shadowOf(table).getNextStartedActivity();
		assertEquals(CanvasActivity.class.getName(), game.getComponent().getClassName());
	}
}
