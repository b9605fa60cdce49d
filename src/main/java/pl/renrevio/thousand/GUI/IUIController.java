/*
 * Declares the calls the game side uses to drive the card-table UI through a game. These cover
 * bids and contract, the mus, trump, card throwing, the take-all and escape dialogs, round and
 * game-end summaries, and locking of input. Most display calls have a matching hide call, and lock
 * calls have matching unlock calls.
 */
package pl.renrevio.thousand.GUI;

import java.util.Vector;

import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GamePlayer;
import pl.renrevio.thousand.logic.Tricks;

public interface IUIController {

    /**
     * The menu constants are distinct single bits (2, 1 and 4), so they can be ORed into one
     * options value without overlap.
     */
    int MENU_GAMEPLAY=2;
    int MENU_QUIT=1;
    int MENU_TAKE_ALL=4;

    void setLogic(GameLogic logic);
    void setTricks(Tricks tricks);
    void setPrevTricks(Tricks prevTricks);
    void setPlayers(GamePlayer myPlayer, GamePlayer[] players);
    void setMenuOptions(int options);

    void displayBids();
    void displayBidDialog(int down, int up, boolean pass, boolean bomb);
    void setCurrentPlayer(int sit);
    void setMus(CardPack mus1, CardPack mus2);

    void showPreloader();
    void hidePreloader();

    void displayContract(int sit, int contract);
    void displayContractDialog(int down, int up, boolean bomb);
    void hideContract();

    void displayAtut(int type);

    void displayMusikChooseBox();
    void displayMusikReturnBox();
    void displayMusikDistributeBox(int c1, int c2);
    void enableCardsThrowing();
    void displayRoundSummary();
    void displayMus();
    void hideBids();
    void hideMus();
    void lockUI();
    void unlockUI();
    void displayEscapedDialog(int[] sits);
    void displayTakeAllDialog(int sit);
    void hideTakeAllDialog();
    void takeAllResponse(int sit, int response);
    void lockTable();
    void unlockTable();
    void hideEscapeDialog();

    void displayGameEndDialog();

    /**
     * Takes a raw Vector, as GameplayDialog.refreshScores does; that method casts each element to
     * int[].
     */
    void updateScores(Vector scores);
}
