package pl.renrevio.thousand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.TableActivity;
import pl.renrevio.af.TableListActivity;
import pl.renrevio.af.GUI.AskForGameStartDialog;
import pl.renrevio.af.GUI.CreateTableDialog;
import pl.renrevio.thousand.GUI.RoundSummaryDialog;
import pl.renrevio.thousand.GUI.TakeAllDialog;

/** Another player claims all the tricks: the answer dialog, and the answer reaches the taker. */
@RunWith(RobolectricTestRunner.class)
public class TakeAllAnswerTest
{
	private Lobby lobby;

	@After
	public void stop() throws Exception
	{
		lobby.stop();
	}

	static Button button(View v, String text)
	{
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
		{
			return (Button) v;
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void theTakersClaimIsAnsweredYes() throws Exception
	{
		lobby = new Lobby(0, true);
		Lobby.Player ola = new Lobby.Player("ola");
		TableListActivity tables = lobby.connect();
		shadowOf(tables).clickMenuItem(1);
		Lobby.dialog(CreateTableDialog.class).findViewById(pl.renrevio.af.R.id.createOkBtn).performClick();
		TableActivity table = Lobby.next(tables, TableActivity.class);
		ola.send("OPEN_TABLE", "1");
		ola.expect("ACCEPT");
		ola.send("SIT", "0");
		ListView chairs = (ListView) table.findViewById(pl.renrevio.af.R.id.chairList);
		Lobby.waitFor("ola seated", () -> Game.count(chairs) == 1);
		chairs.performItemClick(chairs.getAdapter().getView(1, null, chairs), 1, 0);
		ola.expect("SIT", "gracz");
		Dialog ask = Lobby.dialog(AskForGameStartDialog.class);
		ola.send("READY", "ola");
		ask.findViewById(pl.renrevio.af.R.id.createOkBtn).performClick();
		CanvasActivity canvas = Lobby.next(table, CanvasActivity.class);

		// ola bids 110 over the opening 100, this client passes, ola takes musik 0
		String[] deal = ola.expect("116");
		String[] musik = ola.expect("117");
		ola.expect("103", "gracz");
		ola.send("103", "110", "600000");
		Game game = new Game(lobby, table, canvas);
		game.view(R.id.bidPas).performClick();
		ola.expect("123", "ola");
		ola.send("104", "0", "600000");
		List<String> hand = new ArrayList<String>(List.of(deal).subList(2, deal.length));
		hand.add(musik[2]);
		hand.add(musik[3]);
		ola.send("105", hand.get(0), hand.get(1), "600000");
		ola.send("106", "110", "600000");
		ola.send("113");

		View claim = game.shown(TakeAllDialog.class);
		button(claim, "Tak").performClick();
		String[] answer = ola.expect("114");
		assertEquals("gracz", answer[2]);
		assertEquals("Y", answer[3]);
		game.shown(RoundSummaryDialog.class);
	}
}
