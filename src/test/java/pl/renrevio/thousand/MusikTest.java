package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.renrevio.af.Lobby;
import pl.renrevio.thousand.GUI.MusDialog;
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
		game = new Game(1, 1000);
		// this client opens with 100 and the bot passes
		ViewGroup piles = (ViewGroup) game.shown(MusDialog.class);
		View left = Game.findNamed(piles, "MusView");
		long t = SystemClock.uptimeMillis();
		left.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Lobby.waitFor("the musik in the hand", () -> game.hand().size() == 12);
		game.closeMusikCards();
		game.doubleTap(0);
		game.doubleTap(0);
		Lobby.waitFor("two cards returned", () -> game.hand().size() == 10);

		assertEquals("100", ((TextView) game.view(R.id.bidValue)).getText().toString());
		game.view(R.id.bidBomb).performClick();
		View summary = game.shown(RoundSummaryDialog.class);
		assertTrue(summary.isShown());
		Game.findType(summary, android.widget.Button.class).performClick();
		Lobby.idle();
		// the next deal: the bot opens and this client bids
		assertEquals("110", ((TextView) game.view(R.id.bidValue)).getText().toString());
	}
}
