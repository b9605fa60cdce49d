package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

import pl.renrevio.af.Lobby;
import pl.renrevio.thousand.GUI.RoundSummaryDialog;

/** Two players: choosing a musik, returning two cards, the contract with bomb, the round summary. */
@RunWith(RobolectricTestRunner.class)
public class MusikTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	@Test
	public void chooseAMusikReturnTwoCardsAndBomb() throws Exception
	{
		// One bot and this client make two players.
		game = new Game(1, 1000);
		// this client opens with 100 and the bot passes
		game.takeMusikAndReturnTwo();

		// The bot passed, so the contract stays at the opening 100.
		assertEquals("100", ((TextView) game.view(R.id.bidValue)).getText().toString());
		// The bomb ends the round at once, so the round summary shows next.
		game.view(R.id.bidBomb).performClick();
		View summary = game.shown(RoundSummaryDialog.class);
		assertTrue(summary.isShown());
		Game.find(summary, android.widget.Button.class::isInstance).performClick();
		Lobby.idle();
		// the next deal: the bot opens and this client bids
		assertEquals("110", ((TextView) game.view(R.id.bidValue)).getText().toString());
	}
}
