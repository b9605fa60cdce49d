package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import pl.renrevio.af.Lobby;

/** A table created with "Bomba" cleared: the server learns bomb 0 and the contract at 100 offers no bomb. */
@RunWith(RobolectricTestRunner.class)
public class NoBombTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	@Test
	public void aTableWithoutBombOffersNoBombAt100() throws Exception
	{
		Lobby lobby = new Lobby(1, true, 1000);
		// A separate session reads the table settings without sitting at the table.
		Lobby.Player watcher = new Lobby.Player("ela");
		game = new Game(lobby, 1, null, false);
		watcher.send("TABLE_SETTINGS", "1");
		// Field 7 of the TABLE_SETTINGS reply carries the bomb setting, 0 with the option cleared.
		assertEquals("0", watcher.expect("TABLE_SETTINGS")[7]);

		// this client opens with 100 and the bot passes
		game.takeMusikAndReturnTwo();
		assertEquals("100", ((TextView) game.view(R.id.bidValue)).getText().toString());
		// With bomb cleared, even a contract of 100 shows no bomb button.
		assertNull(Game.find(game.canvas.getWindow().getDecorView(), v -> v.getId() == R.id.bidBomb && v.isShown()));
	}
}
