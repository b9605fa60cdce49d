package pl.renrevio.thousand;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import pl.renrevio.af.Lobby;
import pl.renrevio.af.R;
import pl.renrevio.af.TableActivity;
import pl.renrevio.af.TableListActivity;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.GUI.AskForGameStartDialog;
import pl.renrevio.af.GUI.CreateTableDialog;
import pl.renrevio.caf.GUI.TableView;
import pl.renrevio.caf.GUI.UITable;
import pl.renrevio.thousand.GUI.MusDialog;
import pl.renrevio.thousand.GUI.ParamsProvider;
import pl.renrevio.thousand.GUI.ShowMusCards;
import pl.renrevio.thousand.logic.CardPack;

/** A game from the program's start: this client's table, the players seated, the game screen open. */
public class Game
{
	public final Lobby lobby;
	public TableActivity table;
	public TableListActivity tables;
	public CanvasActivity canvas;

	/** With bots in the first chairs and this client after them. */
	public Game(int bots, int goal) throws Exception
	{
		// The lobby's bots go first, this client after them, and the game runs to goal points.
		this(new Lobby(bots, true, goal), bots, null);
	}

	/**
	 * With the given player in chair 0 and this client in chair 1, or with the lobby's bots in the
	 * first chairs when there is no such player.
	 */
	public Game(Lobby lobby, int bots, Lobby.Player other) throws Exception
	{
		this(lobby, bots, other, true);
	}

	/** With the create dialog's bomb option as given. */
	public Game(Lobby lobby, int bots, Lobby.Player other, boolean bomb) throws Exception
	{
		this.lobby = lobby;
		tables = lobby.connect();
		// Menu item 1 opens the create-table dialog.
		shadowOf(tables).clickMenuItem(1);
		Dialog create = Lobby.dialog(CreateTableDialog.class);
		if (!bomb)
		{
			((ViewGroup) create.findViewById(R.id.additionalLayout)).getChildAt(0).performClick();
		}
		create.findViewById(R.id.createOkBtn).performClick();
		table = Lobby.next(tables, TableActivity.class);
		if (other != null)
		{
			other.send("OPEN_TABLE", "1");
			other.expect("ACCEPT");
			other.send("SIT", "0");
		}
		// This client takes the first chair after those seated: chair 1 with another player,
		// otherwise chair bots, e.g. chair 2 with two bots.
		int seated = other != null ? 1 : bots;
		ListView chairs = (ListView) table.findViewById(R.id.chairList);
		Lobby.waitFor("the others seated", () -> count(chairs) == seated);
		chairs.performItemClick(chairs.getAdapter().getView(seated, null, chairs), seated, 0);
		Dialog ask = Lobby.dialog(AskForGameStartDialog.class);
		if (other != null)
		{
			// The other player must see this client sit before it reports itself ready; the start
			// is confirmed only after that.
			other.expect("SIT", "gracz");
			other.send("READY", "ola");
		}
		ask.findViewById(R.id.createOkBtn).performClick();
		canvas = Lobby.next(table, CanvasActivity.class);
	}

	/** The connection to the game server breaks under the client. */
	public static void loseConnection() throws Exception
	{
		// Reaches the Controller's private connection and its socket by reflection and closes the
		// socket; the field names must follow those classes.
		Field cc = Controller.class.getDeclaredField("connContr");
		cc.setAccessible(true);
		Object connection = cc.get(Controller.getInstance());
		Field socket = connection.getClass().getDeclaredField("socket");
		socket.setAccessible(true);
		((java.net.Socket) socket.get(connection)).close();
	}

	/**
	 * Counts the occupied chairs; empty chairs are null items.
	 */
	static int count(ListView chairs)
	{
		int n = 0;
		for (int i = 0; i < chairs.getAdapter().getCount(); i++)
		{
			n += chairs.getAdapter().getItem(i) != null ? 1 : 0;
		}
		return n;
	}

	public CardPack hand()
	{
		return ParamsProvider.getInstance().getThisPlayer().getCards();
	}

	/** Two players, this client the bidder: musik 0 is taken, shown and two cards returned. */
	public void takeMusikAndReturnTwo() throws Exception
	{
		long t = SystemClock.uptimeMillis();
		// A touch at (1, 1) on the MusView picks musik 0.
		find(shown(MusDialog.class), v -> v.getClass().getSimpleName().equals("MusView"))
			.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Twelve cards once the musik is taken, ten after two are returned.
		Lobby.waitFor("the musik in the hand", () -> hand().size() == 12);
		closeMusikCards();
		doubleTap(0);
		doubleTap(0);
		Lobby.waitFor("two cards returned", () -> hand().size() == 10);
	}

