/*
 * Drives one player's client through a card game round by round, from bidding and the talon (mus)
 * through declaring a contract and throwing cards to scoring. Server events come in through
 * methods such as bid, bidWinner, cardThrown, tricksWinner and roundEnd. The local player's
 * actions come in through the on* methods, which update the same state and forward the move to the
 * GameServerAdapter. Both paths share the current player, the mus packs, the tricks on the table,
 * the contract and the trump, and lock card packs and tricks around each access. Each phase change
 * swaps the worker's processor through setProcessor, so start must run before any of them, and
 * update advances the clocks chosen by timerMode.
 */
package pl.renrevio.thousand.logic;

import java.util.Vector;

import pl.renrevio.thousand.GUI.IUIController;
import pl.renrevio.thousand.communication.GameServerAdapter;
import pl.renrevio.thousand.processors.ProcessorFactory;
import pl.renrevio.thousand.utils.ClientOptions;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.utils.GameOptions;
import pl.renrevio.thousand.utils.IGameContext;
import pl.renrevio.thousand.utils.ILogger;
import pl.renrevio.thousand.utils.Timer;

public class GameLogic 
{
	/**
	 * Talon packs: the two-pack setMus fills both, the one-pack form leaves mus2 null, which
	 * musikReturned and returnMusik check before touching it.
	 */
	private CardPack mus1 = null;
	private CardPack mus2 = null;
		
	/**
	 * Player whose turn it is; set to null once a trick is full and until tricksWinner names who
	 * leads, and after timeExpired.
	 */
	private GamePlayer currPlayer = null;
	/**
	 * Created on the first playerEscaped and rebuilt by setEscapedPlayers; becoming non-empty
	 * switches timing to ESCAPE_TIME_MODE and becoming empty switches it back.
	 */
	private Vector escapedPlayers = null; 
	private GameOptions gameOptions = null;
	private ClientOptions clientOptions = null;
	private Worker worker = null;
	private ProcessorFactory processorFactory;
	/**
	 * Processor type that was active before the last real change; playerReturned restores it,
	 * undoing the InterruptProcessor set by displayEscapedPlayers.
	 */
	private int prevProcessor;
	private final Timer timer = new Timer();
	/**
	 * Two seats that receive the redistributed talon cards, filled by startRedistributingMus and
	 * read then cleared by returnMusik.
	 */
	private int[] musAddressee = null;
	/**
	 * Trump color, -1 for none; set from a report card led by this player or from the value the
	 * server sends with cardThrown, and reset by resetAfterRound.
	 */
	protected int atut = -1;
	/**
	 * Declared contract, -1 until one is declared; resumeGame shows it only when both it and
	 * bidWinner are non-negative.
	 */
	protected int contract = -1;
	private int bidWinner = -1;
 
	private final Vector roundsScores = new Vector();
	private final TakeAllData takeAllData = new TakeAllData();
	
	/**
	 * Chooses in update whether elapsed time is taken from the current player's clocks or from
	 * every escaped player's return time.
	 */
	protected int timerMode;
			
	protected static final int GAME_TIME_MODE = 10;
	protected static final int ESCAPE_TIME_MODE = 11;
	/**
	 * Index of the talon taken in a two-player game, 0 for mus1; resumeGame uses it to pick which
	 * pack to lay on the table in RETURNMUS_STATE.
	 */
	private int chosenMus = -1;
	/**
	 * While true, setMus stores the talon without starting a round, leaving the table rebuild to
	 * resumeGame, which clears the flag.
	 */
	private boolean resuming = false;

	protected final GamePlayer thisPlayer;
	protected final GamePlayer[] players;
	protected final Tricks tricks;
	private Tricks previousTricks;
	
	private final IUIController uicontroller;
	private final GameServerAdapter server;
	private IGameContext gContext;
	private final IFrameworkAdapter frameworkAdapter;
	
	/**
	 * Cards that make a full trick: 3 with four players, since nextPlayer skips whoever is on mus,
	 * otherwise one per player.
	 */
	private int throwingPlayersCount;
	
	/**
	 * Values of the currentState argument of resumeGame; only BID_STATE through TRICKS_STATE
	 * select a branch there.
	 */
	private static final class GameState
	{
		public static final int INIT_STATE = 2;
		public static final int BID_STATE = 3;
		public static final int CHOOSEMUS_STATE = 4;
		public static final int RETURNMUS_STATE = 5;
		public static final int CONTRACT_STATE = 6;
		public static final int TRICKS_STATE = 7;
	}
		
	/**
	 * State of a take-all claim: the claiming player, whether the claim was answered, and whether
	 * claims are allowed at all. reset clears the claim but never touches takeAllAvailable, which
	 * only takeAllResponse and setConfig change.
	 */
	private class TakeAllData
	{
		public GamePlayer taker = null;
		public boolean responded = false;
		public boolean takeAllAvailable = true;
		
		public void reset()
		{
			taker = null;
			responded = false;				
		}
	}
	
	/**
	 * Starts with default option objects and a default processor factory, which the setters can
	 * replace before start, and registers itself with the UI controller.
	 */
	public GameLogic(GamePlayer thisPlayer, GamePlayer[] players, IUIController uicontroller, GameServerAdapter serverAdapter, IGameContext gc, IFrameworkAdapter fa, ILogger logger)
	{
		super();
		
		gameOptions = new GameOptions();
		clientOptions = new ClientOptions();
		processorFactory = new ProcessorFactory();
		
		GLogger.init(logger);
				
		this.thisPlayer = thisPlayer;
		this.players = players;
		this.tricks = gc.createTricks();
		this.previousTricks = gc.createTricks();		
		this.uicontroller = uicontroller;
		this.server = serverAdapter;
		this.gContext = gc;
		this.frameworkAdapter = fa;
		// Example: four players give 3 cards per trick, three give 3, two give 2.
		this.throwingPlayersCount = (players.length == 4 ? 3 : players.length);
		
		this.uicontroller.setLogic(this);
	}
	
	public void setGameOptions(GameOptions go)
	{
		gameOptions = go;
	}
	
	public void setClientOptions(ClientOptions co)
	{
		clientOptions = co;
	}
	
	public void setProcessorFactory(ProcessorFactory factory)
	{
		this.processorFactory = factory;
	}
	
	public GamePlayer getThisPlayer()
	{
	    return thisPlayer;
	}
	
	public GamePlayer[] getPlayers()
	{
	    return players;
	}
	
	public IGameContext getGameContext()
	{
	    return gContext;
	}
	
	public IUIController getUIController()
	{
	    return uicontroller;
	}
	
