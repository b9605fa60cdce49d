/*
 * Abstract description of one pluggable game: its id and version, the activity classes to show,
 * the player count rules, its message parser, and a pair of factories for extra table parameters
 * and for a controller built from such parameters.
 */
package pl.renrevio.af.controller;

import pl.renrevio.af.GUI.AdditionalTableParams;
import pl.renrevio.af.communication.IMessageParser;

public abstract class GameMediator
{
	public abstract String getGameId();

	public abstract String getGameVersion();

	public abstract Class getGameActivity();

	public abstract Class getMainActivity();

	public abstract IGameController getGameController(AdditionalTableParams additionalTableParams);

	public abstract int getMaxPlayersCount();

	public abstract boolean isPlayersCountCorrect(int playersCount);

	public abstract IMessageParser getGameMessageParser();

	public abstract AdditionalTableParams createAdditionalTableParams();
}
