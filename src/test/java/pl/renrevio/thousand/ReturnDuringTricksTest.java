/*
 * Plays this client's first enabled card at each of its turns until a turn comes with a card
 * already on the table. It then breaks the connection and returns through the return dialog. It
 * checks that the hand has its size again and that the same card still leads the trick. Finally,
 * one more card from this client must end the trick.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import pl.renrevio.af.Lobby;
import pl.renrevio.thousand.GUI.ParamsProvider;
import pl.renrevio.thousand.logic.CardPack;

/** Two players: the connection breaks while the bot's card lies on the table; the client comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class ReturnDuringTricksTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	@Test
	public void aClientThatLostItsConnectionDuringTheTricksFollowsTheTrick() throws Exception
	{
		game = new Game(1, 1000);
		game.takeMusikAndReturnTwo();
		game.view(R.id.bidOK).performClick();
		CardPack hand = game.hand();
		while (true)
		{
			Lobby.waitFor("this client's turn", game::canThrow);
			// An empty table means this client leads, so it plays and loops again; a lead card on
			// the table is the moment to break the connection.
			if (!ParamsProvider.getInstance().getTricks().isEmpty())
			{
				break;
			}
			int before = hand.size();
			game.doubleTap(game.firstEnabled());
			Lobby.waitFor("the card played", () -> hand.size() == before - 1);
		}
		int cards = hand.size();
		String lead = ParamsProvider.getInstance().getTricks().get(0).getCardHash();

		ReturnTest.returnToTheGame(game);
		Lobby.waitFor("the hand back", () -> game.hand() != null && game.hand().size() == cards
			&& ParamsProvider.getInstance().getTricks() != null);
		assertEquals(lead, ParamsProvider.getInstance().getTricks().get(0).getCardHash());
		Lobby.waitFor("this client's turn again", game::canThrow);
		int before = game.hand().size();
		game.doubleTap(game.firstEnabled());
		// The trick counts as taken once this client's hand is one card smaller and the table is
		// empty again.
		Lobby.waitFor("the trick taken", () -> game.hand().size() == before - 1 && ParamsProvider.getInstance().getTricks().isEmpty());
	}
}
