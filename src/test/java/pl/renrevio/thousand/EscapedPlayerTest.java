/*
 * Plays this client against another Lobby.Player connection seated in chair 0. That connection is
 * closed to bring up EscapedDialog, reopened with IN_GAME, and the return handshake is replayed.
 * It is then closed for good, and the test checks the end dialog together with the escaped notice.
 */
package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.GUI.ShowEscapedDialog;
import pl.renrevio.caf.GUI.EscapedDialog;
import pl.renrevio.thousand.GUI.EndDialog;

/** Another player escapes and returns, then escapes for good: what the client that stays sees. */
@RunWith(RobolectricTestRunner.class)
public class EscapedPlayerTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	@Test
	public void theEscapedDialogClosesOnTheReturnAndTheEndTellsWhoEscaped() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player ola = new Lobby.Player("ola");
		Game game = new Game(lobby, 0, ola);
		ola.expect("117");

		ola.close();
		View away = game.shown(EscapedDialog.class);
		// A new connection under the same login, opened with IN_GAME, takes the escaped player's
		// place.
		Lobby.Player back = new Lobby.Player("ola", "IN_GAME");
		back.send("GAME_YES", "1");
		back.send("TABLE_SETTINGS", "1");
		back.expect("TABLE_SETTINGS");
		back.send("OPONENTS_LIST");
		back.expect("OPONENTS_LIST");
		back.send("GAME", "1");
		assertEquals("3", back.expect("93")[2]);
		// isShown turns false once the dialog is gone, and the return must cause that.
		Lobby.waitFor("the escaped dialog closed", () -> !away.isShown());

		lobby.server.gameTimes[2] = 1000;
		back.close();
		View end = game.shown(EndDialog.class);
		// The escaped notice is a separate dialog shown together with EndDialog, and it gives the
		// login in a shortened form.
		Dialog escaped = Lobby.dialog(ShowEscapedDialog.class);
		assertEquals("o... uciekł z gry.", ((TextView) escaped.findViewById(pl.renrevio.af.R.id.playerEscapedLbl)).getText().toString());
		assertTrue(end.isShown());
	}
}
