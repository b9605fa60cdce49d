/*
 * Checks the rules that GameLogic computes, without Android. game builds the logic with one
 * GPlayer per login, a proxy UI that records each call as text in ui, and a server double that
 * collects each sent message in sent. server and move feed it incoming messages and this client's
 * own moves, running the worker once after each. The assertions read their results through last,
 * sent and the players' packs. legal sets a trick, a trump and a hand directly and reads what
 * enableCards leaves enabled.
 */
package pl.renrevio.thousand.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.renrevio.af.controller.Player;
import pl.renrevio.thousand.GUI.IUIController;
import pl.renrevio.thousand.communication.GameServerAdapter;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;
import pl.renrevio.thousand.communication.MessagesTypes.InternalMessage;
import pl.renrevio.thousand.controller.GameContext;
import pl.renrevio.thousand.utils.GPlayer;
import pl.renrevio.thousand.utils.GameOptions;
import pl.renrevio.thousand.utils.ILogger;

/**
 * The rules that the client computes itself: legal cards, bid and contract limits, the hand's
 * order, trump by marriage and the turn order. GameLogic is built as GameController builds it;
 * only the UI and the server are doubles.
 */
public class GameRulesTest
{
	/**
	 * Neither list is cleared when game runs again within one test, so the assertions read from
	 * the end: last finds the newest call and sent.get(size - 1) the newest message.
	 */
	private final List<String> ui = new ArrayList<String>();
	private final List<GameMessage> sent = new ArrayList<GameMessage>();
	private GameLogic logic;
	private GamePlayer[] players;

