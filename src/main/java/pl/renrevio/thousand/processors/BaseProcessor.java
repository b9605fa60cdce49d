/*
 * Turns GameMessage objects into calls on a shared GameLogic. process sorts each message by type:
 * it handles the four External ids common to every phase itself, and hands other External ids to
 * the subclass's processExternal and Internal ones to its processInternal. The protected onEx
 * helpers read positional parameter lists (strings, ints, longs by index) into arrays, cards and
 * card packs, then pass them to GameLogic. Subclasses call the helpers their phase needs from
 * their own switch. Any exception thrown while reading a message or inside GameLogic is caught and
 * logged in process, so later messages are still handled.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.utils.IGameContext;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;

public abstract class BaseProcessor {

    /**
     * Shared game state that every handler writes to; it is set once in the constructor.
     */
    protected final GameLogic logic;

    public BaseProcessor(GameLogic logic) {
        this.logic = logic;
    }


    /**
     * Final so every subclass keeps the same routing. An External message goes to the shared
     * GAME_END, PLAYER_ESCAPED, ROUND_END and SYNCH cases before the subclass sees it, so a
     * subclass case with one of those ids is never reached for External messages.
     */
    public final void process(GameMessage m){

        try {
            // Logs the id and type of every incoming message before dispatch.
            GLogger.error("m.getId=" + m.getId() + " m.getType()=" + m.getType());

            // 2 = komunikat zewnetrzny
            if(m.getType() == GameMessage.External) {

                switch (m.getId()) {

                    case InputMessage.GAME_END: {
                        onExGAME_END(m);
                        break;
                    }

                    case InputMessage.PLAYER_ESCAPED: {
                        onExPLAYER_ESCAPED(m);
                        break;
                    }

                    case InputMessage.ROUND_END: {
                        onExROUND_END(m);
                        break;
                    }

                    case InputMessage.SYNCH: {
                        onExSYNCH(m);
                        break;
                    }

                    default: {
                        processExternal(m);
                        break;
                    }
                }

            // 1 = komunikat wewnetrzny
            } else if(m.getType() == GameMessage.Internal){
                // Internal messages bypass the shared External cases and go straight to the
                // subclass.
                processInternal(m);
            } else {
                GLogger.error("Nierozpoznany typ komunikatu: " + m.toString() + ", type: " + m.getType());
            }

        }catch (Exception ex){
            // A bad parameter type or an index past the end only gets logged here and the message
            // is dropped. GameLogic calls already made for that message are not undone.
            GLogger.error("Blad przetwarzania komunikatu: " + m.getId() + ", powod: " + ex.toString());
            ex.printStackTrace();
        }
    }

    protected abstract void processExternal(GameMessage m);
    protected abstract void processInternal(GameMessage m);

    protected void onExSYNCH(GameMessage m){
        GLogger.debug("SYNCH");
        // Parameters arrive as (login, time) pairs, so size 6 gives 3 players read from params 0
        // to 5. An odd trailing parameter is dropped by the integer division.
        String[] players = new String[m.size()/2];
        long[] times = new long[players.length];

        int index = 0;
        for (int i = 0 ; i < m.size()/2 ; i++){
            players[i] = m.getStringParam(index++);
            times[i] = m.getLongParam(index++);
        }

        logic.updatePlayersTimes(players, times);
    }

    protected void onExROUND_END(GameMessage m) {
        GLogger.debug("ROUND_END");
        // Each player block is (login, points, league, time). With 16 parameters the arrays hold 4
        // entries and the loop fills indexes 0 to 3.
        String[] loginy = new String[m.size()/4]; //4 = dlugosc bloku krotki
        int[] pkty = new int[m.size()/4];
        int[] liga = new int[m.size()/4];
        long[] times = new long[m.size()/4];

        int tabIndex = 0;

        // i advances four times per pass inside the body, so size must be a multiple of 4 for the
        // blocks to line up.
        for(int i = 0 ; i < m.size() ;){

            loginy[tabIndex] = m.getStringParam(i++);
            pkty[tabIndex] = m.getIntParam(i++);
            liga[tabIndex] = m.getIntParam(i++);
            times[tabIndex] = m.getLongParam(i++);

            tabIndex++;
        }

        logic.roundEnd(loginy, pkty, liga, times);
    }

    /**
     * Reads a played card, an optional trump colour and the move time, then reports the card to
     * GameLogic before updating the clock.
     */
    protected void onExTHROWN_CARD(GameMessage m) {

        GLogger.debug("THROWN_CARD");

        int index = 0;
        // The game context builds Card objects from their string form.
        IGameContext gc = logic.getGameContext();

        // With 2 parameters the layout is (card, time) and atut stays -1; with 3 or more it is
        // (card, declared trump colour, time).
        if(m.size() >= 2) {
            Card thrown = gc.createCard(m.getStringParam(index++));
            int atut = -1;
            if(m.size() >= 3)
                atut = m.getIntParam(index++);
            long gameTime = m.getLongParam(index++);

            logic.cardThrown(thrown, atut);
            logic.updatePlayerTime(gameTime);
        }
    }

    protected void onExGAME_END(GameMessage m) {
        GLogger.debug("GAME_END");

        // Fixed to 4 player slots of 6 ints each, so one block is 7 parameters (a login plus 6
        // values); 28 parameters fill all four slots. With fewer blocks the later slots stay null
        // in both arrays.
        int[][] result = new int[4][];
        String[] logins = new String[4];
        int index = 0;

        for(int i = 0 ; i < m.size() ; ){
            logins[index] = m.getStringParam(i++);

            result[index] = new int[6];
            for (int j = 0; j < 6; j++) {
                result[index][j] = m.getIntParam(i++);
            }

            index++;
        }

        logic.gameEnd(logins, result);
    }

    protected void onExPLAYER_ESCAPED(GameMessage m){
        GLogger.debug("PLAYER_ESCAPED");
        // Only parameter 0, the escaping player's login, is read; any further parameters are
        // ignored.
        String login = m.getStringParam(0);
        logic.playerEscaped(login);
    }

    /**
     * Every parameter is a card string. All of them go into one new pack, which is passed to
     * setCardPack without a seat number.
     */
    protected void onExCARD_PACK(GameMessage m) {

        GLogger.debug("CARD_PACK");

        IGameContext gc = logic.getGameContext();
        CardPack cardPack = gc.createCardPack();
        for (int i = 0; i < m.size(); i++) {
            Card c = gc.createCard(m.getStringParam(i));
            cardPack.add(c);
        }

        logic.setCardPack(cardPack);
    }

    /**
     * Layout is repeated (seat, count, then count card strings). For example 1,2,c1,c2,3,1,c3
     * gives seat 1 a pack of two cards and seat 3 a pack of one. Every card is marked reversed
     * before it is added.
     */
    protected void onExCARD_PACKS(GameMessage m) {
        GLogger.debug("CARD_PACKS");
        IGameContext gc = logic.getGameContext();
        for (int i = 0; i < m.size(); ) {
            int sitNum = m.getIntParam(i++);
            int cardsNum = m.getIntParam(i++);
            CardPack pack = gc.createCardPack();
            for (int j = 0; j < cardsNum; j++) {
                Card c = gc.createCard(m.getStringParam(i++));
                c.setRevers(true);
                pack.add(c);
            }
            logic.setCardPack(pack, sitNum);
        }
    }

    /**
     * Four parameters are split into two packs of two, and three form a single pack. For any other
     * count setMus is not called and nothing is logged.
     */
    protected void onExMUS_PACK(GameMessage m) {
        GLogger.debug("MUS_PACK");
        IGameContext gc = logic.getGameContext();
        if (m.size() == 4) {
            CardPack p1 = gc.createCardPack();
            CardPack p2 = gc.createCardPack();
            CardPack current = p1;
            for (int i = 0; i < 4; i++) {
                Card c = gc.createCard(m.getStringParam(i));
                c.setRevers(true);
                current.add(c);
                // After the second card (i == 1), the remaining cards go into the second pack.
                if (i == 1) {
                    current = p2;
                }
            }
            logic.setMus(p1, p2);
        } else if (m.size() == 3) {
            CardPack p1 = gc.createCardPack();
            for (int i = 0; i < m.size(); i++) {
                Card c = gc.createCard(m.getStringParam(i));
                c.setRevers(true);
                p1.add(c);
            }
            logic.setMus(p1);
        }
    }
}
