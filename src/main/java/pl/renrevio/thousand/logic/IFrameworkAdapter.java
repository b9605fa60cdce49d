package pl.renrevio.thousand.logic;

/**
 * Interface used to communicate with the game framework.
 * It makes it possible to send a message regarding player's game.
 * 
 *
 */
public interface IFrameworkAdapter
{
	/**
	 * Sends information about a player finishing the game to the framework class
	 */
	public void playerFinishedGame();
}