	/** The first login is this client; seats are 0, 1, ... in order. */
	private GameLogic game(boolean bomb, String... logins) throws Exception
	{
		players = new GamePlayer[logins.length];
		for (int i = 0; i < logins.length; i++)
		{
			Player player = new Player(logins[i]);
			player.setSit(i);
			players[i] = new GPlayer(player);
		}
		IUIController uic = (IUIController) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {IUIController.class}, (proxy, method, args) -> {
				// A call with arguments is stored as, for example, "displayAtut [15]", and one
				// without as its bare name; last only matches the name followed by a space, so
				// bare calls are checked with ui.contains.
				ui.add(method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
				return null;
			});
		ILogger logger = (ILogger) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {ILogger.class}, (proxy, method, args) -> null);
		GameServerAdapter server = new GameServerAdapter()
		{
			public void sendMessage(GameMessage message) { sent.add(message); }
			public void sendEmptyMessage(int id) { sent.add(new GameMessage(GameMessage.External, id)); }
		};
		logic = new GameLogic(players[0], players, uic, server, new GameContext(), () -> {}, logger);
		GameOptions options = new GameOptions();
		options.setBomb(bomb);
		options.setGameTime(600000);
		options.setTimeForMove(60000);
		options.setTimeout(60000);
		logic.setGameOptions(options);
		logic.start(false);
		Thread.sleep(200); // the worker's thread marks it running
		return logic;
	}

	/** A message from the server, processed as the Controller loop does it. */
	private void server(int id, Object... params)
	{
		logic.process(new GameMessage(GameMessage.External, id, params));
		// Each message is followed by one run of the worker, so the assertions right after a call
		// see its result.
		logic.executeWorkerThread();
	}

	/** A move of this client, as UIController hands it to the logic. */
	private void move(int id, Object... params)
	{
		logic.process(new GameMessage(GameMessage.Internal, id, params));
		logic.executeWorkerThread();
	}

	/** Two players: a deals K and Q of hearts; b holds the other cards; the musiks follow. */
	private void dealTwo()
	{
		// This client gets ten cards, and CARD_PACKS carries ten more after its two leading
		// parameters; taking musik 0 later brings the hand to twelve.
		server(InputMessage.CARD_PACK, "915", "1115", "1215", "1315", "1415", "1016", "1116", "1216", "917", "1017");
		server(InputMessage.CARD_PACKS, "1", "10", "1015", "916", "1316", "1416", "1117", "1217", "1317", "1417", "918", "1018");
		server(InputMessage.MUS_PACK, "1118", "1218", "1318", "1418");
	}

	private String last(String name)
	{
		// Searches from the newest entry, so after several games in one test the latest call wins;
		// null means no call of that name with arguments.
		for (int i = ui.size() - 1; i >= 0; i--)
		{
			if (ui.get(i).startsWith(name + " "))
			{
				return ui.get(i).substring(name.length() + 1);
			}
		}
		return null;
	}

	private String hand(CardPack pack)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pack.size(); i++)
		{
			sb.append(sb.length() == 0 ? "" : " ").append(pack.get(i).getCardHash());
		}
		return sb.toString();
	}

	private String enabled(CardPack pack)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pack.size(); i++)
		{
			if (pack.get(i).isEnable())
			{
				sb.append(sb.length() == 0 ? "" : " ").append(pack.get(i).getCardHash());
			}
		}
		return sb.toString();
	}

	/** Plays the given cards into the trick and returns which cards of the hand may follow. */
	private String legal(int atut, String[] trick, String... hand)
	{
		GameContext gc = new GameContext();
		// The logic's own trick is reused, so it is cleared to keep cards from an earlier legal
		// call out; card i is added with i + 1 as its second argument.
		logic.tricks.clear();
		for (int i = 0; i < trick.length; i++)
		{
			logic.tricks.add(gc.createCard(trick[i]), i + 1);
		}
		// -1 means no trump, the value the trump test asserts while none is set.
		logic.atut = atut;
		CardPack pack = gc.createCardPack();
		for (String c : hand)
		{
			pack.add(gc.createCard(c));
		}
		logic.enableCards(pack);
		return enabled(pack);
	}

	@Test
	public void enableCardsFollowsBeatsTrumpsAndOvertrumps() throws Exception
	{
		game(true, "a", "b", "c");
		String[] none = {};
		assertEquals("any card on an empty trick", "916 1415 917", legal(-1, none, "916", "1415", "917"));
		// With lead 1016, both 916 and 1416 share its colour, but only 1416 ranks above it in the
		// order checked in the sorting test, so it alone is legal. Against 1416 nothing can win,
		// so both cards of its colour stay legal.
		assertEquals("follow suit and beat", "1416", legal(-1, new String[] {"1016"}, "916", "1416", "1315"));
		assertEquals("follow suit when it cannot beat", "916 1316", legal(-1, new String[] {"1416"}, "916", "1316", "1415"));
		assertEquals("trump without the lead colour", "915", legal(15, new String[] {"1016"}, "915", "1417"));
		assertEquals("any card without lead colour or trump", "917 1418", legal(15, new String[] {"1016"}, "917", "1418"));
		String[] trumped = {"1016", "1115"};
		// After 1115 has trumped the lead, 916 must still follow colour though it cannot win.
		// Without colour 16, only 1415 ranks above 1115. In the last case 915 stays legal as the
		// only trump.
		assertEquals("follow suit after a trump", "916", legal(15, trumped, "916", "1415", "1317"));
		assertEquals("overtrump", "1415", legal(15, trumped, "915", "1415", "1317"));
		assertEquals("any trump when none is higher", "915", legal(15, trumped, "915", "1317"));
	}

	@Test
	public void bidLimitsStartTenAboveTheHighestBidAndEndAtTheHandsPoints() throws Exception
	{
		game(true, "a", "b");
		dealTwo();
		// b opens at 100, so the lowest bid offered is 110.
		server(InputMessage.BID, "b", "100", "590000");
		// 120 and the hearts marriage of 100
		assertEquals("[110, 220, true, false]", last("displayBidDialog"));
		move(InternalMessage.BID, 130);
		assertEquals("130", sent.get(sent.size() - 1).getStringParam(0));
		server(InputMessage.BID, "b", "140", "580000");
		// b's 140 lifts the lowest offered bid to 150, while the upper limit stays at 220.
		assertEquals("[150, 220, true, false]", last("displayBidDialog"));
	}

	/** a opens with 100 or raises b's 100 to 110, wins, takes musik 0 and returns two cards. */
	private String contractAfter(boolean bomb, boolean raise) throws Exception
	{
		game(bomb, "a", "b");
		dealTwo();
		if (raise)
		{
			server(InputMessage.BID, "b", "100", "590000");
			move(InternalMessage.BID, 110);
		}
		else
		{
			server(InputMessage.BID, "a", "100", "590000");
		}
		server(InputMessage.BID_WINNER, "a", "580000");
		assertTrue(ui.contains("displayMusikChooseBox"));
		move(InternalMessage.CHOOSE_MUS, 0);
		CardPack cards = players[0].getCards();
		// Ten dealt cards plus the two of musik 0 make twelve; giving back the last two brings the
		// hand to ten.
		assertEquals(12, cards.size());
		move(InternalMessage.RETURN_MUS, cards.get(cards.size() - 1), cards.get(cards.size() - 2));
		assertEquals(10, cards.size());
		return last("displayContractDialog");
	}

	@Test
	public void contractLimitsOfferBombOnlyAtOneHundred() throws Exception
	{
		// Only a contract at the opening 100 with bombs on offers the bomb. Raising to 110 lifts
		// the lowest contract to 110 and clears the flag, and with bombs off the flag is false at
		// 100.
		assertEquals("[100, 220, true]", contractAfter(true, false));
		assertEquals("[110, 220, false]", contractAfter(true, true));
		assertEquals("[100, 220, false]", contractAfter(false, false));
	}

	@Test
	public void handIsSortedByColourThenRankAndRanksRunNineToAce() throws Exception
	{
		game(true, "a", "b");
		server(InputMessage.CARD_PACK, "918", "1315", "1417", "915", "1015", "1116", "1215", "1317", "1418");
		// The nine cards come back grouped by colour 15, 16, 17, 18 and, within a colour, highest
		// first, for example 1015 1315 1215 915.
		assertEquals("1015 1315 1215 915 1116 1417 1317 1418 918", hand(players[0].getCards()));
		GameContext gc = new GameContext();
		String[] ascending = {"916", "1116", "1216", "1316", "1016", "1416"};
		for (int i = 1; i < ascending.length; i++)
		{
			Card low = gc.createCard(ascending[i - 1]);
			Card high = gc.createCard(ascending[i]);
			assertEquals(ascending[i] + " beats " + ascending[i - 1], 1, GameLogic.figureComparator.compare(high, low));
			assertEquals(-1, GameLogic.figureComparator.compare(low, high));
		}
	}

	/** a wins at 100 with musik 0 and returns two cards; the tricks then begin. */
	private CardPack playAsBidder() throws Exception
	{
		game(true, "a", "b");
		dealTwo();
		server(InputMessage.BID, "a", "100", "590000");
		server(InputMessage.BID_WINNER, "a", "580000");
		move(InternalMessage.CHOOSE_MUS, 0);
		CardPack cards = players[0].getCards();
		// Giving back these two keeps KIER's king and queen in hand for the trump cases below.
		move(InternalMessage.RETURN_MUS, cards.get(Card.Figure.JACK, Card.Color.TREFL), cards.get(Card.Figure.QUIN, Card.Color.TREFL));
		move(InternalMessage.CONTRACT, 100);
		return cards;
	}

	@Test
	public void leadingAKingOrQueenWithItsPartnerSetsTrump() throws Exception
	{
		CardPack cards = playAsBidder();
		// Led while its queen is still in hand, the king makes KIER the trump, shows it as 15 and
		// is sent as 1315.
		move(InternalMessage.THROW_CARD, cards.get(Card.Figure.KING, Card.Color.KIER));
		assertEquals(Card.Color.KIER, logic.atut);
		assertEquals("[15]", last("displayAtut"));
		assertEquals("1315", sent.get(sent.size() - 1).getStringParam(0));

		cards = playAsBidder();
		move(InternalMessage.THROW_CARD, cards.get(Card.Figure.NINE, Card.Color.KARO));
		server(InputMessage.THROWN_CARD, "1117", "-1", "570000");
		server(InputMessage.TRICKS_WINNER, "b", "560000", "0");
		server(InputMessage.THROWN_CARD, "1015", "-1", "550000");
		move(InternalMessage.THROW_CARD, cards.get(Card.Figure.QUIN, Card.Color.KIER));
		assertEquals("a queen played second sets nothing", -1, logic.atut);
		server(InputMessage.TRICKS_WINNER, "a", "540000", "0");
		move(InternalMessage.THROW_CARD, cards.get(Card.Figure.KING, Card.Color.KIER));
		assertEquals("a king whose queen is gone sets nothing", -1, logic.atut);
		server(InputMessage.THROWN_CARD, "916", "-1", "530000");
		server(InputMessage.TRICKS_WINNER, "b", "520000", "0");
		// The second parameter carries the opponent's trump: 17 here against -1 in the earlier
		// messages.
		server(InputMessage.THROWN_CARD, "1217", "17", "510000");
		assertEquals("the opponent's trump arrives with its card", Card.Color.KARO, logic.atut);
	}

	@Test
	public void nextPlayerSkipsPassedPlayersAndThePlayerOnTheMusik() throws Exception
	{
		game(true, "a", "b", "c", "d");
		for (GamePlayer p : players)
		{
			// With -1 on every seat, none counts as passed; seat 1 on the musik and seat 2's bid
			// of 0 are what make them skipped below.
			p.setBid(-1);
		}
		assertSame(players[1], logic.nextPlayer(players[0]));
		assertSame("wraps to seat 0", players[0], logic.nextPlayer(players[3]));
		players[1].setOnMus(true);
		players[2].setBid(0);
		assertSame(players[3], logic.nextPlayer(players[0]));

		game(true, "a", "b", "c");
		for (GamePlayer p : players)
		{
			p.setBid(-1);
		}
		assertSame("empty seat 3 is stepped over", players[0], logic.nextPlayer(players[2]));
	}
}
