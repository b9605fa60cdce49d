/*
 * Checks that the client's login is refused with an error dialog while another Lobby.Player holds
 * the same login, and that it reaches the table list once that player's connection is closed.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		// Stops the harness each test starts, so the next test begins without it.
		lobby.stop();
	}

	@Test
	public void loginIsRefusedWhileTheLoginIsOnAndReachesTheTableListAfter() throws Exception
	{
		lobby = new Lobby(1, true);
		// Opened before the client presses Connect, so the login is already taken when the client
		// tries it.
		Lobby.Player same = new Lobby.Player("gracz");
		MenuActivity menu = lobby.menu();
		menu.findViewById(R.id.conn_btn).performClick();
		// Waits for the alert titled with login_error_title in particular, since any other alert
		// would not prove the refusal.
		Lobby.waitFor("login error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& menu.getString(R.string.login_error_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("Gracz gracz jest już zalogowany.", shadowOf(error).getMessage().toString());
		// Dismisses the error, then drains the main looper so the menu is back in front before the
		// retry.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Lobby.idle();

		same.close();
		// Gives the server time to register the closed connection before the second attempt.
		Thread.sleep(300);
		menu.findViewById(R.id.conn_btn).performClick();
		TableListActivity tables = Lobby.next(menu, TableListActivity.class);
		assertTrue(tables.getTitle().toString().contains("Stoły w pokoju Główny"));
	}
}
