package pl.renrevio.thousand;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
import pl.renrevio.thousand.GUI.ParamsProvider;
import pl.renrevio.thousand.GUI.ShowMusCards;
import pl.renrevio.thousand.logic.CardPack;

/** A game from the program's start: a table with bots, this client seated, the game screen open. */
public class Game
{
	public final Lobby lobby;
	public TableActivity table;
	public TableListActivity tables;
	public CanvasActivity canvas;

	public Game(int bots, int goal) throws Exception
	{
		lobby = new Lobby(bots, true, goal);
		tables = lobby.connect();
		shadowOf(tables).clickMenuItem(1);
		Lobby.dialog(CreateTableDialog.class).findViewById(R.id.createOkBtn).performClick();
		table = Lobby.next(tables, TableActivity.class);
		ListView chairs = (ListView) table.findViewById(R.id.chairList);
		Lobby.waitFor("the bots seated", () -> count(chairs) == bots);
		chairs.performItemClick(chairs.getAdapter().getView(bots, null, chairs), bots, 0);
		Lobby.dialog(AskForGameStartDialog.class).findViewById(R.id.createOkBtn).performClick();
		canvas = Lobby.next(table, CanvasActivity.class);
	}

	public Game(Lobby lobby, TableActivity table, CanvasActivity canvas)
	{
		this.lobby = lobby;
		this.table = table;
		this.canvas = canvas;
	}

	/** The connection to the game server breaks under the client. */
	public static void loseConnection() throws Exception
	{
		Field cc = Controller.class.getDeclaredField("connContr");
		cc.setAccessible(true);
		Object connection = cc.get(Controller.getInstance());
		Field socket = connection.getClass().getDeclaredField("socket");
		socket.setAccessible(true);
		((java.net.Socket) socket.get(connection)).close();
	}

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

	public TableView tableView()
	{
		View[] found = new View[1];
		Lobby.waitFor("the table view", () -> (found[0] = findType(canvas.getWindow().getDecorView(), TableView.class)) != null);
		return (TableView) found[0];
	}

	static View findType(View v, Class<?> type)
	{
		if (type.isInstance(v))
		{
			return v;
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View f = findType(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
				{
					return f;
				}
			}
		}
		return null;
	}

	static View findNamed(View v, String simpleName)
	{
		if (v.getClass().getSimpleName().equals(simpleName))
		{
			return v;
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View f = findNamed(((ViewGroup) v).getChildAt(i), simpleName);
				if (f != null)
				{
					return f;
				}
			}
		}
		return null;
	}

	/** The game screen's view of that type, once it shows. */
	public View shown(Class<?> type)
	{
		View[] found = new View[1];
		Lobby.waitFor(type.getSimpleName(), () -> (found[0] = findType(canvas.getWindow().getDecorView(), type)) != null && found[0].isShown());
		return found[0];
	}

	/** Presses the OK button of the musik cards shown face up. */
	public void closeMusikCards()
	{
		findType(shown(ShowMusCards.class), Button.class).performClick();
		Lobby.idle();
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
			return f.getBoolean(viewer()) && !UITable.isTableLocked();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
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
		e.recycle();
	}

	/** Plays the card at that index of the hand by a double tap on it. */
	public void doubleTap(int index) throws Exception
	{
		RectF r = cardRect(index);
		float x = r.centerX();
		float y = r.centerY();
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 40, x, y);
		touch(MotionEvent.ACTION_DOWN, t + 80, t + 80, x, y);
		touch(MotionEvent.ACTION_UP, t + 80, t + 120, x, y);
		Lobby.idle();
	}

	/** Plays the card at that index of the hand by dragging it onto the table. */
	public void drag(int index) throws Exception
	{
		RectF r = cardRect(index);
		Rect table = tableView().getTricksView().getRect();
		float x = table.exactCenterX() + r.width() / 2;
		float y = table.exactCenterY() + r.height() / 2;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, r.centerX(), r.centerY());
		touch(MotionEvent.ACTION_MOVE, t, t + 20, r.centerX() + 2, r.centerY() - 2);
		touch(MotionEvent.ACTION_MOVE, t, t + 50, (r.centerX() + x) / 2, (r.centerY() + y) / 2);
		touch(MotionEvent.ACTION_MOVE, t, t + 100, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 150, x, y);
		Lobby.idle();
	}

	/** The view of the given id among the game screen's views, once it shows. */
	public View view(int id)
	{
		View[] found = new View[1];
		Lobby.waitFor("view " + id, () -> (found[0] = find(canvas.getWindow().getDecorView(), id)) != null);
		return found[0];
	}

	static View find(View v, int id)
	{
		if (v.getId() == id && v.isShown())
		{
			return v;
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
				{
					return f;
				}
			}
		}
		return null;
	}
}
