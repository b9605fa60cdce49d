/*
 * Creates a table through the prompt and dialog that follow connecting with one bot and
 * advanced_player off, then checks what another socket player sees. The first test picks the
 * second time option, a private table and rank 5 and checks the announcement, master flag, chair,
 * settings and title; the second leaves the rank empty.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import pl.renrevio.af.GUI.AutomaticCreateDialog;
import pl.renrevio.af.GUI.CreateTableDialog;
import pl.renrevio.af.controller.Controller;

@RunWith(RobolectricTestRunner.class)
public class CreateTableTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	@Test
	public void theCreatePromptCreatesAPrivateTableWithTimeAndRankAndSeatsItsMaster() throws Exception
	{
		lobby = new Lobby(1, false);
		Lobby.Player watcher = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		Dialog prompt = Lobby.dialog(AutomaticCreateDialog.class);
		prompt.findViewById(R.id.createOkBtn).performClick();
		Dialog create = Lobby.dialog(CreateTableDialog.class);
		((Spinner) create.findViewById(R.id.timeSpinner)).setSelection(1);
		create.findViewById(R.id.privateRBtn).performClick();
		((EditText) create.findViewById(R.id.rankEdit)).setText("5");
		create.findViewById(R.id.createOkBtn).performClick();

		TableActivity table = Lobby.next(tables, TableActivity.class);
		// The announcement fields are sequence, name and parameters; the rank typed above is the
		// last one.
		assertArrayEquals(new String[] {"0", "N_T", "1", "2", "2", "5"}, watcher.expect("N_T"));
		assertTrue(Controller.getInstance().getThisPlayer().isMaster());
		// The creator is master at once but seated only later, hence the wait for chair 1.
		Lobby.waitFor("auto-sit", () -> Controller.getInstance().getThisPlayer().getSit() == 1);
		watcher.send("TABLE_SETTINGS", "1");
		// Field 6 of the settings answer is expected as 1200000 after spinner position 1 was
		// chosen.
		assertEquals("1200000", watcher.expect("TABLE_SETTINGS")[6]);
		assertTrue(table.getTitle().toString().endsWith("stół 1"));
	}

	@Test
	public void anEmptyRankFieldCreatesATableWithNoMinimumRank() throws Exception
	{
		lobby = new Lobby(1, false);
		Lobby.Player watcher = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		Lobby.dialog(AutomaticCreateDialog.class).findViewById(R.id.createOkBtn).performClick();
		Dialog create = Lobby.dialog(CreateTableDialog.class);
		((EditText) create.findViewById(R.id.rankEdit)).setText("");
		create.findViewById(R.id.createOkBtn).performClick();

		Lobby.next(tables, TableActivity.class);
		// An empty rank is sent as 0 in the same field that held 5 above.
		assertEquals("0", watcher.expect("N_T")[5]);
	}
}
