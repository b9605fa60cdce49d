/*
 * Fills the table list with one private and one open table from other players. It checks that the
 * hide-private box filters the list and toggles back, then opens the info dialog for the private
 * table and the account status dialog. The rows helper flattens both table lists and info lists
 * into strings and is reused by other tests.
 */
package pl.renrevio.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Dialog;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pl.renrevio.af.GUI.InfoDialog;
import pl.renrevio.af.utils.TableInfo;

@RunWith(RobolectricTestRunner.class)
public class TableListTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	/**
	 * A TableInfo item becomes its name. Any other item is read from its row view as key=value, so
	 * a key of Ranking with a value of 0 gives Ranking=0.
	 */
	public static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
		{
			Object item = a.getItem(i);
			if (item instanceof TableInfo)
			{
				rows.add(((TableInfo) item).name);
			}
			else
			{
				// getView is called twice without a recycled view, so each lookup gets its own row
				// view; only the texts are compared.
				TextView key = (TextView) a.getView(i, null, list).findViewById(R.id.keyItemTxt);
				TextView value = (TextView) a.getView(i, null, list).findViewById(R.id.valueItemTxt);
				rows.add(key.getText() + "=" + value.getText());
			}
		}
		return rows;
	}

	@Test
	public void tablesHidePrivateTableInfoAndAccountStatus() throws Exception
	{
		lobby = new Lobby(1, true);
		// The first createTable makes the private table, and the name it returns is the one the
		// list shows.
		String priv = new Lobby.Player("ola").createTable(true, "0");
		String open = new Lobby.Player("ela").createTable(false);
		TableListActivity tables = lobby.connect();
		ListView list = (ListView) tables.findViewById(R.id.tableList);
		Lobby.waitFor("both tables", () -> rows(list).size() == 2);
		assertTrue(rows(list).contains(priv));
		Lobby.assertReadable(list);
		for (int id : new int[] {R.id.tableList, R.id.roomChatBtn, R.id.roomMenuBtn, R.id.hidePrivCB})
		{
			// Each control must be laid out with a nonzero height, not just be visible.
			assertTrue("seen: " + id, tables.findViewById(id).isShown() && tables.findViewById(id).getHeight() > 0);
		}

		tables.findViewById(R.id.hidePrivCB).performClick();
		// With private tables hidden, only the open table remains.
		assertEquals(List.of(open), rows(list));
		// Unchecks the box again so the private table is back for the context menu below.
		tables.findViewById(R.id.hidePrivCB).performClick();

		// The position is read after unhiding, because the filter changes the indices.
		int position = rows(list).indexOf(priv);
		// Overrides getMenuInfo because the handler is given an AdapterContextMenuInfo that
		// carries the list position; no target view is set.
		tables.onContextItemSelected(new RoboMenuItem(1)
		{
			@Override
			public ContextMenuInfo getMenuInfo()
			{
				return new AdapterContextMenuInfo(null, position, 0);
			}
		});
		Dialog d = Lobby.dialog(InfoDialog.class);
		List<String> table = rows((ListView) d.findViewById(R.id.infoList));
		assertTrue(table.toString(), table.contains("Nazwa=" + priv));
		assertTrue(table.toString(), table.contains("Prywatny=Tak"));
		assertTrue(table.toString(), table.contains("Bomba:=Nie"));
		d.findViewById(R.id.statusOkBtn).performClick();

		// The status screen is also an InfoDialog, so the same rows helper reads it.
		shadowOf(tables).clickMenuItem(196608);
		d = Lobby.dialog(InfoDialog.class);
		List<String> status = rows((ListView) d.findViewById(R.id.infoList));
		assertTrue(status.toString(), status.contains("Login=gr..."));
		assertTrue(status.toString(), status.contains("Ranking=0"));
	}
}
