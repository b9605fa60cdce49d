package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.Button;

import pl.renrevio.af.Lobby;
import pl.renrevio.thousand.GUI.RoundSummaryDialog;
import pl.renrevio.thousand.GUI.TakeAllDialog;

/** Another player claims all the tricks: the answer dialog, also after a return, and the answer reaches the taker. */
@RunWith(RobolectricTestRunner.class)
public class TakeAllAnswerTest
{
	private Lobby lobby;
	private Lobby.Player ola;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	/** ola plays against this client and claims all the tricks at her first lead. */
	private Game claim() throws Exception
	{
		lobby = new Lobby(0, true);
		ola = new Lobby.Player("ola");
		Game game = new Game(lobby, 0, ola);

		// ola bids 110 over the opening 100, this client passes, ola takes musik 0
		String[] deal = ola.expect("116");
		String[] musik = ola.expect("117");
		ola.expect("103", "gracz");
		ola.send("103", "110", "600000");
		// This client passes after ola's 110.
		game.view(R.id.bidPas).performClick();
		ola.expect("123", "ola");
		ola.send("104", "0", "600000");
		// The list from List.of cannot grow, so it is copied before the musik cards are added.
		List<String> hand = new ArrayList<String>(List.of(deal).subList(2, deal.length));
		hand.add(musik[2]);
		hand.add(musik[3]);
		ola.send("105", hand.get(0), hand.get(1), "600000");
		ola.send("106", "110", "600000");
		ola.send("113");
		return game;
	}

	@Test
	public void theTakersClaimIsAnsweredYes() throws Exception
	{
		Game game = claim();

		View claim = game.shown(TakeAllDialog.class);
		// The button is found by its exact label, so a change to that text breaks the lookup.
		Game.find(claim, v -> v instanceof Button && ((Button) v).getText().toString().equals("Tak")).performClick();
		String[] answer = ola.expect("114");
		// The answer names this client in field 2 and carries its answer in field 3.
		assertEquals("gracz", answer[2]);
		assertEquals("Y", answer[3]);
		game.shown(RoundSummaryDialog.class);
	}

	@Test
	public void aClaimLeftUnansweredWhenTheConnectionBrokeIsAskedAgainOnReturn() throws Exception
	{
		Game game = claim();
		// The claim is on screen before the break, so it is still unanswered when the connection
		// breaks.
		game.shown(TakeAllDialog.class);

		ReturnTest.returnToTheGame(game);
		// The same claim must be asked again after the return.
		View claim = game.shown(TakeAllDialog.class);
		Game.find(claim, v -> v instanceof Button && ((Button) v).getText().toString().equals("Tak")).performClick();
		assertEquals("Y", ola.expect("114")[3]);
	}
}
