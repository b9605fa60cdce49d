package pl.renrevio.af;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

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
		server = new GameServer(PORT, bots);
		server.start();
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
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Builds the next activity that the given one starts, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type)
	{
		waitFor(type.getSimpleName(), () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(type.getName());
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	public static Dialog dialog(Class<? extends Dialog> type)
	{
		waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	public MenuActivity menu()
	{
		return next(Robolectric.buildActivity(MainActivity.class).setup().get(), MenuActivity.class);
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
		private final LinkedBlockingQueue<String[]> in = new LinkedBlockingQueue<String[]>();
		private int seq = 0;

		public Player(String login) throws IOException
		{
			socket = new Socket("127.0.0.1", PORT);
			Thread t = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
				{
					String line;
					while ((line = r.readLine()) != null)
					{
						in.add(line.split("&[?]!", -1));
					}
				}
				catch (IOException e)
				{
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			send("VERSION_NAME", "1.1");
			send("LOGIN", login, "android", "CP", "0");
			expect("ACCEPT");
		}

		public void send(String name, Object... params)
		{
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

		/** Creates a table and returns its name. */
		public String createTable(boolean priv)
		{
			send("CREATE_TABLE", priv ? "2" : "1", "0", "600000", "1");
			String[] m = expect("ACCEPT");
			assertNotNull(m);
			return m[2];
		}

		public void close() throws IOException
		{
			socket.close();
		}
	}
}
