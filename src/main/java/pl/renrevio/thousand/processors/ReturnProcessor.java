/*
 * Rebuilds a game in progress from a series of server messages. They cover players, config, card
 * packs, musik, tricks on the table, escaped players, per-round scores, take-all choices and the
 * lock state, and each is read into a GameLogic setter. RESUME_GAME and CURRENT_STATE are accepted
 * with no action, while unknown ids are logged.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.utils.IGameContext;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;
import pl.renrevio.thousand.logic.Constants;

public class ReturnProcessor extends BaseProcessor {

    public ReturnProcessor(GameLogic logic) {
        super(logic);
    }

    @Override
    protected void processExternal(GameMessage m) {
        GLogger.info("Przetwarzam: " + m.getId());

        switch (m.getId()){

            case InputMessage.READY_LOCKED:{
                onExREADY_LOCKED(m);
                break;
            }

            case InputMessage.CARD_PACK:{
                onExCARD_PACK(m);
                break;
            }

            case InputMessage.CARD_PACKS:{
                onExCARD_PACKS(m);
                break;
            }

            case InputMessage.MUS_PACK:{
                onExMUS_PACK(m);
                break;
            }

            case InputMessage.TAKE_ALL:{
                onExTAKE_ALL(m);
                break;
            }

            case InputMessage.PLAYERS:{
                onExPLAYERS(m);
                break;
            }

            case InputMessage.CONFIG:{
                onExCONFIG(m);
                break;
            }

            case InputMessage.TRICKS:{
                onExTRICKS(m);
                break;
            }

            case InputMessage.ESCAPED_PLAYERS:{
                onExESCAPED_PLAYERS(m);
                break;
            }

            case InputMessage.ROUNDS_SUMMARY: {
                onExROUNDS_SUMMARY(m);
                break;
            }

            case InputMessage.RESUME_GAME:
            case InputMessage.CURRENT_STATE:{
                break;
            }

            default:{
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
            }
        }
    }

    private void onExPLAYERS(GameMessage m) {
        GLogger.debug("PLAYERS");
        int i = 0;
        // Each player takes 12 parameters: login, seat, points, bid, one skipped value, time,
        // onMus, and 5 stats.
        if(m.size() % 12 != 0){
            GLogger.error("Nieprawidlowa dlugosc komunikatu PLAYERS, dlugosc:" + m.size());
        } else {
            // i advances by exactly 12 per pass, matching the size check above, so 24 parameters
            // configure two players.
            while (i < m.size()) {
                String login = null;
                int sit = 0;
                int pts = 0;
                int bid = 0;
                boolean onMus = false;
                int[] stats = new int[5];

                login = m.getStringParam(i++);
                sit = m.getIntParam(i++);
                pts = m.getIntParam(i++);
                String strBid = m.getStringParam(i++);
                // After this step, any bid at or below zero, whether parsed or BID_PAS, is
                // replaced by BID_NONE.
                if (strBid.equals("pas")) {
                    bid = Constants.BID_PAS;
                } else {
                    bid = Integer.parseInt(strBid);
                }

                if (bid <= 0) bid = Constants.BID_NONE;

                i++; // parametr pomijany
                long plTime = m.getLongParam(i++);
                onMus = m.getBoolParam(i++);
                for (int j = 0; j < 5; j++) {
                    stats[j] = m.getIntParam(i++);
                }

                this.logic.setPlayerConfig(login, sit, pts, bid, onMus, plTime, stats);
            }
        }
    }

    private void onExROUNDS_SUMMARY(GameMessage m) {
        GLogger.debug("ROUNDS_SUMMARY");
        int index = 0;
        // The header is (player count, round count), followed by one seat per player and then a
        // row of points per round. For example, 4 players and 3 rounds need 2 + 4 + 12 = 18
        // parameters; fewer are logged and nothing is set.
        int players = m.getIntParam(index++);
        int rounds = m.getIntParam(index++);
        if(m.size() < 2 + players + players*rounds){
            GLogger.error("Komunikat ROUNDS_SUMMARY zawiera nieprawidlowa liczbe parametrow, dlugosc:" + m.size());
        } else {

            int sitTab[] = new int[players];
            int points[][] = new int[rounds][players];
            for (int i = 0; i < players; i++) {
                sitTab[i] = m.getIntParam(index++);
            }

            for (int i = 0; i < rounds; i++) {
                points[i] = new int[players];
                for (int j = 0; j < players; j++) {
                    points[i][j] = m.getIntParam(index++);
                }
            }
            this.logic.setRoundsScores(sitTab, points);
        }
    }

    private void onExESCAPED_PLAYERS(GameMessage m) {
        // Uses the same (login, time) pair layout as SYNCH, so 4 parameters give 2 escaped
        // players.
        String[] players = new String[m.size()/2];
        long[] times = new long[players.length];
        int index = 0;

        for(int i = 0 ; i < m.size()/2 ; i++){
            players[i] = m.getStringParam(index++);
            times[i] = m.getLongParam(index++);
        }
        logic.setEscapedPlayers(players, times);
    }

    private void onExTRICKS(GameMessage m) {
        // Parameters are (seat, card string) pairs. i rises once in the loop header and once in
        // the pre-increment read, so each pass consumes one pair and size 6 yields three cards.
        int[] sits = new int[m.size()/2];
        Card[] cards = new Card[sits.length];

        int ind = 0;
        for(int i = 0 ; i < m.size() ; i++){
            sits[ind] = m.getIntParam(i);

            IGameContext gc = logic.getGameContext();
            cards[ind] = gc.createCard(m.getStringParam(++i));
            ind++;
        }

        logic.setTricks(cards, sits);
    }

    /**
     * A fixed layout of 8 values. The second value is lowered by one before use, so 2 arrives as
     * 1. setConfig takes the values in a different order from the one in which they arrive.
     */
    private void onExCONFIG(GameMessage m) {
        int index = 0;

        int max = m.getIntParam(index++);
        int rozgr = m.getIntParam(index++)-1;
        boolean canTakeAll = m.getBoolParam(index++);
        int atut = m.getIntParam(index++);
        String nextToThrow = m.getStringParam(index++);
        int curBid = m.getIntParam(index++);
        int musik = m.getIntParam(index++);
        String owner = m.getStringParam(index++);

        logic.setConfig(atut, max, curBid, rozgr, musik, canTakeAll, nextToThrow, owner);
    }

    private void onExREADY_LOCKED(GameMessage m) {

        if(m != null)
            GLogger.info("onExREADY_LOCKED m="+m.getId());

        int index = 0;
        // Layout is (state, move time), passed on to resumeGame.
        int state = m.getIntParam(index++);
        long moveTime = m.getLongParam(index++);
        logic.resumeGame(state, moveTime);
    }

    private void onExTAKE_ALL(GameMessage m) {
        int index = 0;
        // Layout is (login, take-all flag).
        String login = m.getStringParam(index++);
        boolean takeAll = m.getBoolParam(index++);
        logic.takingAll(login, takeAll);
    }

    @Override
    protected void processInternal(GameMessage m) {
        // No internal ids are handled in this phase, so each one is logged as unrecognised.
        switch (m.getId()){

            default:{
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
            }
        }
    }
}
