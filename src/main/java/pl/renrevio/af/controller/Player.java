/*
 * Holds one table player's state: a fixed login, the chair number, the master and ready flags and
 * the rank and win, loss, tie and escape counts, all plain mutable fields with setters.
 */
package pl.renrevio.af.controller;

/**
 * A player at the table: login, chair (-1 when standing), master and ready flags and statistics.
 */
public class Player
{
	private final String login;
	/**
	 * -1 means the player has no chair; setSit stores any value without checks.
	 */
	private int sit = -1;
	private boolean master = false;
	private boolean ready = false;
	private int rank;
	private int wins;
	private int loses;
	private int ties;
	private int escapes;

	public Player(String login)
	{
		this.login = login;
	}

	public String getLogin()
	{
		return login;
	}

	public String getShortLogin()
	{
		// The short form comes from Controller, so it follows Controller's shortening rule rather
		// than anything stored here.
		return Controller.getInstance().getShortLogin(login);
	}

	public int getSit()
	{
		return sit;
	}

	public void setSit(int sit)
	{
		this.sit = sit;
	}

	public boolean isMaster()
	{
		return master;
	}

	public void setIsMaster(boolean master)
	{
		this.master = master;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public int getWins()
	{
		return wins;
	}

	public void setWins(int wins)
	{
		this.wins = wins;
	}

	public int getLoses()
	{
		return loses;
	}

	public void setLoses(int loses)
	{
		this.loses = loses;
	}

	public int getTies()
	{
		return ties;
	}

	public void setTies(int ties)
	{
		this.ties = ties;
	}

	public int getEscapes()
	{
		return escapes;
	}

	public void setEscapes(int escapes)
	{
		this.escapes = escapes;
	}
}
