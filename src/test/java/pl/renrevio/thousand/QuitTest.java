/*
 * Drives the game screen through the start tip and the quit menu. Ticking the tip's box and
 * pressing OK must store show_tip as false. Confirming the quit must close the game screen and
 * then, once its result reaches the table, the table as well.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.GUI.TipDialog;
import pl.renrevio.af.settings.AppSettings;

/** The tip at the game's start and its don't-show-again, then quitting from the menu. */
@RunWith(RobolectricTestRunner.class)
public class QuitTest
{
	private Game game;

	@After
	public void stop() throws Exception
	{
		game.lobby.stop();
	}

	@Test
	public void theTipIsDismissedForGoodAndQuitLeavesTheTable() throws Exception
	{
		game = new Game(1, 1000);
		Dialog tip = Lobby.dialog(TipDialog.class);
		((CheckBox) tip.findViewById(pl.renrevio.af.R.id.chTips)).setChecked(true);
		tip.findViewById(pl.renrevio.af.R.id.ok_btn).performClick();
		Lobby.idle();
		// With true as the fallback, the check can pass only if a false was actually stored.
		assertFalse(AppSettings.getBool("show_tip", true));

		// Menu item 1 asks whether to quit, and its positive button confirms.
		shadowOf(game.canvas).clickMenuItem(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Lobby.waitFor("the game screen closed", game.canvas::isFinishing);
		// Robolectric does not pass an activity's result back by itself, so the game screen's code
		// and intent are handed to the table here; the wait below depends on it.
		shadowOf(game.table).receiveResult(game.canvas.getIntent(), shadowOf(game.canvas).getResultCode(), shadowOf(game.canvas).getResultIntent());
		Lobby.waitFor("the table left", game.table::isFinishing);
		assertTrue(game.table.isFinishing());
	}
}
