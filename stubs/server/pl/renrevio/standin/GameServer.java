// Stand-in for the game's server, which is not in this repository: one plain Java program that
// speaks the client's protocol on one localhost port for the init, list and room phases, keeps
// its state in memory (logins, tables, seats, chat, blacklists, invitations) and plays the seats
// that no client takes with simple bots. No ranking, accounts or persistence.
// Run: java stubs/server/pl/renrevio/standin/GameServer.java [port] [bots] [goal] [seed]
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
	public final long[] gameTimes = {30000, 30000, 120000, 60000, 600000, 1200000, 1800000};

	final int port;
	final int bots;
	/** The score that ends a game. */
	final int goal;
	/** Shuffles the deals; a given seed repeats them. */
	final java.util.Random random;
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

	public GameServer(int port, int bots, int goal, long seed)
	{
		this.port = port;
		this.bots = bots;
		this.goal = goal;
		this.random = new java.util.Random(seed);
	}

	public static void main(String[] args) throws Exception
	{
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 5055,
			args.length > 1 ? Integer.parseInt(args[1]) : 1, args.length > 2 ? Integer.parseInt(args[2]) : 1000,
			args.length > 3 ? Long.parseLong(args[3]) : System.nanoTime());
		server.start();
		System.out.println("Game server on 127.0.0.1:" + server.port + ", bots per table: " + server.bots + ", goal: " + server.goal);
		// the accepting thread is a daemon: the program runs until it is stopped
		Thread.currentThread().join();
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
		Socket socket;
		LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
		/** Whom this connection speaks for: itself, or the seat of a player who came back. */
		Peer as = this;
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
							handle(as, f[1], params);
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
				if (as.socket == socket)
				{
					disconnected(as);
				}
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
		Game game;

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

		/** Two to four seated, each of them ready. */
		boolean allReady()
		{
			int seated = 0;
			for (Peer c : chairs)
			{
				if (c != null && !c.ready)
				{
					return false;
				}
				seated += c != null ? 1 : 0;
			}
			return seated >= 2;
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
		Peer away = away(login);
		if (away != null && p.room)
		{
			// the player comes back to the seat kept for it
			p.as = away;
			away.socket = p.socket;
			away.out = p.out;
			away.room = true;
			online.put(login, away);
			away.send("IN_GAME", away.table.name);
			return;
		}
		if (away != null)
		{
			p.login = login;
			online.put(login, p);
			p.send("IN_GAME", ROOM);
			return;
		}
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
				Object[] times = new Object[gameTimes.length];
				for (int i = 0; i < times.length; i++)
				{
					times[i] = gameTimes[i];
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
				if (p.table.master == p && !p.table.started && p.table.allReady())
				{
					p.table.toAll("START");
					p.table.game = new Game(p.table);
					p.table.game.deal();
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
			case "GAME":
				if (p.table != null && p.table.game != null)
				{
					p.table.game.resume(p);
				}
				break;
			case "GAME_NO":
				if (p.table != null && p.table.game != null)
				{
					p.table.game.giveUp(p);
				}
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
				if (name.matches("\\d+") && p.table != null && p.table.game != null)
				{
					p.table.game.move(p, Integer.parseInt(name), a);
				}
				else
				{
					blacklist(p, name, a);
				}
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
		if (timer.isShutdown())
		{
			return;
		}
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
		if (t.game != null && t.seat(p) >= 0)
		{
			t.game.giveUp(p);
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

	/** The seat of a player who left a running game and may come back. */
	Peer away(String login)
	{
		for (Table t : tables)
		{
			if (t.game != null)
			{
				for (Peer p : t.game.away.keySet())
				{
					if (p.login.equals(login))
					{
						return p;
					}
				}
			}
		}
		return null;
	}

	void disconnected(Peer p)
	{
		if (p.table != null && p.table.game != null && p.table.seat(p) >= 0 && online.get(p.login) == p)
		{
			online.remove(p.login);
			p.table.game.escaped(p);
		}
		else if (p.login != null && online.get(p.login) == p)
		{
			leaveTable(p);
			online.remove(p.login);
			freeUserChanged(p, false);
		}
	}

	// ---------------------------------------------------------------- the game

	/** Card as on the wire: figure then colour, e.g. 1315 is the king of hearts. */
	static int figure(String c)
	{
		return Integer.parseInt(c.substring(0, c.length() - 2));
	}

	static int colour(String c)
	{
		return Integer.parseInt(c.substring(c.length() - 2));
	}

	/** Trick rank: 9 < J < Q < K < 10 < A. */
	static int rank(String c)
	{
		switch (figure(c))
		{
			case 10: return 4;
			case 14: return 5;
			default: return figure(c) - 9 - (figure(c) > 10 ? 1 : 0);
		}
	}

	static int points(String c)
	{
		switch (figure(c))
		{
			case 14: return 11;
			case 10: return 10;
			case 13: return 4;
			case 12: return 3;
			case 11: return 2;
			default: return 0;
		}
	}

	/** Marriage values: hearts 100, spades 40, diamonds 80, clubs 60. */
	static int marriage(int colour)
	{
		return new int[] {100, 40, 80, 60}[colour - 15];
	}

	class Game
	{
		final Table table;
		final Peer[] seats;
		final Map<Peer, Integer> totals = new HashMap<Peer, Integer>();
		int round = 0;
		// the round
		final Map<Peer, List<String>> hands = new HashMap<Peer, List<String>>();
		final Map<Peer, Integer> scored = new HashMap<Peer, Integer>();
		List<String> musik1;
		List<String> musik2;
		Peer onMusik;
		Peer current;
		Peer bidder;
		int bid;
		boolean auctionOver;
		int contract;
		final Set<Peer> passed = new LinkedHashSet<Peer>();
		int atut = -1;
		final List<String> trick = new ArrayList<String>();
		final List<Peer> trickOwners = new ArrayList<Peer>();
		Peer taker;
		final Set<Peer> takeAllAnswers = new LinkedHashSet<Peer>();
		boolean takeAllRefused;
		int chosenMusik;
		boolean musikDone;
		/** The running totals after each round, by seat order. */
		final List<int[]> history = new ArrayList<int[]>();
		/** Players whose connection was lost, with the time their seat is kept until. */
		final Map<Peer, Long> away = new HashMap<Peer, Long>();

		Game(Table table)
		{
			this.table = table;
			table.started = true;
			List<Peer> s = new ArrayList<Peer>();
			for (Peer c : table.chairs)
			{
				if (c != null)
				{
					s.add(c);
					totals.put(c, 0);
				}
			}
			seats = s.toArray(new Peer[0]);
		}

		long time()
		{
			return table.gameTime;
		}

		/** The players who hold cards this round, in seat order. */
		List<Peer> active()
		{
			List<Peer> a = new ArrayList<Peer>();
			for (Peer p : seats)
			{
				if (p != onMusik)
				{
					a.add(p);
				}
			}
			return a;
		}

		Peer next(Peer p)
		{
			List<Peer> a = active();
			return a.get((a.indexOf(p) + 1) % a.size());
		}

		void deal()
		{
			List<String> deck = new ArrayList<String>();
			for (int colour = 15; colour <= 18; colour++)
			{
				for (int figure = 9; figure <= 14; figure++)
				{
					deck.add("" + figure + colour);
				}
			}
			java.util.Collections.shuffle(deck, random);
			hands.clear();
			scored.clear();
			passed.clear();
			auctionOver = false;
			chosenMusik = -1;
			musikDone = false;
			atut = -1;
			trick.clear();
			trickOwners.clear();
			taker = null;
			onMusik = seats.length == 4 ? seats[round % 4] : null;
			int handSize = seats.length == 2 ? 10 : 7;
			for (Peer p : active())
			{
				hands.put(p, new ArrayList<String>(deck.subList(0, handSize)));
				deck.subList(0, handSize).clear();
				scored.put(p, 0);
			}
			if (seats.length == 2)
			{
				musik1 = new ArrayList<String>(deck.subList(0, 2));
				musik2 = new ArrayList<String>(deck.subList(2, 4));
			}
			else
			{
				musik1 = new ArrayList<String>(deck);
				musik2 = null;
			}
			for (Peer p : seats)
			{
				if (onMusik != null)
				{
					p.send("122", onMusik.login);
				}
				sendCards(p);
			}
			// the dealer sits round by round; the next player who holds cards opens with 100
			int opener = round % seats.length;
			do
			{
				opener = (opener + 1) % seats.length;
			}
			while (seats[opener] == onMusik);
			bidder = seats[opener];
			bid = 100;
			table.toAll("103", bidder.login, 100, time());
			turn(next(bidder));
		}

		/** The player's own hand, the others' cards and the musik, which comes last. */
		void sendCards(Peer p)
		{
			p.send("116", hands.containsKey(p) ? hands.get(p).toArray() : new Object[0]);
			List<Object> others = new ArrayList<Object>();
			for (Peer o : active())
			{
				if (o != p)
				{
					others.add(table.seat(o));
					others.add(hands.get(o).size());
					others.addAll(hands.get(o));
				}
			}
			p.send("132", others.toArray());
			List<Object> musik = new ArrayList<Object>(musik1);
			if (musik2 != null)
			{
				musik.addAll(musik2);
			}
			p.send("117", musik.toArray());
		}

		void turn(Peer p)
		{
			current = p;
			// bots wait while a player is away
			if (p.bot() && away.isEmpty())
			{
				later(700, () -> {
					if (table.game == this && current == p && away.isEmpty())
					{
						botMove(p);
					}
				});
			}
		}

		/** A move of a client, or of a bot as if it had sent it. */
		void move(Peer p, int id, String[] a)
		{
			switch (id)
			{
				case 103:
					if (p == current && !auctionOver)
					{
						bidOrPass(p, a[0]);
					}
					break;
				case 104:
					if (p == bidder)
					{
						table.toOthers(p, "104", a[0], time());
						hands.get(p).addAll(a[0].equals("0") ? musik1 : musik2);
						chosenMusik = Integer.parseInt(a[0]);
					}
					break;
				case 105:
					if (p == bidder)
					{
						musikReturned(p, a);
					}
					break;
				case 106:
					if (p == bidder)
					{
						contract(p, a[0].equals("bomb") ? 0 : Integer.parseInt(a[0]));
					}
					break;
				case 107:
					if (p == current && hands.get(p).contains(a[0]))
					{
						play(p, a[0]);
					}
					break;
				case 113:
					if (p == current && trick.isEmpty())
					{
						takeAll(p);
					}
					break;
				case 114:
					if (taker != null && p != taker)
					{
						takeAllAnswer(p, a[0]);
					}
					break;
			}
		}

		void bidOrPass(Peer p, String value)
		{
			if (value.equals("pas"))
			{
				passed.add(p);
				if (passed.size() == active().size() - 1)
				{
					for (Peer w : active())
					{
						if (!passed.contains(w))
						{
							won(w);
						}
					}
					return;
				}
			}
			else
			{
				bid = Integer.parseInt(value);
				bidder = p;
			}
			table.toOthers(p, "103", p.login, value, time());
			Peer n = next(p);
			while (passed.contains(n))
			{
				n = next(n);
			}
			turn(n);
		}

		void won(Peer w)
		{
			bidder = w;
			auctionOver = true;
			table.toAll("123", w.login, time());
			if (seats.length > 2)
			{
				hands.get(w).addAll(musik1);
			}
			turn(w);
		}

		void musikReturned(Peer p, String[] a)
		{
			musikDone = true;
			if (seats.length == 2)
			{
				hands.get(p).remove(a[0]);
				hands.get(p).remove(a[1]);
				scored.put(p, scored.get(p) + points(a[0]) + points(a[1]));
				table.toOthers(p, "124", a[0], a[1], time());
			}
			else
			{
				Peer p1 = byLogin(a[0]);
				Peer p2 = byLogin(a[2]);
				hands.get(p).remove(a[1]);
				hands.get(p).remove(a[3]);
				hands.get(p1).add(a[1]);
				hands.get(p2).add(a[3]);
				table.toOthers(p, "124", table.seat(p1), a[1], table.seat(p2), a[3], time());
			}
		}

		Peer byLogin(String login)
		{
			for (Peer p : seats)
			{
				if (p.login.equals(login))
				{
					return p;
				}
			}
			return null;
		}

		void contract(Peer p, int value)
		{
			contract = value;
			table.toOthers(p, "106", value, time());
			if (value == 0)
			{
				// a bomb: the bidder gives the round up, the others score 60 each
				for (Peer o : active())
				{
					scored.put(o, o == p ? 0 : 60);
				}
				later(500, this::roundEnd);
				return;
			}
			turn(p);
		}

		void play(Peer p, String card)
		{
			int declared = -1;
			if (trick.isEmpty() && (figure(card) == 12 || figure(card) == 13)
				&& hands.get(p).contains("" + (25 - figure(card)) + colour(card)))
			{
				declared = colour(card);
				atut = declared;
				scored.put(p, scored.get(p) + marriage(declared));
			}
			hands.get(p).remove(card);
			trick.add(card);
			trickOwners.add(p);
			table.toOthers(p, "107", card, declared, time());
			if (trick.size() < active().size())
			{
				turn(next(p));
				return;
			}
			Peer winner = trickOwners.get(best());
			int sum = 0;
			for (String c : trick)
			{
				sum += points(c);
			}
			scored.put(winner, scored.get(winner) + sum);
			trick.clear();
			trickOwners.clear();
			table.toAll("126", winner.login, time(), 0);
			if (hands.get(winner).isEmpty())
			{
				later(500, this::roundEnd);
			}
			else
			{
				turn(winner);
			}
		}

		/** The index of the card that takes the trick: the highest trump, else the highest of the lead colour. */
		int best()
		{
			int best = 0;
			for (int i = 1; i < trick.size(); i++)
			{
				String c = trick.get(i);
				String b = trick.get(best);
				boolean trumps = colour(c) == atut && colour(b) != atut;
				boolean higher = colour(c) == colour(b) && rank(c) > rank(b);
				if (trumps || higher)
				{
					best = i;
				}
			}
			return best;
		}

		void takeAll(Peer p)
		{
			taker = p;
			takeAllAnswers.clear();
			takeAllRefused = false;
			table.toOthers(p, "113");
			for (Peer o : active())
			{
				if (o != p && o.bot())
				{
					takeAllAnswer(o, "Y");
				}
			}
		}

		void takeAllAnswer(Peer p, String answer)
		{
			taker.send("114", p.login, answer);
			takeAllAnswers.add(p);
			takeAllRefused |= answer.equals("N");
			if (takeAllAnswers.size() < active().size() - 1)
			{
				return;
			}
			Peer t = taker;
			taker = null;
			if (takeAllRefused)
			{
				turn(t);
				return;
			}
			for (Peer o : active())
			{
				for (String c : hands.get(o))
				{
					scored.put(t, scored.get(t) + points(c));
				}
				hands.get(o).clear();
			}
			later(500, this::roundEnd);
		}

		void roundEnd()
		{
			List<Object> scores = new ArrayList<Object>();
			Peer leader = null;
			for (Peer p : seats)
			{
				int points = scored.containsKey(p) ? scored.get(p) : 0;
				if (p == bidder && contract > 0)
				{
					points = points >= contract ? contract : -contract;
				}
				totals.put(p, totals.get(p) + points);
				scores.add(p.login);
				scores.add(totals.get(p));
				scores.add(points);
				scores.add(time());
				if (leader == null || totals.get(p) > totals.get(leader))
				{
					leader = p;
				}
			}
			table.toAll("125", scores.toArray());
			int[] row = new int[seats.length];
			for (int i = 0; i < seats.length; i++)
			{
				row[i] = totals.get(seats[i]);
			}
			history.add(row);
			round++;
			bidder = null;
			contract = 0;
			current = null;
			if (totals.get(leader) >= goal)
			{
				Peer winner = leader;
				later(2000, () -> gameEnd(winner));
			}
			else
			{
				later(1000, this::deal);
			}
		}

		void gameEnd(Peer winner)
		{
			List<Object> result = new ArrayList<Object>();
			for (Peer p : seats)
			{
				int[] s = stats.computeIfAbsent(p.login, k -> new int[5]);
				s[p == winner ? 1 : 2]++;
				s[0] += p == winner ? 10 : 0;
				result.add(p.login);
				result.add(totals.get(p));
				for (int v : s)
				{
					result.add(v);
				}
			}
			table.toAll("94", result.toArray());
			table.game = null;
			table.started = false;
			for (Peer m : table.members)
			{
				m.ready = m.bot();
			}
		}

		void escaped(Peer p)
		{
			long timeout = gameTimes[2];
			away.put(p, System.currentTimeMillis() + timeout);
			table.toOthers(p, "98", p.login);
			table.toOthers(p, "PLAYER_ESCAPED", p.login);
			later(timeout, () -> {
				if (table.game == this && away.containsKey(p))
				{
					giveUp(p);
				}
			});
		}

		/** The player leaves the game for good: it ends for those who stayed. */
		void giveUp(Peer p)
		{
			away.remove(p);
			stats.computeIfAbsent(p.login, k -> new int[5])[4]++;
			table.chairs[table.seat(p)] = null;
			table.members.remove(p);
			p.table = null;
			Peer leader = null;
			for (Peer o : seats)
			{
				if (o != p && (leader == null || totals.get(o) > totals.get(leader)))
				{
					leader = o;
				}
			}
			gameEnd(leader);
			if (!table.hasClients())
			{
				tables.remove(table);
				toRoom("T_T_R", table.name);
			}
		}

		int state()
		{
			if (!auctionOver)
			{
				return 3;
			}
			if (contract > 0)
			{
				return 7;
			}
			if (musikDone)
			{
				return 6;
			}
			return seats.length == 2 && chosenMusik < 0 ? 4 : 5;
		}

		/** The returning player gets the game as it stands. */
		void resume(Peer p)
		{
			away.remove(p);
			List<Object> players = new ArrayList<Object>();
			for (Peer o : seats)
			{
				int[] st = stats.computeIfAbsent(o.login, k -> new int[5]);
				players.add(o.login);
				players.add(table.seat(o));
				players.add(totals.get(o));
				players.add(!auctionOver && passed.contains(o) ? "pas" : o == bidder ? bid : -1);
				players.add(0);
				players.add(time());
				players.add(o == onMusik);
				for (int v : st)
				{
					players.add(v);
				}
			}
			p.send("127", players.toArray());
			Peer leads = trickOwners.isEmpty() ? current : trickOwners.get(0);
			String now = current != null ? current.login : bidder.login;
			p.send("130", contract, auctionOver ? table.seat(bidder) + 1 : 0, true, atut, now, bid, chosenMusik, leads != null ? leads.login : now);
			sendCards(p);
			List<Object> onTable = new ArrayList<Object>();
			for (int i = 0; i < trick.size(); i++)
			{
				onTable.add(table.seat(trickOwners.get(i)));
				onTable.add(trick.get(i));
			}
			p.send("129", onTable.toArray());
			List<Object> rounds = new ArrayList<Object>();
			rounds.add(seats.length);
			rounds.add(history.size());
			for (Peer o : seats)
			{
				rounds.add(table.seat(o));
			}
			for (int[] row : history)
			{
				for (int v : row)
				{
					rounds.add(v);
				}
			}
			p.send("135", rounds.toArray());
			if (!away.isEmpty())
			{
				List<Object> escaped = new ArrayList<Object>();
				for (Map.Entry<Peer, Long> e : away.entrySet())
				{
					escaped.add(e.getKey().login);
					escaped.add(Math.max(0, e.getValue() - System.currentTimeMillis()));
				}
				p.send("128", escaped.toArray());
			}
			if (taker != null)
			{
				p.send("113", taker.login, takeAllAnswers.contains(p));
			}
			p.send("93", state(), gameTimes[3]);
			table.toOthers(p, "200", p.login);
			table.toOthers(p, "PLAYER_RETURNED", p.login);
			if (away.isEmpty() && current != null)
			{
				turn(current);
			}
		}

		/** Bots pass but for the compulsory bid, take musik 0, give away their lowest cards and play the first legal card. */
		void botMove(Peer b)
		{
			List<String> hand = hands.get(b);
			hand.sort((x, y) -> rank(x) - rank(y));
			if (!auctionOver)
			{
				bidOrPass(b, "pas");
			}
			else if (contract == 0)
			{
				String[] give;
				if (seats.length == 2)
				{
					table.toOthers(b, "104", 0, time());
					hand.addAll(musik1);
					chosenMusik = 0;
					hand.sort((x, y) -> rank(x) - rank(y));
					give = new String[] {hand.get(0), hand.get(1)};
				}
				else
				{
					List<Peer> to = active();
					to.remove(b);
					give = new String[] {to.get(0).login, hand.get(0), to.get(1).login, hand.get(1)};
				}
				musikReturned(b, give);
				contract(b, bid);
			}
			else
			{
				play(b, legal(hand));
			}
		}

		/** The first card that follows suit, else a trump, else any. */
		String legal(List<String> hand)
		{
			for (String c : hand)
			{
				if (!trick.isEmpty() && colour(c) == colour(trick.get(0)))
				{
					return c;
				}
			}
			for (String c : hand)
			{
				if (!trick.isEmpty() && colour(c) == atut)
				{
					return c;
				}
			}
			return hand.get(0);
		}
	}
}
