/*
 * Provides the reconnect path that the other tests share. reconnect loses the connection and
 * follows the activities back through the start screen and the menu to the table list, returning
 * the return dialog. returnToTheGame then picks the first offered table and builds the table and
 * game screens into the given Game. The test here breaks the connection while the bid dialog is up
 * and expects seven cards and 110 on return.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.MenuActivity;
import pl.renrevio.af.TableListActivity;
import pl.renrevio.af.GUI.ReturnDialog;

/** Three players: the connection breaks during the bidding; connecting again offers the game back. */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	/** From the main menu after the lost connection, to the return dialog in the table list. */
	static Dialog reconnect(Game game) throws Exception
	{
		Game.loseConnection();
		// Either the game screen or the table may start the way back, so the wait accepts both.
		Lobby.waitFor("back to the start", () -> shadowOf(game.canvas).peekNextStartedActivity() != null
			|| shadowOf(game.table).peekNextStartedActivity() != null);
		Lobby.destroy(game.canvas);
		// When both have started one, the game screen's is followed.
		Activity from = shadowOf(game.canvas).peekNextStartedActivity() != null ? game.canvas : game.table;
		Activity start = Lobby.next(from, MainActivity.class);
		MenuActivity menu = Lobby.next(start, MenuActivity.class);
		menu.findViewById(pl.renrevio.af.R.id.conn_btn).performClick();
		TableListActivity tables = Lobby.next(menu, TableListActivity.class);
		// returnToTheGame continues from this table list.
		game.tables = tables;
		return Lobby.dialog(ReturnDialog.class);
	}

	/** Reconnects, takes the offered return and follows it to the game screen. */
	static void returnToTheGame(Game game) throws Exception
	{
		Dialog offer = reconnect(game);
		ListView list = (ListView) offer.findViewById(pl.renrevio.af.R.id.returnTableList);
		// The click goes through a row view that the adapter builds for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		game.table = Lobby.next(game.tables, pl.renrevio.af.TableActivity.class);
		game.canvas = Lobby.next(game.table, CanvasActivity.class);
	}

	@Test
	public void aClientThatLostItsConnectionDuringTheBiddingBidsAgain() throws Exception
	{
		game = new Game(2, 1000);
		Lobby.waitFor("the bid dialog", () -> Game.find(game.canvas.getWindow().getDecorView(), v -> v.getId() == R.id.bidValue && v.isShown()) != null);
		returnToTheGame(game);
		Lobby.waitFor("the hand", () -> game.hand() != null && game.hand().size() == 7);
		assertEquals("110", ((TextView) game.view(R.id.bidValue)).getText().toString());
	}
}
