/*
 * Another Lobby.Player creates a table and acts as host while this client joins it, sits, stands,
 * opens the host's info, and is then kicked out. Each step checks either the protocol line the
 * host receives or the state the client's Controller reaches.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import pl.renrevio.af.GUI.InfoDialog;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.Player;

@RunWith(RobolectricTestRunner.class)
public class TableActionsTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	/**
	 * Scans the adapter in order and skips null items such as empty chairs. It returns the first
	 * player with that login, or null if none matches. StartGameTest reuses it.
	 */
	static Player player(ListView list, String login)
	{
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
		{
			Player p = (Player) a.getItem(i);
			if (p != null && p.getLogin().equals(login))
			{
				return p;
			}
		}
		return null;
	}

	@Test
	public void sitStandPlayerInfoAndBeingKickedOut() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player host = new Lobby.Player("ula");
		String name = host.createTable(false);
		TableListActivity tables = lobby.connect();
		TableActivity table = JoinTableTest.join(tables, name);

		ListView chairs = (ListView) table.findViewById(R.id.chairList);
		// Clicking chair 2 sends a SIT line to the host; element 3 of what host.expect returns
		// carries the chair number.
		chairs.performItemClick(chairs.getAdapter().getView(2, null, chairs), 2, 0);
		assertEquals("2", host.expect("SIT", "gracz")[3]);
		// Waits for the server's answer to reach the controller, not just for the request to go
		// out.
		Lobby.waitFor("seated", () -> Controller.getInstance().getThisPlayer().getSit() == 2);
		assertTrue(player(chairs, "gracz") != null);
		Lobby.assertReadable(chairs);

		// Menu item 2 on the table screen is the stand action, as the STAND line expected next
		// confirms.
		shadowOf(table).clickMenuItem(2);
		host.expect("STAND", "gracz");
		// A sit value of -1 means the player no longer holds a chair.
		Lobby.waitFor("standing", () -> Controller.getInstance().getThisPlayer().getSit() == -1);

		ListView standing = (ListView) table.findViewById(R.id.freeList);
		Lobby.waitFor("host listed", () -> player(standing, "ula") != null);
		Lobby.assertReadable(standing);
		Player ula = player(standing, "ula");
		// Calls the context handler directly, passing the player as the extra argument, instead of
		// simulating a long press.
		table.onContextItemSelected(new RoboMenuItem(1), ula);
		Dialog info = Lobby.dialog(InfoDialog.class);
		List<String> rows = TableListTest.rows((ListView) info.findViewById(R.id.infoList));
		// The info dialog lists the login in a shortened form, not in full.
		assertTrue(rows.toString(), rows.contains("Login=u..."));
		info.findViewById(R.id.statusOkBtn).performClick();

		host.send("KICK_OUT", "gracz");
		// Waits for the table screen to give way to the table list, where the kicked-out alert
		// must appear.
		Lobby.back(table, tables);
		Lobby.waitFor("kicked-out alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& tables.getString(R.string.kicked_out_dialog_msg).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
