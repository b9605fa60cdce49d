/*
 * Adapts a framework Player to GamePlayer and IPlayer. Login, sit, wins, losses, ties, escapes and
 * rank are read from and written to the wrapped Player, so none of them is stored in this object.
 * Round score is kept in the inherited thisRoundScore field and also pushed to the Controller
 * singleton.
 */
package pl.renrevio.thousand.utils;

import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.Player;
import pl.renrevio.caf.cards.IUICardPack;
import pl.renrevio.caf.utils.IPlayer;
import pl.renrevio.thousand.logic.GamePlayer;

public class GPlayer extends GamePlayer implements IPlayer
{
    /**
     * The wrapped player is fixed at construction and receives every statistics call.
     */
    private final Player player;

    public GPlayer(Player player)
    {
        this.player = player;
    }

    @Override
    public String getLogin()
    {
        return player.getLogin();
    }

    @Override
    public int getEscapes()
    {
        return player.getEscapes();
    }

    @Override
    public void setEscapes(int value)
    {
        player.setEscapes(value);
    }

    @Override
    public int getLoses()
    {
        return player.getLoses();
    }

    @Override
    public void setLoses(int value)
    {
        player.setLoses(value);
    }

    @Override
    public int getRank()
    {
        return player.getRank();
    }

    @Override
    public void setRank(int value)
    {
        player.setRank(value);
    }

    @Override
    public int getTies()
    {
        return player.getTies();
    }

    @Override
    public void setTies(int value)
    {
        player.setTies(value);
    }

    @Override
    public int getWins()
    {
        return player.getWins();
    }

    @Override
    public void setWins(int value)
    {
        player.setWins(value);
    }

    @Override
    public int getSit()
    {
        return player.getSit();
    }

    @Override
    public void setThisRoundScore(int roundScore)
    {
        this.thisRoundScore = roundScore;
        // The Controller is told the new score together with this player's login, so it can tell
        // players apart.
        Controller.getInstance().setRoundScore(roundScore, player.getLogin());
    }

    @Override
    public void resetThisRoundScore()
    {
        this.thisRoundScore = 0;
        // The reset sends no login to the Controller.
        Controller.getInstance().resetRoundScore();
    }

    @Override
    public IUICardPack getUICards()
    {
        // Requires the inherited cards object to implement IUICardPack, otherwise the cast throws
        // ClassCastException.
        return (IUICardPack)cards;
    }

}