	/** The first view below v, v included, that the condition picks. */
	static View find(View v, Predicate<View> which)
	{
		if (which.test(v))
		{
			return v;
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View f = find(((ViewGroup) v).getChildAt(i), which);
				if (f != null)
				{
					return f;
				}
			}
		}
		return null;
	}

	/** The game screen's first view that the condition picks, once it shows. */
	View shown(String what, Predicate<View> which)
	{
		View[] found = new View[1];
		// The array carries the match out of the lambda; the search runs again on each poll
		// because the screen's views can change.
		Lobby.waitFor(what, () -> (found[0] = find(canvas.getWindow().getDecorView(), which)) != null && found[0].isShown());
		return found[0];
	}

	public View shown(Class<?> type)
	{
		return shown(type.getSimpleName(), type::isInstance);
	}

	/** The view of the given id among the game screen's views, once it shows. */
	public View view(int id)
	{
		return shown("view " + id, v -> v.getId() == id && v.isShown());
	}

	/** Presses the OK button of the musik cards shown face up. */
	public void closeMusikCards()
	{
		find(shown(ShowMusCards.class), Button.class::isInstance).performClick();
		Lobby.idle();
	}

	public TableView tableView()
	{
		return (TableView) shown(TableView.class);
	}

	private Object viewer() throws Exception
	{
		Field f = TableView.class.getDeclaredField("cardsChooser");
		f.setAccessible(true);
		return f.get(tableView());
	}

	/** Whether the hand takes a throw now. */
	public boolean canThrow()
	{
		try
		{
			Field f = viewer().getClass().getDeclaredField("throwEnabled");
			f.setAccessible(true);
			// A locked table also refuses a throw.
			return f.getBoolean(viewer()) && !UITable.isTableLocked();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The index of the first card that may be played. */
	public int firstEnabled()
	{
		int i = 0;
		// The loop has no bound of its own; it relies on an enabled card being in the hand.
		while (!hand().get(i).isEnable())
		{
			i++;
		}
		return i;
	}

	/** Where the hand viewer draws the card at that index. */
	RectF cardRect(int index) throws Exception
	{
		Method m = viewer().getClass().getDeclaredMethod("getCardRect", int.class);
		m.setAccessible(true);
		return (RectF) m.invoke(viewer(), index);
	}

	private void touch(int action, long down, long at, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		tableView().onTouchEvent(e);
		// The event goes back to the pool once the view has handled it.
		e.recycle();
	}

	/** Plays the card at that index of the hand by a double tap on it. */
	public void doubleTap(int index) throws Exception
	{
		RectF r = cardRect(index);
		float x = r.centerX();
		float y = r.centerY();
		long t = SystemClock.uptimeMillis();
		// Two taps 80 ms apart, each 40 ms long, at the card's centre: down at t, up at t+40, down
		// at t+80, up at t+120.
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 40, x, y);
		touch(MotionEvent.ACTION_DOWN, t + 80, t + 80, x, y);
		touch(MotionEvent.ACTION_UP, t + 80, t + 120, x, y);
		// Runs the work the taps posted, so the play is done before the caller checks.
		Lobby.idle();
	}

	/** Plays the card at that index of the hand by dragging it onto the table. */
	public void drag(int index) throws Exception
	{
		RectF r = cardRect(index);
		Rect table = tableView().getTricksView().getRect();
		// The drop point is the tricks area's centre moved by half a card, e.g. centre x 400 and
		// card width 80 give x 440.
		float x = table.exactCenterX() + r.width() / 2;
		float y = table.exactCenterY() + r.height() / 2;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, r.centerX(), r.centerY());
		// A 2 px move, then halfway, then the drop point, all under one down time t, so the view
		// sees a single drag gesture.
		touch(MotionEvent.ACTION_MOVE, t, t + 20, r.centerX() + 2, r.centerY() - 2);
		touch(MotionEvent.ACTION_MOVE, t, t + 50, (r.centerX() + x) / 2, (r.centerY() + y) / 2);
		touch(MotionEvent.ACTION_MOVE, t, t + 100, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 150, x, y);
		Lobby.idle();
	}
}
