/*
 * Plays a two-player round from this client's side. It leads a king to set trump, then plays one
 * card by drag and the rest by double tap, checking that only the lead colour is enabled while it
 * is held. It claims all the tricks at a later lead. It then closes the round summary, checks the
 * one-row score sheet and ends the game back at the table.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.settings.AppSettings;
import pl.renrevio.thousand.GUI.EndDialog;
import pl.renrevio.thousand.GUI.GameplayDialog;
import pl.renrevio.thousand.GUI.IUIController;
import pl.renrevio.thousand.GUI.ParamsProvider;
import pl.renrevio.thousand.GUI.RoundSummaryDialog;
import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.logic.Tricks;

/** Two players: tricks by double tap and by drag, trump by marriage, your-turn vibration, take-all, the score sheet and the game's end. */
@RunWith(RobolectricTestRunner.class)
public class TricksTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	private int mine()
	{
		return ParamsProvider.getInstance().getThisPlayer().getSit();
	}

	/**
	 * Gives the card's position in the current hand by figure and colour, since doubleTap takes an
	 * index.
	 */
	private int index(Card c)
	{
		return game.hand().indexOf(c.getFigure(), c.getColor());
	}

	@Test
	public void playTricksTakeAllAndEndTheGame() throws Exception
	{
		game = new Game(1, 1);
		// Set before the first turn so that the turn's vibration can be checked.
		AppSettings.setBool("vibrations_enabled", true);
		game.takeMusikAndReturnTwo();
		game.view(R.id.bidOK).performClick();
		Lobby.waitFor("leading", game::canThrow);
		Vibrator vibrator = (Vibrator) game.canvas.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue("your turn vibrates", shadowOf(vibrator).isVibrating());

		CardPack hand = game.hand();
		// This lead is expected to make TREFL the trump; it shrinks the hand from ten cards to
		// nine.
		game.doubleTap(index(hand.get(Card.Figure.KING, Card.Color.TREFL)));
		Lobby.waitFor("trump shown", () -> ParamsProvider.getInstance().getInt(ParamsProvider.KEY_ATUT) == Card.Color.TREFL);
		assertEquals(9, hand.size());

		boolean dragged = false;
		// Counts this client's cards played, the king included, so the claim comes at the first
		// lead after at least one more card.
		int tricks = 1;
		while (true)
		{
			Lobby.waitFor("this client's turn", game::canThrow);
			Tricks onTable = ParamsProvider.getInstance().getTricks();
			if (onTable.isEmpty() && tricks >= 2)
			{
				// MENU_TAKE_ALL is one bit of the menu mode, so it is masked out and compared with
				// itself.
				assertEquals("take-all offered", IUIController.MENU_TAKE_ALL,
					ParamsProvider.getInstance().getInt(ParamsProvider.KEY_MENU_MODE) & IUIController.MENU_TAKE_ALL);
				shadowOf(game.canvas).clickMenuItem(3);
				break;
			}
			if (!onTable.isEmpty() && hand.containsColor(onTable.get(0).getColor()))
			{
				for (int i = 0; i < hand.size(); i++)
				{
					assertTrue("only the lead colour", !hand.get(i).isEnable() || hand.get(i).getColor() == onTable.get(0).getColor());
				}
			}
			// canThrow has returned true, so the scan expects at least one enabled card.
			int first = 0;
			while (!hand.get(first).isEnable())
			{
				first++;
			}
			int before = hand.size();
			if (dragged)
			{
				game.doubleTap(first);
			}
			else
			{
				game.drag(first);
				dragged = true;
			}
			Lobby.waitFor("the card played", () -> hand.size() == before - 1);
			tricks++;
		}

		View summary = game.shown(RoundSummaryDialog.class);
		Game.find(summary, Button.class::isInstance).performClick();
		Lobby.idle();
		// Menu item 2 opens the score sheet, which has one row after the single round.
		shadowOf(game.canvas).clickMenuItem(2);
		View sheet = game.shown(GameplayDialog.class);
		ListView rows = (ListView) Game.find(sheet, ListView.class::isInstance);
		assertEquals(1, rows.getAdapter().getCount());
		Game.find(sheet, Button.class::isInstance).performClick();

		View end = game.shown(EndDialog.class);
		Game.find(end, Button.class::isInstance).performClick();
		Lobby.waitFor("the game screen closed", game.canvas::isFinishing);
		// Robolectric does not deliver the game screen's result, so it is handed to the table by
		// hand.
		shadowOf(game.table).receiveResult(game.canvas.getIntent(), shadowOf(game.canvas).getResultCode(), shadowOf(game.canvas).getResultIntent());
		Lobby.back(game.canvas, game.table);
		assertFalse("back at the table", game.table.isFinishing() || Controller.getInstance().isGameStarted());
	}
}
