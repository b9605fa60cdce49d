package pl.renrevio.af;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import pl.renrevio.standin.GameServer;
import pl.renrevio.thousand.MainActivity;
import pl.renrevio.thousand.Start;

/** Runs the program from its start against the stand-in game server on the port game_conf names. */
public class Lobby
{
	public static final int PORT = 5055;
	public final GameServer server;

	public Lobby(int bots, boolean advancedPlayer) throws IOException
	{
		this(bots, advancedPlayer, 1000);
	}

	/** With a score that ends the game; the deals repeat from one test run to the next. */
	public Lobby(int bots, boolean advancedPlayer, int goal) throws IOException
	{
		server = new GameServer(PORT, bots, goal, 1);
		server.start();
		// Written before the program starts, to the same "settings" file AppSettings reads, so the
		// screens start in this mode.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
			.putBoolean("advanced_player", advancedPlayer).commit();
		Start.setUpDevice(true);
	}

	public void stop() throws IOException
	{
		server.stop();
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the Controller's thread and the UI run until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition)
	{
		// Gives up after 20 seconds. Each pass runs the main looper's pending work, then sleeps 50
		// ms so the Controller's thread can progress.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the wait early and so fails it.
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Holds each built screen's controller, so later steps can pause, stop, restart or destroy it
	 * in order.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	/** Builds the next activity that the given one starts, and stops the given one, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type)
	{
		// Only peeks, so the intent stays queued until it is known to be the wanted screen.
		waitFor(type.getSimpleName(), () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(type.getName());
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> previous = screens.get(from);
		// A finishing screen is left alone. Otherwise it is paused before the next one is set up
		// and stopped after, as when one screen covers another.
		if (previous != null && !from.isFinishing())
		{
			previous.pause();
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.put(c.get(), c);
		if (previous != null && !from.isFinishing())
		{
			previous.stop();
		}
		idle();
		return c.get();
	}

	/** Once the given screen has finished, the system ends it. */
	public static void destroy(Activity finished)
	{
		waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
		// Throws if the screen was never built through this class.
		screens.remove(finished).pause().stop().destroy();
		idle();
	}

	/** Once the given screen has finished and ended, the one below comes back to the front. */
	public static void back(Activity finished, Activity below)
	{
		destroy(finished);
		// Restart and then resume, as when the screen above it ends.
		screens.get(below).restart().resume();
		idle();
	}

	/** The last shown dialog of that type, once it shows. */
	public static Dialog dialog(Class<? extends Dialog> type)
	{
		Dialog[] found = new Dialog[1];
		waitFor(type.getSimpleName(), () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
			{
				// There is no break, so the last shown match wins.
				if (type.isInstance(d) && d.isShowing())
				{
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Each text in the list's rows has a contrast of at least 2:1 to the colour drawn behind it. */
	public static void assertReadable(ListView list)
	{
		idle();
		int texts = 0;
		for (int i = 0; i < list.getChildCount(); i++)
		{
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++)
			{
				View child = row.getChildAt(j);
				if (child instanceof TextView && child.isShown() && ((TextView) child).length() > 0)
				{
					TextView text = (TextView) child;
					double a = luminance(text.getCurrentTextColor()), b = luminance(behind(text));
					// Both luminances carry the 0.05 offset, so white on black gives 1.05 / 0.05 =
					// 21 and equal colours give 1.
					double contrast = Math.max(a, b) / Math.min(a, b);
					assertTrue(text.getText() + ": " + contrast, contrast >= 2);
					texts++;
				}
			}
		}
		// A list with no visible text fails rather than passing unchecked.
		assertTrue(texts > 0);
	}

	private static int behind(TextView text)
	{
		// Walks up to the first plain colour background, passing over drawables of other kinds;
		// with none, the theme's background colour is used.
		for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
		{
			if (v.getBackground() instanceof ColorDrawable)
			{
				return ((ColorDrawable) v.getBackground()).getColor();
			}
		}
		TypedValue theme = new TypedValue();
		text.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, theme, true);
		return theme.data;
	}

	private static double luminance(int color)
	{
		// Starts at the 0.05 offset of the contrast ratio.
		double l = 0.05;
		double[] weight = {0.2126, 0.7152, 0.0722};
		for (int k = 0; k < 3; k++)
		{
			// k = 0, 1, 2 takes the red, green and blue bytes at shifts 16, 8 and 0, and alpha is
			// ignored. A channel of 128 gives c ≈ 0.502 and a linear value of about 0.216.
			double c = (color >> (16 - 8 * k) & 0xff) / 255.0;
			l += weight[k] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	public MenuActivity menu()
	{
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		screens.put(main.get(), main);
		// MainActivity must start the menu by itself; next fails after 20 seconds otherwise.
		return next(main.get(), MenuActivity.class);
	}

	/** Connect from the main menu, through the init, list and room servers, to the table list. */
	public TableListActivity connect()
	{
		MenuActivity menu = menu();
		menu.findViewById(R.id.conn_btn).performClick();
		return next(menu, TableListActivity.class);
	}

	/** A second player: a plain socket client logged in to the room server. */
	public static class Player
	{
		private final Socket socket;
		/**
		 * Filled by the reader thread with one split line per message and drained by expect.
		 */
		private final LinkedBlockingQueue<String[]> in = new LinkedBlockingQueue<String[]>();
		/**
		 * Sequence number sent first in each line, counted from 0 for each player.
		 */
		private int seq = 0;

		public Player(String login) throws IOException
		{
			this(login, "ACCEPT");
		}

		/** Logs in to the room server and waits for that answer. */
		public Player(String login, String answer) throws IOException
		{
			socket = new Socket("127.0.0.1", PORT);
			Thread t = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
				{
					String line;
					while ((line = r.readLine()) != null)
					{
						// The class [?] makes the question mark literal, and limit -1 keeps
						// trailing empty fields, so "0&?!ACCEPT&?!5" becomes ["0", "ACCEPT", "5"].
						in.add(line.split("&[?]!", -1));
					}
				}
				catch (IOException e)
				{
					// closed
				}
			});
			// A daemon thread, so a reader blocked on the socket never keeps the JVM running.
			t.setDaemon(true);
			t.start();
			// Sends the version and then the login; the constructor returns only once the answer
			// arrives and fails after 20 seconds otherwise.
			send("VERSION_NAME", "1.1");
			send("LOGIN", login, "android", "CP", "0");
			expect(answer);
		}

		public void send(String name, Object... params)
		{
			// The third send of CHAT, "all", "Hej" writes "2&?!CHAT&?!all&?!Hej" and a newline.
			StringBuilder sb = new StringBuilder().append(seq++).append("&?!").append(name);
			for (Object p : params)
			{
				sb.append("&?!").append(p);
			}
			try
			{
				OutputStream os = socket.getOutputStream();
				os.write(sb.append('\n').toString().getBytes(StandardCharsets.UTF_8));
				os.flush();
			}
			catch (IOException e)
			{
				// Write errors become an unchecked exception, so send needs no throws clause.
				throw new IllegalStateException(e);
			}
		}

		/** Waits for the next message of that name and returns its fields, the name at 1. */
		public String[] expect(String name)
		{
			long end = System.currentTimeMillis() + 20000;
			try
			{
				while (System.currentTimeMillis() < end)
				{
					// Messages with other names are taken off the queue and lost, so only messages
					// after them can be expected. The UI runs between polls.
					String[] m = in.poll(100, TimeUnit.MILLISECONDS);
					idle();
					if (m != null && m.length > 1 && m[1].equals(name))
					{
						return m;
					}
				}
			}
			catch (InterruptedException e)
			{
				// falls through
			}
			fail("player did not get " + name);
			return null;
		}

		/** Waits for the message of that name whose first parameter is the given one. */
		public String[] expect(String name, String first)
		{
			String[] m;
			do
			{
				// Messages with another first parameter are dropped, and each inner wait has its
				// own 20 seconds.
				m = expect(name);
			}
			while (!m[2].equals(first));
			return m;
		}

		/** Creates a table with bomb and returns its name. */
		public String createTable(boolean priv)
		{
			return createTable(priv, "1");
		}

		/** Creates a table with the given bomb value and returns its name. */
		public String createTable(boolean priv, String bomb)
		{
			// Type 2 marks a private table and 1 a public one; the other values are sent as given.
			send("CREATE_TABLE", priv ? "2" : "1", "0", "600000", bomb);
			String[] m = expect("ACCEPT");
			assertNotNull(m);
			// The first parameter of ACCEPT is taken as the table name.
			return m[2];
		}

		public void close() throws IOException
		{
			socket.close();
		}
	}
}
