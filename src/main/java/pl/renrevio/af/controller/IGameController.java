/*
 * Base for a game controller: setters fill protected fields with time limits, the players and the
 * two adapters, which subclasses read while implementing the abstract lifecycle and the processor
 * that handles server messages. Until the setters run, the references are null and the times are
 * zero.
 */
package pl.renrevio.af.controller;

import android.content.Context;

import pl.renrevio.af.adapters.ServerAdapter;

/**
 * Interfejs kontrolera każdej małej gry podpinanej pod stolik.
 *
 * @see pl.renrevio.af.controller.Player
 * @see pl.renrevio.af.controller.FrameworkAdapter
 * @see pl.renrevio.af.adapters.ServerAdapter
 */
public abstract class IGameController {

	protected long gameTime;
    protected long timeForMove;
    protected long timeout;
    protected Player thisPlayer = null;
    protected Player[] players = null;
    protected ServerAdapter serverAdapter = null;
    protected FrameworkAdapter frameworkAdapter = null;

    public abstract void resume();
    public abstract void startAgain(Context context);
    public abstract void forcedClose();
    public abstract void start();
    public abstract IProcessor getServerMessageProcessor();
    public abstract void executeWorkerThread();

    public void setTimes(long gameTime, long timeForMove, long timeout) {
        this.gameTime = gameTime;
        this.timeForMove = timeForMove;
        this.timeout = timeout;
    }

    /**
     * Stores the array reference itself, and getPlayers returns that same array, so changes
     * through either side are shared.
     */
    public void setPlayers(Player _thisPlayer, Player[] _players)
    {
        thisPlayer = _thisPlayer;
        players = _players;
    }

    public Player[] getPlayers() {
        return players;
    }

    public void setServerAdapter(ServerAdapter server) {
        this.serverAdapter = server;
    }

    public void setFrameworkAdapter(FrameworkAdapter adapter) {
        this.frameworkAdapter = adapter;
    }
}
