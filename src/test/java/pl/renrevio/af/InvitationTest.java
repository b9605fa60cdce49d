/*
 * Checks that an invitation from a socket player reaches the table list, raises the button count
 * to one, and that accepting it from the invites dialog joins her table.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import pl.renrevio.af.GUI.InvitesDialog;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	@Test
	public void anInvitationReceivedInTheTableListIsAccepted() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player ola = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		String name = ola.createTable(false);
		Button invites = (Button) tables.findViewById(R.id.invitesBtn);
		// The invite is sent only after the table row appears, so ola's table exists by then.
		Lobby.waitFor("the table listed", () -> TableListTest.rows((ListView) tables.findViewById(R.id.tableList)).contains(name));
		ola.send("INVITE", "gracz");
		Lobby.waitFor("invites button", () -> invites.isShown() && invites.getHeight() > 0);
		assertEquals("Zaproszenia (1)", invites.getText().toString());
		invites.performClick();
		Dialog d = Lobby.dialog(InvitesDialog.class);
		ListView list = (ListView) d.findViewById(R.id.invitesList);
		// Tapping the first row accepts; ola is then told the app joined with NEW_PLAYER.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Lobby.next(tables, TableActivity.class);
		ola.expect("NEW_PLAYER", "gracz");
	}
}
