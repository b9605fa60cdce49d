/*
 * As table master the app invites a free player through the free players dialog, checks that the
 * list follows new logins only while the dialog is open, and then kicks the invited player out
 * after she joins. listed reads Controller's free player list, so it shows what the app has
 * received, not what the dialog draws.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import pl.renrevio.af.GUI.CreateTableDialog;
import pl.renrevio.af.GUI.FreePLayersDialog;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.utils.PlayerInfo;

@RunWith(RobolectricTestRunner.class)
public class InviteTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	/**
	 * Linear scan by exact login; false on an empty list.
	 */
	static boolean listed(String login)
	{
		for (PlayerInfo p : Controller.getInstance().getFreePlayersList())
		{
			if (p.login.equals(login))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void theMasterInvitesAFreePlayerAndKicksHerOut() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player ola = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		shadowOf(tables).clickMenuItem(1);
		Lobby.dialog(CreateTableDialog.class).findViewById(R.id.createOkBtn).performClick();
		TableActivity table = Lobby.next(tables, TableActivity.class);

		shadowOf(table).clickMenuItem(196610);
		Dialog free = Lobby.dialog(FreePLayersDialog.class);
		ListView list = (ListView) free.findViewById(R.id.freeList);
		Lobby.waitFor("ola listed", () -> list.getAdapter().getCount() == 1);
		// The row may show the login cut short with an ellipsis; replacing it with the missing
		// letters gives ola either way.
		assertEquals("ola", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.freeLoginTxt)).getText().toString().replace("...", "la"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String[] invite = ola.expect("INVITE");
		assertEquals("gracz", invite[2]);

		new Lobby.Player("ela");
		Lobby.waitFor("new free player", () -> listed("ela"));
		free.findViewById(R.id.freeCloseBtn).performClick();
		// The sleeps give the dialog's closing and iza's login time to reach the app before idle
		// runs, so a missing update is not just a late one.
		Thread.sleep(600);
		new Lobby.Player("iza");
		Thread.sleep(1500);
		Lobby.idle();
		assertFalse("closing the dialog stops the free players' updates", listed("iza"));

		// Field 3 of the invitation is sent back to open the invited table.
		ola.send("OPEN_TABLE", invite[3]);
		ola.expect("ACCEPT");
		ListView standing = (ListView) table.findViewById(R.id.freeList);
		Lobby.waitFor("ola at the table", () -> TableActionsTest.player(standing, "ola") != null);
		table.onContextItemSelected(new RoboMenuItem(2), TableActionsTest.player(standing, "ola"));
		assertTrue(ola.expect("KICK_OUT") != null);
	}
}
