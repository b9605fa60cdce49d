/*
 * Declares a seated player: login, seat, game, move and return times, an escape flag and the
 * player's UI card pack.
 */
package pl.renrevio.caf.utils;

import pl.renrevio.caf.cards.IUICardPack;

public interface IPlayer
{
    String getLogin();
    int getSit();
    long getGameTime();
    long getMoveTime();
    long getReturnTime();    
    boolean escaped();
    
    IUICardPack getUICards();
}
