/*
 * Taps tables in the list and checks the three outcomes: a private table shows the error dialog, a
 * table whose host blacklisted the app shows the banned alert, and a public one opens the table
 * screen with its title and chairs. tap and join are shared with other tests.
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

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import pl.renrevio.af.GUI.ErrorDialog;

@RunWith(RobolectricTestRunner.class)
public class JoinTableTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	/**
	 * Finds the row by its text; callers must wait for the row first, since a missing one gives
	 * index -1.
	 */
	static void tap(ListView list, String row)
	{
		int i = TableListTest.rows(list).indexOf(row);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
	}

	/** Once the table is listed, a tap on it opens the table screen. */
	static TableActivity join(TableListActivity tables, String name)
	{
		ListView list = (ListView) tables.findViewById(R.id.tableList);
		Lobby.waitFor("table " + name, () -> TableListTest.rows(list).contains(name));
		tap(list, name);
		return Lobby.next(tables, TableActivity.class);
	}

	@Test
	public void aTapJoinsAPublicTableAndPrivateOrBannedOnesAreRefused() throws Exception
	{
		lobby = new Lobby(1, true);
		// Three hosts each log in and create a table before the app connects, so the wait below
		// expects all three rows.
		String priv = new Lobby.Player("ela").createTable(true);
		Lobby.Player banning = new Lobby.Player("ola");
		// ola blacklists the app's login before creating her table, which makes that table the
		// banned one.
		banning.send("TO_BLACKLIST", "gracz");
		String banned = banning.createTable(false);
		Lobby.Player host = new Lobby.Player("ula");
		String open = host.createTable(false);
		TableListActivity tables = lobby.connect();
		ListView list = (ListView) tables.findViewById(R.id.tableList);
		Lobby.waitFor("tables", () -> TableListTest.rows(list).size() == 3);

		tap(list, priv);
		Dialog error = Lobby.dialog(ErrorDialog.class);
		assertEquals(tables.getString(R.string.open_private_table_err_msg), ((TextView) error.findViewById(R.id.tableTypeLbl)).getText().toString());
		error.findViewById(R.id.settings_ok_btn).performClick();

		tap(list, banned);
		Lobby.waitFor("banned alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& tables.getString(R.string.open_table_err_banned_msg).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		tap(list, open);
		TableActivity table = Lobby.next(tables, TableActivity.class);
		host.expect("NEW_PLAYER", "gracz");
		assertTrue(table.getTitle().toString().endsWith("stół " + open));
		View chairs = table.findViewById(R.id.chairList);
		// Shown and with a height, so the chair list is really laid out.
		assertTrue(chairs.isShown() && chairs.getHeight() > 0);
	}
}
