/*
 * Starts a one-bot game, waits for the musik dialog, reconnects through ReturnTest.reconnect and
 * cancels the offered return. The client must stay on its table list, and the game's table must
 * vanish from that list.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.widget.ListView;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.TableListTest;
import pl.renrevio.thousand.GUI.MusDialog;

/** A client that declines its running game stays in the table list, and the game is gone. */
@RunWith(RobolectricTestRunner.class)
public class DeclineReturnTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	@Test
	public void decliningTheGameLeavesTheClientInTheTableList() throws Exception
	{
		game = new Game(1, 1000);
		game.shown(MusDialog.class);
		Dialog offer = ReturnTest.reconnect(game);
		offer.findViewById(pl.renrevio.af.R.id.cancelReturnBtn).performClick();
		Lobby.idle();
		ListView list = (ListView) game.tables.findViewById(pl.renrevio.af.R.id.tableList);
		// Gives the server time to drop the declined game before the looper runs again.
		Thread.sleep(1500);
		Lobby.idle();
		assertFalse(offer.isShowing());
		assertFalse(game.tables.isFinishing());
		// An empty list of rows means the game's table is no longer listed.
		Lobby.waitFor("the game's table gone", () -> TableListTest.rows(list).isEmpty());
	}
}
