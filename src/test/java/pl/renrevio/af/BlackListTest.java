/*
 * Runs the app against a local game server with a socket player, blacklists her login from the
 * table screen, then opens the blacklist screen and removes her there. It checks the one listed
 * row, the confirmation text, the empty view and the Controller state after removal.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import pl.renrevio.af.controller.Controller;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	@Test
	public void theBlacklistScreenShowsALoginAndRemovesIt() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player host = new Lobby.Player("ula");
		String name = host.createTable(false);
		TableListActivity tables = lobby.connect();
		TableActivity table = JoinTableTest.join(tables, name);
		ListView standing = (ListView) table.findViewById(R.id.freeList);
		Lobby.waitFor("host listed", () -> TableActionsTest.player(standing, "ula") != null);
		// Context item 3 on ula's row of the standing list blacklists her; the wait below confirms
		// it through Controller.
		table.onContextItemSelected(new RoboMenuItem(3), TableActionsTest.player(standing, "ula"));
		Lobby.waitFor("blacklisted", () -> Controller.getInstance().isOnBlackList("ula"));

		shadowOf(table).clickMenuItem(196609);
		BlackListActivity screen = Lobby.next(table, BlackListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.blackList);
		Lobby.waitFor("the login listed", () -> list.getAdapter().getCount() == 1);
		assertEquals("ula", list.getAdapter().getItem(0));

		// Tapping the row opens the confirmation whose message is the login; its positive button
		// asks for removal, and the row goes once the new list arrives.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ula", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Lobby.waitFor("the list emptied", () -> list.getAdapter().getCount() == 0);
		assertTrue(screen.findViewById(R.id.emptyBLTxt).getVisibility() == View.VISIBLE);
		assertTrue(!Controller.getInstance().isOnBlackList("ula"));
	}
}
