// Stand-in for the game's server, which is not in this repository: one plain Java program that
// speaks the client's protocol on one localhost port for the init, list and room phases, keeps
// its state in memory (logins, tables, seats, chat, blacklists, invitations) and plays the seats
// that no client takes with simple bots. No ranking, accounts or persistence.
// Run: java stubs/server/pl/renrevio/standin/GameServer.java [port] [bots]
package pl.renrevio.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameServer
{
	static final String TOK = "&?!";
	static final String ROOM = "Główny";
	/** Heartbeat base, unused, escape timeout, time for a move, then the game times offered. */
	static final long[] GAME_TIMES = {30000, 30000, 120000, 60000, 600000, 1200000, 1800000};

	final int port;
	final int bots;
	private ServerSocket serverSocket;
	private final Map<String, Peer> online = new HashMap<String, Peer>();
	private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
	private final Map<String, int[]> stats = new HashMap<String, int[]>();
	private final List<Table> tables = new ArrayList<Table>();
	private int nextTable = 1;
	private int nextBot = 1;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "bots");
		t.setDaemon(true);
		return t;
	});

	public GameServer(int port, int bots)
	{
		this.port = port;
		this.bots = bots;
	}

	public static void main(String[] args) throws IOException
	{
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 5055,
			args.length > 1 ? Integer.parseInt(args[1]) : 1);
		server.start();
		System.out.println("Game server on 127.0.0.1:" + server.port + ", bots per table: " + server.bots);
	}

	public void start() throws IOException
	{
		serverSocket = new ServerSocket(port);
		Thread t = new Thread(() -> {
			while (!serverSocket.isClosed())
			{
				try
				{
					Peer p = new Peer(serverSocket.accept());
					new Thread(p::read, "peer").start();
				}
				catch (IOException e)
				{
					return;
				}
			}
		}, "accept");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException
	{
		timer.shutdownNow();
		serverSocket.close();
		synchronized (this)
		{
			for (Peer p : new ArrayList<Peer>(online.values()))
			{
				p.close();
			}
		}
	}

	/** A client on a socket, or a bot when it has none. */
	class Peer
	{
		final Socket socket;
		final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
		String login;
		boolean room;
		boolean watchingFree;
		Table table;
		boolean ready;

		Peer(Socket socket)
		{
			this.socket = socket;
		}

		Peer(String login)
		{
			this.socket = null;
			this.login = login;
			this.ready = true;
		}

		boolean bot()
		{
			return socket == null;
		}

		void send(String name, Object... params)
		{
			if (bot())
			{
				return;
			}
			StringBuilder sb = new StringBuilder("0").append(TOK).append(name);
			for (Object p : params)
			{
				sb.append(TOK).append(p);
			}
			out.add(sb.append('\n').toString());
		}

		/**
		 * The client reads at most 1024 bytes a pass and joins no line across reads, so lines go out
		 * in batches under 900 bytes, with a pause after each; a longer one after a trick or round
		 * end, while the client holds its table still for a second.
		 */
		void write()
		{
			try
			{
				OutputStream os = socket.getOutputStream();
				while (true)
				{
					StringBuilder batch = new StringBuilder(out.take());
					while (out.peek() != null && batch.length() + out.peek().length() < 900)
					{
						batch.append(out.poll());
					}
					os.write(batch.toString().getBytes(StandardCharsets.UTF_8));
					os.flush();
					boolean hold = batch.indexOf(TOK + "126" + TOK) >= 0 || batch.indexOf(TOK + "125" + TOK) >= 0;
					Thread.sleep(hold ? 1500 : 300);
				}
			}
			catch (Exception e)
			{
				close();
			}
		}

		void read()
		{
			new Thread(this::write, "writer").start();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					String[] f = line.trim().split("&[?]!", -1);
					if (f.length < 2)
					{
						continue;
					}
					String[] params = new String[f.length - 2];
					System.arraycopy(f, 2, params, 0, params.length);
					synchronized (GameServer.this)
					{
						try
						{
							handle(this, f[1], params);
						}
						catch (RuntimeException e)
						{
							System.err.println("GameServer: " + line + ": " + e);
						}
					}
				}
			}
			catch (IOException e)
			{
				// a closed socket ends the session below
			}
			synchronized (GameServer.this)
			{
				disconnected(this);
			}
			close();
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// already closed
			}
		}
	}

	class Table
	{
		final String name;
		final boolean priv;
		final long minRank;
		final long gameTime;
		final String bomb;
		final Peer[] chairs = new Peer[4];
		final List<Peer> members = new ArrayList<Peer>();
		Peer master;
		boolean started;

		Table(String name, boolean priv, long minRank, long gameTime, String bomb)
		{
			this.name = name;
			this.priv = priv;
			this.minRank = minRank;
			this.gameTime = gameTime;
			this.bomb = bomb;
		}

		int freeChair()
		{
			for (int i = 0; i < 4; i++)
			{
				if (chairs[i] == null)
				{
					return i;
				}
			}
			return -1;
		}

		int seat(Peer p)
		{
			for (int i = 0; i < 4; i++)
			{
				if (chairs[i] == p)
				{
					return i;
				}
			}
			return -1;
		}

		void toAll(String name, Object... params)
		{
			for (Peer p : members)
			{
				p.send(name, params);
			}
		}

		void toOthers(Peer from, String name, Object... params)
		{
			for (Peer p : members)
			{
				if (p != from)
				{
					p.send(name, params);
				}
			}
		}

		boolean hasClients()
		{
			for (Peer p : members)
			{
				if (!p.bot())
				{
					return true;
				}
			}
			return false;
		}
	}

	// ---------------------------------------------------------------- messages

	void handle(Peer p, String name, String[] a)
	{
		switch (name)
		{
			case "ALIVE":
				p.send("ALIVE");
				return;
			case "INIT":
				p.send("SERVER_IP", "127.0.0.1", port);
				return;
			case "VERSION_NAME":
				p.room = true;
				return;
			case "LOGIN":
				login(p, a[0]);
				return;
		}
		if (p.login == null)
		{
			return;
		}
		if (!p.room)
		{
			listServer(p, name, a);
		}
		else
		{
			roomServer(p, name, a);
		}
	}

	void login(Peer p, String login)
	{
		Peer on = online.get(login);
		// The client leaves the list server for the room server under the same login.
		if (on != null && (on.room || !p.room))
		{
			p.send("REJECT", "alreadylogged", login);
			return;
		}
		p.login = login;
		online.put(login, p);
		p.send("ACCEPT");
		if (p.room)
		{
			freeUserChanged(p, true);
		}
	}

	void listServer(Peer p, String name, String[] a)
	{
		switch (name)
		{
			case "GAME_TIMES":
				Object[] times = new Object[GAME_TIMES.length];
				for (int i = 0; i < times.length; i++)
				{
					times[i] = GAME_TIMES[i];
				}
				p.send("GAME_TIMES", times);
				break;
			case "ACCOUNT_STATUS":
				p.send("ACCOUNT_STATUS", "date", "2000-01-01");
				break;
			case "STAT":
				sendStat(p, a[0]);
				break;
			case "ROOM_LIST":
				p.send("ROOM_LIST", ROOM, roomCount());
				p.send("FREE_ROOM", ROOM);
				break;
			case "OPEN_ROOM":
				p.send("ROOM", "127.0.0.1", port);
				break;
			default:
				blacklist(p, name, a);
		}
	}

	void roomServer(Peer p, String name, String[] a)
	{
		switch (name)
		{
			case "STAT":
				sendStat(p, a[0]);
				break;
			case "TABLE_LIST":
				sendTableList(p);
				break;
			case "TABLE_SETTINGS":
				Table ts = table(a[0]);
				if (ts != null)
				{
					p.send("TABLE_SETTINGS", ts.name, ts.members.size(), ts.priv ? 2 : 1, ts.minRank, ts.gameTime, ts.bomb);
				}
				break;
			case "CREATE_TABLE":
				createTable(p, a);
				break;
			case "OPEN_TABLE":
				openTable(p, a[0]);
				break;
			case "OPONENTS_LIST":
				if (p.table == null)
				{
					break;
				}
				List<Object> list = new ArrayList<Object>();
				for (Peer m : p.table.members)
				{
					list.add(m.login);
					list.add(p.table.seat(m));
				}
				p.send("OPONENTS_LIST", list.toArray());
				break;
			case "SIT":
				sit(p, Integer.parseInt(a[0]), "occupied");
				break;
			case "SIT_ON_FREE_CHAIR":
				sit(p, p.table.freeChair(), "fulltable");
				break;
			case "STAND":
				if (p.table.seat(p) >= 0)
				{
					p.table.chairs[p.table.seat(p)] = null;
					p.table.toAll("STAND", p.login);
				}
				break;
			case "READY":
				p.ready = true;
				p.table.toOthers(p, "READY", p.login);
				break;
			case "START":
				if (p.table.master == p)
				{
					p.table.toAll("START");
				}
				break;
			case "CLOSE_TABLE":
				leaveTable(p);
				break;
			case "KICK_OUT":
				Peer victim = online.get(a[0]);
				if (p.table != null && p.table.master == p && victim != null && victim.table == p.table)
				{
					victim.send("KICK_OUT");
				}
				break;
			case "CHAT":
				String text = a.length > 1 ? a[1] : "";
				if (a[0].equals("all"))
				{
					for (Peer m : online.values())
					{
						if (m.room)
						{
							m.send("CHAT", a[0], p.login, text);
						}
					}
				}
				else if (p.table != null)
				{
					p.table.toAll("CHAT", a[0], p.login, text);
				}
				break;
			case "FREE_USERS":
				p.watchingFree = true;
				List<Object> free = new ArrayList<Object>();
				for (Peer m : online.values())
				{
					if (m != p && m.room && m.table == null)
					{
						free.add(m.login);
						free.add(blacklist(p.login).contains(m.login));
					}
				}
				p.send("FREE_USERS", free.toArray());
				break;
			case "FREE_USERS_ENDED":
				p.watchingFree = false;
				break;
			case "INVITE":
				Peer invitee = online.get(a[0]);
				if (invitee != null && p.table != null)
				{
					invitee.send("INVITE", p.login, p.table.name);
				}
				break;
			default:
				blacklist(p, name, a);
		}
	}

	void blacklist(Peer p, String name, String[] a)
	{
		switch (name)
		{
			case "BLACK_LIST":
				p.send("BLACK_LIST", blacklist(p.login).toArray());
				break;
			case "TO_BLACKLIST":
				blacklist(p.login).add(a[0]);
				break;
			case "REMOVE_BLACKLISTED":
				blacklist(p.login).remove(a[0]);
				break;
		}
	}

	Set<String> blacklist(String login)
	{
		return blacklists.computeIfAbsent(login, k -> new LinkedHashSet<String>());
	}

	void sendStat(Peer p, String login)
	{
		int[] s = stats.computeIfAbsent(login, k -> new int[5]);
		p.send("STAT", login, s[0], s[1], s[2], s[3], s[4]);
	}

	int roomCount()
	{
		int n = 0;
		for (Peer m : online.values())
		{
			n += m.room ? 1 : 0;
		}
		return n;
	}

	Table table(String name)
	{
		for (Table t : tables)
		{
			if (t.name.equals(name))
			{
				return t;
			}
		}
		return null;
	}

	/** To everyone in the room at no table. */
	void toRoom(String name, Object... params)
	{
		for (Peer m : online.values())
		{
			if (m.room && m.table == null)
			{
				m.send(name, params);
			}
		}
	}

	void sendTableList(Peer p)
	{
		List<Object> list = new ArrayList<Object>();
		for (Table t : tables)
		{
			list.add(t.name);
			list.add(t.members.size());
			list.add(t.priv ? 2 : 1);
			list.add(t.minRank);
		}
		p.send("TABLE_LIST", list.toArray());
		for (Table t : tables)
		{
			p.send("U_TS", t.name, t.started ? "TRUE" : "FALSE", !t.started && t.freeChair() >= 0 ? "TRUE" : "FALSE", "FALSE");
		}
		p.send("U_TS", "FinishU_TS");
	}

	/** A free user enters or leaves a table: those inviting see it. */
	void freeUserChanged(Peer p, boolean free)
	{
		for (Peer m : online.values())
		{
			if (m.watchingFree && m != p)
			{
				if (free)
				{
					m.send("FREE_USERSM", "add", p.login, blacklist(m.login).contains(p.login));
				}
				else
				{
					m.send("FREE_USERSM", "sub", p.login);
				}
			}
		}
	}

	void createTable(Peer p, String[] a)
	{
		Table t = new Table(String.valueOf(nextTable++), a[0].equals("2"), Long.parseLong(a[1]), Long.parseLong(a[2]), a.length > 3 ? a[3] : "1");
		tables.add(t);
		t.master = p;
		join(p, t);
		p.send("ACCEPT", t.name);
		for (int i = 0; i < bots; i++)
		{
			Peer bot = new Peer("bot" + nextBot++);
			bot.table = t;
			t.members.add(bot);
			t.chairs[t.freeChair()] = bot;
			p.send("NEW_PLAYER", bot.login);
			p.send("SIT", bot.login, t.seat(bot));
			p.send("READY", bot.login);
		}
		toRoom("N_T", t.name, t.members.size(), t.priv ? 2 : 1, t.minRank);
	}

	void openTable(Peer p, String name)
	{
		Table t = table(name);
		if (t == null || t.freeChair() < 0)
		{
			p.send("REJECT", "fulltable");
		}
		else if (t.master != null && blacklist(t.master.login).contains(p.login))
		{
			p.send("REJECT", "banned");
		}
		else if (t.started)
		{
			p.send("REJECT", "gs");
		}
		else
		{
			t.toAll("NEW_PLAYER", p.login);
			join(p, t);
			p.send("ACCEPT");
		}
	}

	void join(Peer p, Table t)
	{
		p.table = t;
		p.ready = false;
		t.members.add(p);
		freeUserChanged(p, false);
		toRoom("U_T", t.name, t.members.size());
	}

	void sit(Peer p, int chair, String reason)
	{
		Table t = p.table;
		if (chair < 0 || chair > 3 || t.chairs[chair] != null)
		{
			p.send("REJECT", reason);
			return;
		}
		if (t.seat(p) >= 0)
		{
			t.chairs[t.seat(p)] = null;
		}
		t.chairs[chair] = p;
		for (Peer m : t.members)
		{
			m.ready = m.bot();
		}
		t.toAll("SIT", p.login, chair);
		// A second later, as a player would: the client asks its master to start only until
		// someone says READY.
		later(1000, () -> {
			for (Peer m : t.members)
			{
				if (m.bot() && !t.started)
				{
					t.toAll("READY", m.login);
				}
			}
		});
	}

	/** Runs the task later under the server's lock. */
	void later(long ms, Runnable task)
	{
		timer.schedule(() -> {
			synchronized (this)
			{
				try
				{
					task.run();
				}
				catch (RuntimeException e)
				{
					System.err.println("GameServer: " + e);
				}
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	void leaveTable(Peer p)
	{
		Table t = p.table;
		if (t == null)
		{
			return;
		}
		if (t.seat(p) >= 0)
		{
			t.chairs[t.seat(p)] = null;
		}
		t.members.remove(p);
		p.table = null;
		t.toAll("PLAYER_ESCAPED", p.login);
		if (!t.hasClients())
		{
			tables.remove(t);
			toRoom("T_T_R", t.name);
		}
		else
		{
			if (t.master == p)
			{
				for (Peer m : t.members)
				{
					if (!m.bot())
					{
						t.master = m;
						break;
					}
				}
				t.toAll("MASTER", t.master.login);
			}
			toRoom("U_T", t.name, t.members.size());
		}
		freeUserChanged(p, true);
	}

	void disconnected(Peer p)
	{
		if (p.login != null && online.get(p.login) == p)
		{
			leaveTable(p);
			online.remove(p.login);
			freeUserChanged(p, false);
		}
	}
}
