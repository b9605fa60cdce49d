package pl.renrevio.thousand.logic;

/**
 * Basic class of the game player.
 * Contains various global player attributes.
 * 
 *
 */
public abstract class GamePlayer
{
	/**
	 * May be null until setCards is called; the pack is shared with the caller, not copied.
	 */
	protected CardPack cards;
	
	protected boolean onMus = false;
	protected long gameTime = 0L;
	protected long moveTime = 0L;
	protected long returnTime = 0L;
	
	/**
	 * Starts as BID_NONE until the player bids.
	 */
	protected int bid = Constants.BID_NONE;
	
	/** Global player score in game */
	private int gameScore = 0;
	private int roundScore = 0;
	/** Actual move score */
	protected int thisRoundScore = 0;
	
	private boolean escaped = false;
	
	/**
	 * @return cards handled by player
	 */
	public CardPack getCards()
	{
		return cards;
	}
	
	/**
	 * Sets cards to handle by player.
	 * 
	 * @param cards to set
	 */
	public void setCards(CardPack cards)
	{
		this.cards = cards;
	}
	
	/**
	 * Returns player's grave state.
	 * 
	 * @return player gave
	 */
	public boolean isOnMus()
	{
		return onMus;
	}
	
	/**
	 * Sets flag, when the player is a grave player.
	 * 
	 * @param onMus 
	 */
	public void setOnMus(boolean onMus)
	{
		this.onMus = onMus;
	}
	
	/**
	 * Returns bid of the player.
	 * 
	 * @return player bid
	 */
	public int getBid()
	{
		return bid;
	}
	
	/**
	 * Sets player bid.
	 *
	 * @param bid
	 */
	public void setBid(int bid)
	{
		this.bid = bid;
	}
	
	/**
	 * Returns amount of milliseconds, the player still has to perform his move, from available game time.
	 * 
	 * @return milliseconds
	 */
	public long getGameTime()
	{
		return gameTime;
	}
	
	/**
	 * Sets game time (milliseconds).
	 * If attribute gets a negative value, it is equal to 0.
	 * 
	 * @param gameTime
	 */
	public void setGameTime(long gameTime)
	{
		// Negative values are clamped to zero so a timer that has run past its end reads as no
		// time left rather than a negative amount.
		this.gameTime = (gameTime < 0L) ? 0L : gameTime;
	}
	
	/**
	 * Returns amount of milliseconds, that is left over from return time.
	 *
	 * @return return time
	 */
	public long getReturnTime() 
	{
		return returnTime;
	}
	
	/**
	 * Sets return time.
	 * If attribute gets a negative value, it is equal to 0.
	 *
	 * @param returnTime
	 */
	public void setReturnTime(long returnTime)
	{
		// Clamped to zero in the same way as game time.
		this.returnTime = (returnTime < 0L) ? 0L : returnTime;
	}
	
	/**
	 * Returns amount of milliseconds, that is left over from move time.
	 * 
	 * @return move time
	 */
	public long getMoveTime()
	{
		return moveTime;
	}
	
	/**
	 * Sets move time.
	 * If attribute gets a negative value, it is equal to 0.
	 *
	 * @param moveTime
	 */
	public void setMoveTime(long moveTime)
	{
		// Clamped to zero in the same way as game time.
		this.moveTime = (moveTime < 0L) ? 0L : moveTime;
	}
	
	/**
	 * @return player sit number
	 */
	public abstract int getSit();
	
	/**
	 * @return player rank
	 */
	public abstract int getRank();
	
	/**
	 * Sets player rank.
	 *
	 * @param rank
	 */
	public abstract void setRank(int rank);
	
	/**
	 * @return player wins count
	 */
	public abstract int getWins();
	
	/**
	 * Sets wins count.
	 *
	 * @param wins
	 */
	public abstract void setWins(int wins);
	
	/**
	 * @return ties count 
	 */
	public abstract int getTies();
	
	/**
	 * Sets ties count.
	 *
	 * @param ties
	 */
	public abstract void setTies(int ties);
	
	/**
	 * @return loses count
	 */
	public abstract int getLoses();
	
	/**
	 * Sets loses count.
	 * 
	 * @param loses
	 */
	public abstract void setLoses(int loses);
	
	/**
	 * @return escapes count
	 */
	public abstract int getEscapes();
	
	/**
	 * Sets escapes count.
	 *
	 * @param escapes
	 */
	public abstract void setEscapes(int escapes);
	
	/**
	 * @return login of player
	 */
	public abstract String getLogin();
	
	/**
	 * @return global player score
	 */
	public int getGameScore()
	{
		// The game, round and this-round scores are held separately; only thisRoundScore is
		// protected so that subclasses can set and reset it.
		return gameScore;
	}
	
	/**
	 * Sets global player score in game.
	 *
	 * @param balance
	 */
	public void setGameScore(int balance)
	{
		this.gameScore = balance;
	}
	
	/**
	 * @return round score
	 */
	public int getRoundScore()
	{
		return roundScore;
	}
	
	/**
	 * Sets score in actual round.
	 *
	 * @param balance
	 */
	public void setRoundScore(int balance)
	{
		this.roundScore = balance;
	}
	/**
	 * Gets this round balance
	 * 
	 * @return thisRoundBalance
	 */
	public int getThisRoundScore()
	{
		return this.thisRoundScore;
	}
	
	/**
	 * Sets this round balance
	 * 
	 * @param thisRoundBalance
	 */
	public abstract void setThisRoundScore(int thisRoundBalance);
	
	/**
	 * Resets actual round balance
	 */
	public abstract void resetThisRoundScore();
	
	/**
	 * Sets escaped flag
	 */
	public void setEscaped( boolean escaped )
	{
		this.escaped = escaped;
	}
	
	/**
	 * Return escaped flag
	 */
	public boolean escaped()
	{
		return this.escaped;
	}
	
}
