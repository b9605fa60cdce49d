/*
 * With two bots and a goal of 1000, the bid is raised twice and lowered once, going from 110 to
 * settle at 120. After the musik joins the hand, two cards go out by double tap. The contract then
 * stays at 120 and no bomb button shows.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import pl.renrevio.af.Lobby;
import pl.renrevio.thousand.GUI.ParamsProvider;

/** Three players: the bid dialog, giving two musik cards away and the contract without bomb. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	@Test
	public void bidUpDownAndOkThenGiveTwoCardsAwayAndContract() throws Exception
	{
		game = new Game(2, 1000);
		// Seven cards means the deal has reached this client.
		Lobby.waitFor("the hand", () -> game.hand() != null && game.hand().size() == 7);
		TextView value = (TextView) game.view(R.id.bidValue);
		assertEquals("110", value.getText().toString());
		// Each bidUp adds 10 (110, 120, 130), and the bidDown that follows brings it back to 120.
		game.view(R.id.bidUp).performClick();
		game.view(R.id.bidUp).performClick();
		assertEquals("130", value.getText().toString());
		game.view(R.id.bidDown).performClick();
		assertEquals("120", value.getText().toString());
		game.view(R.id.bidOK).performClick();

		// both bots pass: the musik joins this hand, two cards go to the others
		Lobby.waitFor("the musik in the hand", () -> game.hand().size() == 10);
		// Read before the cards leave the hand; the test only checks that it names two receivers.
		int[] to = ParamsProvider.getInstance().getMusAddressee();
		game.closeMusikCards();
		// Index 0 twice, because once the first card leaves, the next card takes index 0.
		game.doubleTap(0);
		game.doubleTap(0);
		Lobby.waitFor("two cards given", () -> game.hand().size() == 8);
		assertEquals(2, to.length);

		TextView contract = (TextView) game.view(R.id.bidValue);
		assertEquals("120", contract.getText().toString());
		// find returns null when no shown bidBomb view exists anywhere in the game window.
		assertTrue(Game.find(game.canvas.getWindow().getDecorView(), v -> v.getId() == R.id.bidBomb && v.isShown()) == null);
		game.view(R.id.bidOK).performClick();
		// The contract is confirmed once the current player equals this client's chair.
		Lobby.waitFor("leading the first trick", () -> ParamsProvider.getInstance().getCurrentPlayer() == ParamsProvider.getInstance().getThisPlayer().getSit());
	}
}