	/**
	 * Loads every player's game, move and return clocks from the options, then creates the worker
	 * before setProcessor, which dereferences it. A rejoining client starts with ReturnProcessor
	 * and keeps resuming set so setMus does not start a fresh round.
	 */
	public void start(boolean resume)
	{
		for (int i = 0; i < players.length; i++)
		{
			players[i].setGameTime(gameOptions.getGameTime());				
			players[i].setMoveTime(gameOptions.getTimeForMove());
			players[i].setReturnTime(gameOptions.getTimeout());
		}
	    
	    resuming = resume;
	    worker = gContext.createWorker(this);
	    setProcessor(resume ? ProcessorFactory.ReturnProcessor : ProcessorFactory.InitProcessor);
	    worker.start();        
	    
	    uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);
	    uicontroller.lockUI();	    
	}
	 
	public void executeWorkerThread()
	{
		if (worker != null)
		{
			worker.executeWorkerThread();
		}		
	}
	
	public void stop()
	{
	    if (worker != null)
	    {
		    worker.stop();	        
		    worker = null;
	    }
	}
	
	public void clientOptionsRequired()
	{
		server.setClientOptions(clientOptions);
	}
			
	/**
	 * The local hand is sorted and every card made selectable.
	 */
	public void setCardPack(CardPack pack)
	{
		pack.sort(colorComparator);
		pack.enableAllCards();
		thisPlayer.setCards(pack);
	}
		
	/**
	 * Other players' hands are sorted but their enabled state is left as given; an unknown seat is
	 * only logged.
	 */
	public void setCardPack(CardPack pack, int sit)
	{
		GamePlayer player = getPlayer(sit);
		if (player != null)
		{
			GLogger.debug("Ustawiam karty dla gracza " + player.getLogin() + " karty:" + pack);

			pack.sort(colorComparator);
			player.setCards(pack);			
		}
		else
		{
		    GLogger.error("Nie znaleziono gracza na podanym krzesle: " + sit);
		}
	}
	
	/**
	 * Marks each player whose login matches and clears the flag on all others, so at most one flag
	 * survives when logins are distinct.
	 */
	public void setOnMus(String player)
	{
		for (int i = 0; i < players.length; i++)
		{
			players[i].setOnMus(players[i].getLogin().equals(player));
		}		
	}
	
	/**
	 * Single-talon form: each player already flagged by setOnMus gets this pack as cards, and the
	 * round starts unless a resume is in progress.
	 */
	public void setMus(CardPack mus)
	{
		GLogger.debug("Size:" + mus.size());
		
		this.mus1 = mus;
		this.mus2 = null;
		
		mus1.sort(colorComparator);
		
		for (int i = 0; i < players.length; i++)
		{
			if (players[i].isOnMus())
			{
				players[i].setCards(mus);
			}
		}
		
		if (!resuming)
		{
		    startRound();
		}
	}
	
	public void setMus(CardPack mus1, CardPack mus2)
	{
		GLogger.debug("Mus1:" + mus1.size() + ", Mus2:" + mus2.size());
		
		this.mus1 = mus1;
		this.mus2 = mus2;
		
		this.mus1.sort(colorComparator);
		this.mus2.sort(colorComparator);
		
		if (!resuming)
		{
		    startRound();
		}
	}
	
	/**
	 * A bid by another player: the turn passes through nextPlayer, whose bid is reset to BID_NONE
	 * so the display shows them as still deciding. If the turn reaches the local player, the bid
	 * dialog opens and the move clock refills. Unknown logins are ignored.
	 */
	public void bid(String login, int bidValue)
	{

		GamePlayer gp = getPlayer(login);
		if (gp != null)
		{			
			timer.Stop();
			currPlayer = nextPlayer(gp);
			gp.setBid(bidValue);
			currPlayer.setBid(Constants.BID_NONE);
			
			uicontroller.displayBids();
			uicontroller.setCurrentPlayer(currPlayer.getSit());
			
			if (currPlayer == thisPlayer)
			{
				startBidding();
				thisPlayer.setMoveTime(gameOptions.getTimeForMove());
			}
			
			timer.Start();
		}
	}

	/**
	 * Ends bidding. With more than two players the single talon goes to the table for everyone but
	 * the winner, and fresh copies of its cards are added to the winner's hand. With two players
	 * the local winner instead chooses between the two talons.
	 */
	public void bidWinner(String login)
	{
		GamePlayer gp = getPlayer(login);		
		if (gp != null)
		{
			timer.Stop();			
			currPlayer = gp;
			
			uicontroller.hideBids();
			uicontroller.displayMus();
			uicontroller.setCurrentPlayer(currPlayer.getSit());
			
			if (players.length > 2)
			{
				synchronized(tricks)
				{
					if (!thisPlayer.getLogin().equals(login))
					{
						for (int i = 0; i < mus1.size(); i++)
						{
							Card musCard = mus1.get(i);
							musCard.setRevers(false);
							// Talon cards are placed on the table with owner seat 0.
							tricks.add(musCard, 0);
						}				
					}
				}
				synchronized(currPlayer.getCards())
				{
					for (int i = 0; i < mus1.size(); i++)
					{
						Card musCard = mus1.get(i);
						currPlayer.getCards().add(gContext.createCard(musCard.getFigure(), musCard.getColor(), false));
					}				
				}				
			}			
						
			if (currPlayer == thisPlayer)
			{
				if (players.length == 2)
				{
					startChoosingMus();					
				}
				else
				{
					startRedistributingMus();						
				}
				thisPlayer.setMoveTime(gameOptions.getTimeForMove());
			}

			timer.Start();
		}
		else
		{
		    GLogger.error("Nierozpoznano gracza o loginie: " + login);
		}
	}
			
	/**
	 * Contract declared by another player: clearing every bid ends the bid display, and play
	 * switches to throwing.
	 */
	public void contract(int contract)
	{
		this.contract = contract;
		uicontroller.displayContract(currPlayer.getSit(), contract);
		
		for (int i = 0; i < players.length; i++)
		{
			players[i].setBid(Constants.BID_NONE);
		}
												
		setProcessor(ProcessorFactory.ThrowProcessor);
	}
	
	/**
	 * Another player picked a talon; showCards 1 also lays it on the table for the local player to
	 * see.
	 */
	public void chosenMus(int musIndex)
	{
	    GLogger.debug("");
	    
		doMusChosen(musIndex, 1);
	}
	
	/**
	 * Another player redistributed the talon: the two cards move from the declarer's hand to seats
	 * sit1 and sit2, and each receiving hand is resorted. The talons are turned back over, the
	 * table is cleared, and the local hand's reverse flag is cleared.
	 */
	public void musikReturned(int sit1, Card c1, int sit2, Card c2)
	{
		synchronized (mus1)
		{
			mus1.setRevers(true);
		}
		
		if (mus2 != null)
		{
			synchronized (mus2)
			{
				mus2.setRevers(true);
			}			
		}
		
		synchronized(tricks)
		{
			tricks.clear();				
		}

		CardPack cards;
		Card card1;
		Card card2; 
		synchronized (cards = currPlayer.getCards())
		{
			card1 = cards.removeCard(c1.getFigure(), c1.getColor());
			card2 = cards.removeCard(c2.getFigure(), c2.getColor());
		}
		GamePlayer p1 = getPlayer(sit1);
		GamePlayer p2 = getPlayer(sit2);
		synchronized (cards = p1.getCards())
		{
			cards.add(card1);
			cards.sort(colorComparator);
		}
		synchronized (cards = p2.getCards())
		{
			cards.add(card2);
			cards.sort(colorComparator);			
		}


		synchronized (cards = thisPlayer.getCards())
		{
		    cards.setRevers(false);
		}
				
		uicontroller.hideMus();
	}
	
	/**
	 * Two-player form: the returned cards simply leave the declarer's hand, since nobody else
	 * receives them.
	 */
	public void musikReturned(Card c1, Card c2)
	{
		synchronized (mus1)
		{
			mus1.setRevers(true);
		}
		
		if (mus2 != null)
		{
			synchronized (mus2)
			{
				mus2.setRevers(true);
			}			
		}
		
		synchronized(tricks)
		{
			tricks.clear();				
		}		
		
		CardPack cards;
		synchronized (cards = currPlayer.getCards())
		{
			cards.removeCard(c1.getFigure(), c1.getColor());
			cards.removeCard(c2.getFigure(), c2.getColor());
		}
				
		uicontroller.hideMus();
	}

	
	/**
	 * A card thrown by another player is looked up in the current player's hand by figure and
	 * color, and that hand's card goes on the table. An atut of -1 keeps the current trump. Any
	 * throw closes the take-all dialog and drops a pending claim.
	 */
	public void cardThrown(Card card, int atut)
	{
		GLogger.debug("Gracz: " + currPlayer.getLogin() + " karta:" + card.getCardHash());
		
		Card c;
		synchronized (currPlayer.getCards())
		{
			c = currPlayer.getCards().removeCard(card.getFigure(), card.getColor());
		}
				
		int tricksCount;
		synchronized (tricks)
		{
			if (c != null)
			{
				tricks.add(c, currPlayer.getSit());
			}
			else
			{
			    GLogger.error("Nie znaleziono karty " + card.getCardHash() + " u gracza " + currPlayer.getLogin());
			}
			tricksCount = tricks.size();				
		}
				
		if (atut != -1)
		{
			this.atut = atut;
		}
		
		timer.Stop();
		
		setProcessor(ProcessorFactory.ThrowProcessor);
		
		uicontroller.hideTakeAllDialog();
		takeAllData.reset();				
				uicontroller.displayAtut(this.atut);		
		
		// Example: with four players the third card fills the trick, so nobody is current until
		// tricksWinner arrives.
		if (tricksCount == this.throwingPlayersCount)
		{
			currPlayer = null;
			uicontroller.setCurrentPlayer(-1);			
		}
		else
		{
			currPlayer = nextPlayer(currPlayer);
			uicontroller.setCurrentPlayer(currPlayer.getSit());							
			if (currPlayer == thisPlayer)
			{
				startThrowing();
				thisPlayer.setMoveTime(gameOptions.getTimeForMove());				
			}
			else
			{
				timer.Start();
			}			
		}		

	}
	
	/**
	 * The finished trick is copied into previousTricks before the table is cleared. The one-second
	 * sleep on the calling thread keeps the full trick visible before the winner, who leads next,
	 * takes the turn.
	 */
	public void tricksWinner(String login, long time)
	{
		GamePlayer gp = getPlayer(login);
		if (gp != null)
		{
      setPrevTricksFromTricks();
      uicontroller.setPrevTricks(previousTricks);
      
			gp.setGameTime(time);
			try
			{
			    Thread.sleep(1000);
			}
			catch (InterruptedException ie)
			{}		
			
			synchronized(tricks)
			{
				tricks.clear();
			}
			
			currPlayer = gp;		
			uicontroller.setCurrentPlayer(currPlayer.getSit());
			
			if (currPlayer == thisPlayer)
			{
				startThrowing();
				thisPlayer.setMoveTime(gameOptions.getTimeForMove());															
			}
			else
			{
				timer.Start();				
			}
		}
	}
		
	/**
	 * The arrays run in parallel by index. The round's scores are stored by seat and appended to
	 * the history, then the round state is reset and the init processor awaits the next deal.
	 */
	public void roundEnd(String[] logins, int[] roundScores, int[] thisRoundScores, long[] times)
	{
		GLogger.debug("ROUND _END");
	    timer.Stop();
		
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException ie)
		{}
		
		// A seat that gets no score in this round keeps SCORE_NONE. The array assumes at most four
		// seats, numbered 0 to 3.
		int[] scores = new int[] {Constants.SCORE_NONE, Constants.SCORE_NONE, Constants.SCORE_NONE, Constants.SCORE_NONE};
		for (int i = 0; i < logins.length; i++)
		{
			GamePlayer gp = getPlayer(logins[i]);
			if (gp != null)
			{
				scores[gp.getSit()] = roundScores[i];
				gp.setGameTime(times[i]);
				gp.setRoundScore(roundScores[i]);				
				gp.setThisRoundScore(thisRoundScores[i]);
			}
		}
		synchronized(this.roundsScores)
		{
			this.roundsScores.addElement(scores);						
		}
		
		resetAfterRound();
		
		setProcessor(ProcessorFactory.InitProcessor);		
		
		uicontroller.displayRoundSummary();
	}
	
	/**
	 * Each scores row holds six stats in order: game score, rank, wins, losses, ties and escapes.
	 * Rows are applied only when there is one row per login and the first row has six entries;
	 * null logins are skipped. A failing framework callback is logged and does not stop the
	 * shutdown.
	 */
	public void gameEnd(String[] logins, int[][] scores)
	{
	    GLogger.debug("GAME_END");
	    
		try
		{
			frameworkAdapter.playerFinishedGame();
		}
		catch (Exception ex)
		{	
		    GLogger.error("Blad podczas wywolania playerFinishedGame, " + ex.getMessage());
		}
		
		for (int i = 0; i < logins.length; i++)
		{
		    if (logins[i] != null)
		    {
		    	GamePlayer gp = getPlayer(logins[i]);
		    	if (gp != null && scores.length == logins.length && scores[0].length == 6)
		    	{
		    		gp.setGameScore(scores[i][0]);
		    		gp.setRank(scores[i][1]);
		    		gp.setWins(scores[i][2]);
		    		gp.setLoses(scores[i][3]);
		    		gp.setTies(scores[i][4]);
		    		gp.setEscapes(scores[i][5]);	
		    	}
		    }
		}
		
	    stop();
	    uicontroller.displayGameEndDialog();
	}
	
	/**
	 * Current player claims all remaining tricks; the hand is sorted for display, and a player on
	 * mus is not asked to respond.
	 */
	public void takeAll()
	{
		setProcessor(ProcessorFactory.TakeAllProcessor);

		// posortuj karty
		synchronized (currPlayer.getCards())
		{
			currPlayer.getCards().sort(colorComparator);
		}
		
		if (!thisPlayer.isOnMus())
		{
			uicontroller.displayTakeAllDialog(currPlayer.getSit());
		}		
	}
	
	/**
	 * Responses other than TAKE_ALL_IGNORE and TAKE_ALL_NO leave the claim and the processor as
	 * they are. Afterwards the take-all menu entry is offered only to a local current player while
	 * claims are allowed and none is pending.
	 */
	public void takeAllResponse(String login, int resp)
	{
		GamePlayer gp = getPlayer(login);
		if (gp != null)
		{
		    uicontroller.takeAllResponse(gp.getSit(), resp);
		    
			// TAKE_ALL_IGNORE clears the claim and turns take-all off for the rest of the round.
			// TAKE_ALL_NO only clears the claim.
			if (resp == Constants.TAKE_ALL_IGNORE)
			{
				this.takeAllData.reset();
				this.takeAllData.takeAllAvailable = false;
				setProcessor(ProcessorFactory.ThrowProcessor);
			}
			else if (resp == Constants.TAKE_ALL_NO)
			{
				this.takeAllData.reset();
				setProcessor(ProcessorFactory.ThrowProcessor);
			}
						
			if (thisPlayer == currPlayer)
			{
				if (takeAllData.takeAllAvailable && takeAllData.taker == null)
				{
					uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY | IUIController.MENU_TAKE_ALL);
				}	
				else
				{
					uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);				
				}
			}
			else
			{
				uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);				
			}
		}
	}
	
	/**
	 * Resume data is applied only when login and seat agree. stats holds five entries: rank, wins,
	 * losses, ties and escapes.
	 */
	public void setPlayerConfig(String login, int sit, int totalScore, int bid, boolean isOnMus, long gameTime, int[] stats)
	{
		GamePlayer gp = getPlayer(login);
		if (gp != null && gp.getSit() == sit)
		{
			gp.setGameScore(totalScore);
			gp.setBid(bid);
			gp.setOnMus(isOnMus);				
			gp.setGameTime(gameTime);					
			gp.setRank(stats[0]);
			gp.setWins(stats[1]);
			gp.setLoses(stats[2]);
			gp.setTies(stats[3]);
			gp.setEscapes(stats[4]);	
			
		}	
		else
		{
		    GLogger.error("Nierozpoznany login gracza lub nieprawidlowy numer krzesla! " + login + " " + sit);
		}
	}
	
	/**
	 * Example: sits {2, 0} and a row {120, 60} give the round {60, SCORE_NONE, 120, SCORE_NONE}.
	 */
	public void setRoundsScores(int[] sits, int[][] scores)
	{
		this.roundsScores.removeAllElements();
		
		for (int i = 0; i < scores.length; i++)
		{
			// The same SCORE_NONE filler marks seats with no score. sits[j] picks which column of
			// scores[i] goes to which seat.
			int[] round = new int[] {Constants.SCORE_NONE, Constants.SCORE_NONE, Constants.SCORE_NONE, Constants.SCORE_NONE};
			for (int j = 0; j < sits.length; j++)
			{
				round[sits[j]] = scores[i][j];
			}
			roundsScores.addElement(round);
		}
	}
	
	/**
	 * A repeated escape does not add the player twice. Only the first escapee starts the escape
	 * timer, and displayEscapedPlayers switches to the interrupt processor, so prevProcessor keeps
	 * the processor that was active before.
	 */
	public void playerEscaped(String login)
	{
	    GLogger.debug("Uciekl " + login);
		GamePlayer gp = getPlayer(login);
		if (gp == null)
		{
		    GLogger.error("Gracz " + login + " nie zostal rozpoznany!");
		}
		else
		{
			gp.setEscaped(true);		
			gp.setReturnTime(gameOptions.getTimeout());
			
			if (escapedPlayers == null)
			{
				escapedPlayers = new Vector();
			}
			if (!escapedPlayers.contains(gp))
			{
				escapedPlayers.addElement(gp);				
			}
			if (escapedPlayers.size() == 1)
			{
				timerMode = ESCAPE_TIME_MODE;
				timer.Start();
			}
			displayEscapedPlayers();		
		}
	}
	
	/**
	 * Requires escapedPlayers to exist already, from playerEscaped or setEscapedPlayers. When the
	 * last escapee returns, game timing resumes and the processor from before the interruption is
	 * restored; otherwise the dialog is refreshed with the seats still missing.
	 */
	public void playerReturned(String login)
	{
	    GLogger.debug("Powrocil " + login);
		GamePlayer gp = getPlayer(login);
		if (gp == null)
		{
		    GLogger.error("Gracz " + login + " nie zostal rozpoznany!");
		}
		else
		{
			gp.setEscaped(false);
			escapedPlayers.removeElement(gp);
			if (escapedPlayers.isEmpty())
			{
				timerMode = GAME_TIME_MODE;
				timer.Start();
				uicontroller.hideEscapeDialog();
				setProcessor(prevProcessor);
			}
			else
			{				
				int[] sits = new int[escapedPlayers.size()];
				for (int i = 0; i < escapedPlayers.size(); i++)
				{
					sits[i] = ((GamePlayer)escapedPlayers.elementAt(i)).getSit();
				}						
				uicontroller.displayEscapedDialog(sits);
			}	
		}
	}
	
	/**
	 * Rebuilds the escape list from resume data, pairing timesToReturn[i] with logins[i] and
	 * skipping unknown logins; the timer mode is left for resumeGame to choose.
	 */
	public void setEscapedPlayers(String[] logins, long[] timesToReturn)
	{
		escapedPlayers = new Vector();
		
		for (int i = 0; i < logins.length; i++)
		{
			GamePlayer gp = getPlayer(logins[i]);
			if (gp != null)
			{
				gp.setEscaped(true);
				gp.setReturnTime(timesToReturn[i]);
				escapedPlayers.addElement(gp);				
			}
		}
	}
	
	/**
	 * owners[i] is the seat for tricks[i]; the table is replaced, not appended to.
	 */
	public void setTricks(Card[] tricks, int[] owners)
	{
		synchronized(this.tricks)
		{
			this.tricks.clear();
			for (int i = 0; i < tricks.length; i++)
			{
				this.tricks.add(tricks[i], owners[i]);
			}	
		}		
	}
	
	/**
	 * Copies card and owner pairs while holding the lock on tricks only.
	 */
	public void setPrevTricksFromTricks()
	{
		synchronized (this.tricks)
		{
			previousTricks.clear();
						
			for (int i = 0; i < this.tricks.size(); i++)
			{
				Card c = this.tricks.get(i);
				int pos = this.tricks.getOwner(i);
				
				previousTricks.add(c, pos);
			}	
		}
	}
	
	/**
	 * Stores the values resumeGame reads to rebuild the phase; currPlayer becomes null if the
	 * login is unknown.
	 */
	public void setConfig(int atut, int contract, int currBid, int bidWinner, int chosenMus, boolean canTakeAll, String currPlayer, String tricksBeginner)
	{
		this.atut = atut;
		this.bidWinner = bidWinner;
		this.chosenMus = chosenMus;
		this.contract = contract;
		takeAllData.takeAllAvailable = canTakeAll;
		this.currPlayer = getPlayer(currPlayer);
	}
	
	/**
	 * The taker recorded is always currPlayer.
	 */
	public void takingAll(String login, boolean responded)
	{
		takeAllData.taker = currPlayer;
		takeAllData.responded = responded;		
	}
	
	/**
	 * Rebuilds the whole table from the state stored by the earlier set* calls, then reopens the
	 * dialog that belongs to currentState when the local player is on turn. The choose-mus,
	 * return-mus and contract phases all run under BidProcessor.
	 */
	public void resumeGame(int currentState, long currMoveTime)
	{
	    GLogger.info("resumeGame: Start");
	    
	    resuming = false;
	    uicontroller.setTricks(tricks);
	    uicontroller.setPrevTricks(previousTricks);
		uicontroller.updateScores(roundsScores);
		uicontroller.setPlayers(thisPlayer, players);
		uicontroller.setMus(mus1, mus2);
		uicontroller.hidePreloader();
		uicontroller.unlockTable();
		uicontroller.unlockUI();
		uicontroller.displayAtut(atut);
		
		if (contract >= 0 && bidWinner >= 0)
		{
			uicontroller.displayContract(bidWinner, contract);
		}

	    if (currPlayer != null)
	    {
	        currPlayer.setMoveTime(currMoveTime);
	        uicontroller.setCurrentPlayer(currPlayer.getSit());
	    }
	    
	    if (currentState == GameState.BID_STATE)
		{	
	        GLogger.info("resumeGame: 2");
	        setProcessor(ProcessorFactory.BidProcessor);
			uicontroller.displayBids();
			if (currPlayer == thisPlayer)
			{				
				startBidding();											
			}
		}
		
		if (currentState == GameState.CHOOSEMUS_STATE)
		{
	        GLogger.info("resumeGame: 3");
		    setProcessor(ProcessorFactory.BidProcessor);
			if (currPlayer == thisPlayer)
			{				
				startChoosingMus();
			}
		}
		else if (currentState == GameState.RETURNMUS_STATE)
		{
	        GLogger.info("resumeGame: 4");
			uicontroller.hideBids();
			uicontroller.displayMus();
		    setProcessor(ProcessorFactory.BidProcessor);								
			
			CardPack mus;
			// With more than two players there is only mus1; with two, chosenMus 0 selects mus1
			// and any other value selects mus2.
			if (chosenMus == 0 || players.length > 2)
			{
				mus = mus1;
			}
			else
			{
				mus = mus2;
			}
			
			synchronized (this.tricks)
			{
	            GLogger.info("resumeGame: 4.1");
				for (int i = 0; i < mus.size(); i++)
				{
					Card musCard = mus.get(i);
					musCard.setRevers(false);
			        this.tricks.add(musCard, 0);						
				}	            
			}
			
			// The local player's table is emptied again, matching bidWinner, where the talon
			// winner never sees it on the table.
			if (currPlayer == thisPlayer)
			{
				this.tricks.clear();					
				if (players.length == 2)
				{
					startReturningMus(chosenMus);
				}
				else
				{
					startRedistributingMus();
				}
			}
		}
		else if (currentState == GameState.CONTRACT_STATE)
		{
	        GLogger.info("resumeGame: 5");
		    setProcessor(ProcessorFactory.BidProcessor);
			uicontroller.hideBids();
			uicontroller.hideMus();								
			
			if (currPlayer == thisPlayer)
			{
				startChoosingContract();
			}						
		}
		else if (currentState == GameState.TRICKS_STATE)
		{
	        GLogger.info("resumeGame: 6");
		    setProcessor(ProcessorFactory.ThrowProcessor);
			uicontroller.hideBids();
			uicontroller.hideMus();
			uicontroller.hideTakeAllDialog();			
			
			if (takeAllData.taker != null)
			{
				setProcessor(ProcessorFactory.TakeAllProcessor);
			}

			// The take-all dialog reopens only for a claim made by someone else that is still
			// unanswered, and never for a player on mus.
			if (takeAllData.taker != null && takeAllData.taker != thisPlayer && !takeAllData.responded && !thisPlayer.isOnMus())
			{
	            GLogger.info("resumeGame: 6.1");
				synchronized (takeAllData.taker.getCards())
				{
					takeAllData.taker.getCards().sort(colorComparator);
				}
				uicontroller.displayTakeAllDialog(currPlayer.getSit());
			}
			else
			{				
				if (currPlayer == thisPlayer)
				{
	                GLogger.info("resumeGame: 6.2");
		    
					startThrowing();
				}
			}						
		}

	    // Pending escapees keep the game interrupted; otherwise game timing resumes and the UI
	    // unlocks.
	    if (escapedPlayers != null && !escapedPlayers.isEmpty())
	    {
	        timerMode = ESCAPE_TIME_MODE;
	        displayEscapedPlayers();
	    }
	    else
	    {
	        GLogger.info("resumeGame: 7");
	    
	        timerMode = GAME_TIME_MODE;
	        uicontroller.unlockUI();
	    }	    
	    timer.Start();
	}
	
	/*
	 * Metody powiadamiajace silnik o zdarzeniach w grze
	 */
	
	public void onBid(int bid)
	{
		// The local bid is sent together with the remaining game time, and the turn then moves on
		// exactly as in bid.
		thisPlayer.setBid(bid);
		server.bid(bid, thisPlayer.getGameTime());
		
		timer.Stop();
		currPlayer = nextPlayer(currPlayer);
		timer.Start();			
		currPlayer.setBid(Constants.BID_NONE);
		
		uicontroller.displayBids();		
		uicontroller.setCurrentPlayer(currPlayer.getSit());		
		if (currPlayer == thisPlayer)
		{
			startBidding();
			thisPlayer.setMoveTime(gameOptions.getTimeForMove());																
		}
	}	
	
	/**
	 * Local two-player talon choice: the cards join the hand without being shown on the table, the
	 * server is told, and the return dialog opens.
	 */
	public void onMusChosen(int index)
	{
	    GLogger.debug("");
	    
		doMusChosen(index, 0);		
		server.chosenMus(index, thisPlayer.getGameTime());		
		startReturningMus(index);
		
		thisPlayer.setMoveTime(gameOptions.getTimeForMove());																		
		timer.Start();		
	}
	
	/**
	 * Both this and onRedistributeCards go through returnMusik, which chooses the two-player or
	 * the redistribution path from the player count.
	 */
	public void onReturnCardsToMusik(Card firstCard, Card secondCard)
	{
		returnMusik(firstCard, secondCard);
		thisPlayer.setMoveTime(gameOptions.getTimeForMove());																		
	}
	
	public void onRedistributeCards(Card firstCard, Card secondCard)
	{
		returnMusik(firstCard, secondCard);
		thisPlayer.setMoveTime(gameOptions.getTimeForMove());																			
	}
	
	/**
	 * Every bid is cleared so the bid display ends. A contract of 0 starts no throwing and stops
	 * the timer; any other value lets the local declarer lead.
	 */
	public void onContract(int contract)
	{		
	    GLogger.debug("Contract: " + contract);
	    
		this.contract = contract;		
		server.contract(contract, thisPlayer.getGameTime());
			
		for (int i = 0; i < players.length; i++)
		{
			players[i].setBid(Constants.BID_NONE);
		}
		
		if (contract != 0)
		{
			setProcessor(ProcessorFactory.ThrowProcessor);
			startThrowing();
			thisPlayer.setMoveTime(gameOptions.getTimeForMove());
		}
		else
		{
			setProcessor(ProcessorFactory.ThrowProcessor);
		    timer.Stop();			
		}
	}
	
	/**
	 * The card joins the table before the count is read, so tricksCount includes it.
	 */
	public void onThrowCard(Card card)
	{
	    GLogger.debug("ThrowCard: " + card);
	    
	    int tricksCount;
	    synchronized(tricks)
		{
	      tricks.add(card, thisPlayer.getSit());
	      tricksCount = tricks.size();					
		}
	    
    	synchronized(thisPlayer.getCards())
    	{
    		// Only the first card of a trick that belongs to a report in the hand changes the
    		// trump.
    		if (tricksCount == 1 && thisPlayer.getCards().isFromReport(card))
    		{
    			atut = card.getColor();
    			uicontroller.displayAtut(atut);
    		}
    		
      	// After the throw the whole hand is enabled; startThrowing narrows it again on the
      	// player's next turn.
      	thisPlayer.getCards().removeCard(card);
        thisPlayer.getCards().enableAllCards();
    	}
    	
		setProcessor(ProcessorFactory.ThrowProcessor);
	    takeAllData.reset();
	    
	    server.throwCard(card, thisPlayer.getGameTime());
	    uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);
	    timer.Stop();
	    
	    // Reaching throwingPlayersCount means the trick is full, and tricksWinner will choose who
	    // leads next.
	    if (tricksCount == this.throwingPlayersCount)
	    {
	    	// to był ostatni rzut w lewie
	      currPlayer = null;
	      uicontroller.setCurrentPlayer(-1);			
	    }
	    else
	    {
	      currPlayer = nextPlayer(currPlayer);
	      uicontroller.setCurrentPlayer(currPlayer.getSit());							
	      if (currPlayer == thisPlayer)
	      {
	        startThrowing();
	        thisPlayer.setMoveTime(gameOptions.getTimeForMove());														
	      }
	      else
	      {
	        timer.Start();
	      }
	    }		
	}
	
	/**
	 * The local claim blocks further claims in the menu until responses arrive through
	 * takeAllResponse.
	 */
	public void onTakeAll()
	{
	    GLogger.debug("");
	    
	    takeAllData.taker = thisPlayer;
		uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);							
		setProcessor(ProcessorFactory.TakeAllProcessor);
		server.takeAll();		
	}
	
	public void onTakeAllResponse(int resp)
	{
	    GLogger.debug("odp: " + resp);
	    
		setProcessor(ProcessorFactory.ThrowProcessor);
		server.takeAllResponse(resp);
	}
	
	/**
	 * Reports from the server are ignored when nobody is on turn.
	 */
	public void updatePlayerTime(long gameTime)
	{
		if (currPlayer != null)
		{
			currPlayer.setGameTime(gameTime);
		}
	}
	
	public void updatePlayerRoundPoints(int i)
	{
		
	}
	
	public void updatePlayersTimes(String[] players, long[] gameTimes)
	{
		for (int i = 0; i < players.length; i++)
		{
			GamePlayer gp = getPlayer(players[i]);
			if (gp != null)
			{
				gp.setGameTime(gameTimes[i]);
			}			
		}
	}
	
	/**
	 * Locks the local player out with the end processor before telling the server, and leaves the
	 * clock stopped.
	 */
	public void timeExpired()
	{
		setProcessor(ProcessorFactory.EndProcessor);
	    timer.Stop();
    	currPlayer = null;
    	uicontroller.setCurrentPlayer(-1);
		uicontroller.lockUI();   	
		server.timeExpired();
	}
	
	/*
	 * Metody pomocnicze
	 */
	
	private void doMusChosen(int index, int showCards)
	{
		// Index 0 selects mus1 and any other value selects mus2. Copies of the talon cards join
		// the current player's hand with the reverse flag set for anyone but the local player, and
		// the hand is resorted.
		CardPack mus;
		if (index == 0)
		{
			mus = mus1;
		}
		else
		{
			mus = mus2;
		}
				
		synchronized(mus)
		{
			mus.setRevers(false);							
		}
		CardPack cp;
		synchronized (cp = currPlayer.getCards())
		{
			for (int i = 0; i < mus.size(); i++)
			{
			    Card c = mus.get(i);
				cp.add(this.gContext.createCard(c.getFigure(), c.getColor(), (thisPlayer != currPlayer)));
			}
			cp.sort(colorComparator);											
		}
		
		// showCards 1 also lays the original talon cards on the table with owner 0 for the other
		// side to see.
		if (showCards == 1)
		{
			synchronized(tricks)
			{
				for (int i = 0; i < mus.size(); i++)
				{
					Card musCard = mus.get(i);
					musCard.setRevers(false);
			        tricks.add(musCard, 0);				
				}				
			}
			uicontroller.displayMus();
		}
	}	
		
	/**
	 * Clears every bid and leaves nobody on turn until the server's first bid message sets
	 * currPlayer, then redraws the table and unlocks the UI.
	 */
	private void startRound()
	{
		GLogger.debug("Start round");
					
		for (int i = 0; i < players.length; i++)
		{
			players[i].setBid(Constants.BID_NONE);
		}
		
        setProcessor(ProcessorFactory.BidProcessor);		        
		
		currPlayer = null;
		timerMode = GAME_TIME_MODE;
		
	    uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);			
		uicontroller.setTricks(this.tricks);
      uicontroller.setPrevTricks(this.previousTricks);
		uicontroller.setPlayers(thisPlayer, players);
		uicontroller.setCurrentPlayer(-1);
		uicontroller.setMus(mus1, mus2);
		uicontroller.hideContract();						
		uicontroller.hidePreloader();
		
		uicontroller.unlockTable();
		uicontroller.unlockUI();
	}

	public Tricks getPrevTricks()
	{
	    return previousTricks;
	}
		
	/**
	 * Removes both cards from the local hand and turns the talons back over. With two players the
	 * server is told only the cards. Otherwise the first card goes to musAddressee[0] and the
	 * second to musAddressee[1], which must have been filled by startRedistributingMus. Then the
	 * contract dialog opens.
	 */
	private void returnMusik(Card firstCard, Card secondCard)
	{				
		GLogger.debug("Cards: " + firstCard + " " + secondCard);
		
		CardPack cards = thisPlayer.getCards();
		synchronized (tricks)
		{
			tricks.clear();							
		}
		synchronized (cards)
		{
			cards.removeCard(firstCard);
			cards.removeCard(secondCard);
		}				
		synchronized (mus1)
		{
			mus1.setRevers(true);
		}		
		if (mus2 != null)
		{
			synchronized (mus2)
			{
				mus2.setRevers(true);
			}
		}

		if (players.length == 2)
		{
			server.returnMus(firstCard, secondCard, thisPlayer.getGameTime());			
		}
		else
		{
			GamePlayer p1 = getPlayer(musAddressee[0]);
			GamePlayer p2 = getPlayer(musAddressee[1]);
			
			synchronized (p1.getCards())
			{
			    p1.getCards().add(firstCard);
			}
			synchronized (p2.getCards())
			{
			    p2.getCards().add(secondCard);
			}
			
			server.returnMus(p1.getLogin(), firstCard, p2.getLogin(), secondCard, thisPlayer.getGameTime());			
			
			musAddressee = null;						
		}
		uicontroller.hideMus();
		
		startChoosingContract();				
		timer.Start();
	}
	
	/*
	 * Metody wyswietlajace okna dialogowe
	 */
	
	private void startChoosingContract()
	{
		// The lower bound is the highest real bid and the upper bound is the hand's maxPoints,
		// raised to the lower bound if it falls short. Example: bids 120 and pass with maxPoints
		// 110 give a range of 120 to 120. The bomb option is offered only when enabled and the
		// lower bound is exactly 100.
		boolean bomb = false;
		int upLimit;

		int downLimit = players[0].getBid();		
		synchronized (thisPlayer.getCards())
		{
			upLimit = thisPlayer.getCards().maxPoints();
		}		
		for (int i = 1; i < players.length; i++)
		{
			int bid = players[i].getBid();
			if (bid != Constants.BID_NONE && bid != Constants.BID_PAS)
			{
				if (bid > downLimit)
				{
					downLimit = bid;
				}
			}
		}
		if (upLimit < downLimit)
		{
			upLimit = downLimit;
		}

		GLogger.info("startChoosingContract this.gameOptions.isBomb()=" + gameOptions.isBomb() + " downLimit=" + downLimit);
		if (gameOptions.isBomb() && downLimit == 100)
		{
			bomb = true;
		}
		
		uicontroller.displayContractDialog(downLimit, upLimit, bomb);
	}
	
	private void startBidding()
	{
		// The minimum is 10 above the highest real bid. Example: bids 100 and 110 open the dialog
		// at 120; with no real bids yet it opens at 10.
		int downLimit = 0;
		for (int i = 0; i < players.length; i++)
		{
			int bid = players[i].getBid();
			if (bid != Constants.BID_NONE && bid != Constants.BID_PAS)
			{
				if (bid > downLimit)
				{
					downLimit = bid;
				}
			}
		}
		downLimit += 10;		
		int upLimit;
		synchronized (thisPlayer.getCards())
		{
			upLimit = thisPlayer.getCards().maxPoints();
		}
		uicontroller.displayBidDialog(downLimit, upLimit, true, false);
	}
	
	private void startChoosingMus()
	{
		// Both talons become selectable; this lock on mus2 needs the two-talon setMus to have run.
		synchronized (mus1)
		{
			mus1.setEnable(true);
			mus1.setRevers(true);						
		}
		synchronized (mus2)
		{
			mus2.setEnable(true);
			mus2.setRevers(true);					
		}
		uicontroller.displayMusikChooseBox();					
	}
	
	private void startRedistributingMus()
	{	
	    // Collects the seats of the other players not on mus; the array has room for two, so
	    // exactly two such players are expected.
	    musAddressee = new int[2];
	    int index = 0;
	    
	    for (int i = 0; i < players.length; i++)
	    {
	        GamePlayer player = players[i];
	        
	        if (player != thisPlayer && !player.isOnMus())
	        {
	            musAddressee[index++] = player.getSit();
	        }
	    }
	    CardPack cp;
		synchronized (cp = thisPlayer.getCards())
		{
			cp.sort(colorComparator);
			cp.setEnable(true);   
			cp.enableAllCards();
		}		
		uicontroller.displayMusikDistributeBox(musAddressee[0], musAddressee[1]);		
	}
	
	private void startReturningMus(int index)
	{
		// Both talons are disabled so they cannot be picked again, only the chosen one is
		// revealed, and the whole hand is enabled for picking the two cards to return.
		CardPack mus;
		if (index == 0)
		{
			mus = mus1;
		}
		else
		{
			mus = mus2;
		}		

		synchronized (mus1)
		{
			mus1.setEnable(false);
		}
		synchronized (mus2)
		{
			mus2.setEnable(false);
		}
		synchronized (mus)
		{
			mus.setRevers(false);							
		}

		CardPack cards;
		synchronized (cards = thisPlayer.getCards())
		{
			cards.sort(colorComparator);
			cards.setEnable(true);
			cards.enableAllCards();
		}		
		
		uicontroller.displayMusikReturnBox();				
	}
	
	private void startThrowing()
	{
	    GLogger.debug("Start throwing");
	    
		synchronized(thisPlayer.getCards())
		{
			enableCards(thisPlayer.getCards());			
		}
		// Bit 4 is added to the menu mode only when the trick is empty, claims are allowed and
		// none is pending.
		int mode = 3;
		synchronized(tricks)
		{
			if (tricks.isEmpty() && takeAllData.takeAllAvailable && takeAllData.taker == null)
			{
				mode |= 4;
			}							
		}
		uicontroller.setMenuOptions(mode);

      uicontroller.enableCardsThrowing();
      timer.Start();
	}
	
	/**
	 * Always switches to the interrupt processor, so play input stops until playerReturned
	 * restores the previous one.
	 */
	private void displayEscapedPlayers()
	{
		int[] sits = new int[escapedPlayers.size()];
		for (int i = 0; i < escapedPlayers.size(); i++)
		{
			sits[i] = ((GamePlayer)escapedPlayers.elementAt(i)).getSit();
		}
		
		setProcessor(ProcessorFactory.InterruptProcessor);
		uicontroller.displayEscapedDialog(sits);
	}
	
	/*
	 * Metody obslugi aplikacji
	 */
	protected void enableCards(CardPack pack)
	{	
		// Enables only the cards the follow rules allow. An empty table has color -1, which skips
		// the rules and enables the whole hand. If a trump already lies on a non-trump lead, the
		// player must follow the lead color, else overtrump, else play any trump. Otherwise the
		// player must beat the highest card of the lead color, else follow it, else trump. When
		// none of these applies, every card stays playable.
		int color;
		Card highestInColor; 
		Card highestInAtut;
		
		synchronized (tricks)
		{	
			if (tricks.size() > 0)
			{		  
				color = tricks.get(0).getColor();							
			}
			else
			{
				color = -1;
			}
			
			highestInColor = tricks.getHighestInColor(color, figureComparator);
			highestInAtut = tricks.getHighestInColor(atut, figureComparator);					
		}	
		
		pack.disableAllCards();
		
		Vector enableCards = null;
		Vector cardsC = pack.getColor(color);
		Vector cardsA = pack.getColor(atut);
		
		if (color > 0)
		{
			if (highestInAtut != null && atut != color)
			{	
				if (!cardsC.isEmpty())
				{
				  enableCards = cardsC;
				}
				else if (!cardsA.isEmpty())
				{
					Vector cardsAH = new Vector();
					for (int i = 0; i < cardsA.size(); i++)
					{
						Card c = (Card)cardsA.elementAt(i);
						if (figureComparator.compare(c, highestInAtut) > 0)
						{
							cardsAH.addElement(c);
						}
					}	
					if (!cardsAH.isEmpty())
					{
						enableCards = cardsAH;							
					}
					else
					{
						// musimy przebic na atut 
						enableCards = cardsA;
					}
				}								 
			}				  	  			
			else
			{		
				if (atut == color)
				{
					// When the lead color is trump, the trump list is emptied so trumps are
					// handled only as the lead color.
					cardsA.removeAllElements();
				}
				
				if (!cardsC.isEmpty())
				{
					Vector cardsH = new Vector();
					for (int i = 0; i < cardsC.size(); i++)
					{
						Card c = (Card)cardsC.elementAt(i);
						if (figureComparator.compare(c, highestInColor) > 0)
						{
							cardsH.addElement(c);
						}
					}					
					// Example: holding two cards of the lead color where only one outranks the
					// highest on the table, only that one is enabled.
					if (!cardsH.isEmpty())
					{
						enableCards = cardsH;
					}
					else
					{
						enableCards = cardsC;
					}														
				}
				else if (!cardsA.isEmpty())
				{
					enableCards = cardsA;
				}
			}		
		}		
		
		if (enableCards != null)
		{
		    for (int i = 0; i < enableCards.size(); i++)
		    {
		    	((Card)enableCards.elementAt(i)).setEnable(true);
		    }
		}
		else
		{
			pack.enableAllCards();
		}
	}
	
	/**
	 * Clears trump, bids, mus flags, hands and both trick piles; takeAllAvailable is left as it
	 * was.
	 */
	private void resetAfterRound()
	{
		atut = -1;
		takeAllData.reset();
		uicontroller.updateScores(roundsScores);
		uicontroller.hideContract();
		uicontroller.displayAtut(atut);
		uicontroller.lockUI();					
		uicontroller.setMenuOptions(IUIController.MENU_QUIT | IUIController.MENU_GAMEPLAY);			
		
		for (int i = 0; i < players.length; i++)
		{
			GamePlayer p = players[i];
			p.setBid(Constants.BID_NONE);
			p.setOnMus(false);
			p.setCards(null);
		}
		
		synchronized(tricks)
		{
			tricks.clear();
		}
        synchronized(previousTricks)
        {
        	previousTricks.clear();
        }		
	}
	
	/**
	 * Messages are dropped when no worker exists, before start or after stop.
	 */
	public void process(GameMessage gm)
	{
		if (worker != null)
		{
			worker.process(gm);						
		}
	}
	
	/**
	 * Returns the first player at the seat, or null if no player sits there.
	 */
	public GamePlayer getPlayer(int sit)
	{
	    for (int i = 0; i < players.length; i++)
	    {
	        if (players[i].getSit() == sit)
	        {
	            return players[i];
	        }
	    }
	    return null;
	}
	
	
	/**
	 * Returns the first player with the login, or null if none matches.
	 */
	public GamePlayer getPlayer(String login)
	{
	    for (int i = 0; i < players.length; i++)
	    {
	        if (players[i].getLogin().equals(login))
	        {
	            return players[i];
	        }
	    }
	    return null;
	}
	
	
	protected GamePlayer nextPlayer(GamePlayer current)
	{
		// Seats wrap modulo 4 and empty seats are skipped. Example: with players at seats 0 to 2,
		// the player after seat 2 is at seat 0. A player on mus or with a bid of 0 is skipped by
		// recursion, and any exception, such as a null current, yields null.
		GamePlayer next = null;

		try
		{
			int sit = current.getSit();
			while (next == null)
			{
				sit = (sit + 1) % 4;
				next = getPlayer(sit);
			}
			
			if (next.isOnMus() || next.getBid() == 0)
			{
			    next = nextPlayer(next);
			}		    
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			next = null;
		}
	    return next;
	}

	/**
	 * Changing to the same type does nothing, so prevProcessor always holds the last different
	 * type; each real change builds a new processor. Requires the worker made in start.
	 */
	private void setProcessor(int type)
	{
	    GLogger.info("GameLogic setProcessor=" + type);
		if (worker.getProcessorType() != type)
		{
			prevProcessor = worker.getProcessorType();
			worker.setProcessor(processorFactory.createProcessor(type, this), type);
		}
	}
	
	/**
	 * Each call subtracts the time elapsed since the last short reset. In GAME_TIME_MODE it is
	 * taken from both clocks of the current player, and expiry is checked only for the local
	 * player. In ESCAPE_TIME_MODE it is taken from every escaped player's return time, using the
	 * same elapsed value for all of them because the reset comes after the loop.
	 */
	public void update()
	{
		if (timer.isRunning())
		{
			switch (timerMode)
			{
				case GAME_TIME_MODE:				
					if (currPlayer != null)
					{
						long elapsed = timer.ShortElapsedTime();
						
						currPlayer.setGameTime(currPlayer.getGameTime() - elapsed);
						currPlayer.setMoveTime(currPlayer.getMoveTime() - elapsed);
						timer.ShortReset();
						
						if (currPlayer == thisPlayer)
						{
						    // Time expires on 0. The setters clamp a clock that runs past its end to
						    // 0, so a step straight past 0 triggers timeExpired here too.
						    if (currPlayer.getMoveTime() == 0 || currPlayer.getGameTime() == 0)
						    {
						        timeExpired();
						    }
						}
					}				
					break;
					
				case ESCAPE_TIME_MODE:
					if (escapedPlayers != null)
					{
						for (int i = 0; i < escapedPlayers.size(); i++)
						{
							GamePlayer esc = (GamePlayer)escapedPlayers.elementAt(i);
							esc.setReturnTime(esc.getReturnTime() - timer.ShortElapsedTime());							
						}						
					}					
					timer.ShortReset();
					break;
			}			
		}
	}
	
	/**
	 * Rank lookup indexed by figure, shared by both comparators.
	 */
	private static final int[] cardPriority = new int[] {0, 0, 2, 3, 4, 5, 6, 7, 8, 9, 13, 10, 11, 12, 14};
	
	/**
	 * Returns 1 when c1's rank is at least c2's; between cards of the same figure, c1 gets -1 only
	 * when its color is higher. It never returns 0. Example: figures 10 and 11 have ranks 13 and
	 * 10, so a figure-10 card compares as 1 against a figure-11 card.
	 */
	public static final CardPack.ICardComparator figureComparator =
		new CardPack.ICardComparator() 
	{
		public int compare(Card c1, Card c2) 
		{
			return (cardPriority[c2.getFigure()] <= cardPriority[c1.getFigure()] &&
			        (c1.getFigure() == c2.getFigure() && c1.getColor() > c2.getColor()) == false) ? 1 : -1;				
		}
	};
	
	/**
	 * Returns 1 when c1's color is lower, or when the colors match and c1's rank is at least c2's;
	 * it returns -1 otherwise, and never 0.
	 */
	public static final CardPack.ICardComparator colorComparator =
		new CardPack.ICardComparator() 
	{
		public int compare(Card c1, Card c2) 
		{
			return (c1.getColor() <= c2.getColor() &&
			        (c1.getColor() == c2.getColor() && cardPriority[c2.getFigure()] > cardPriority[c1.getFigure()]) ==
			        false) ? 1 : -1;
		}
	};
}
