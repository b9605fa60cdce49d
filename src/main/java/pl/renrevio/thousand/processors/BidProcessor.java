/*
 * Handles the bidding phase. External server messages about bids, the bid winner, the chosen and
 * returned musik and the final contract become GameLogic actions. Internal messages raised on this
 * side (own bid, contract, musik choice, returning or redistributing cards) go to the matching
 * GameLogic on-handlers. Most external handlers read with a running index, call the game action
 * first and then updatePlayerTime with the trailing time value. If a message is shorter than the
 * expected minimum, the handler does nothing and logs nothing.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.utils.IGameContext;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;
import pl.renrevio.thousand.communication.MessagesTypes.InternalMessage;

public class BidProcessor extends BaseProcessor {

    public BidProcessor(GameLogic logic) {
        super(logic);
    }

    @Override
    protected void processExternal(GameMessage m) {
        GLogger.info("Przetwarzam: " + m.getId());

        switch (m.getId()){

            case InputMessage.BID:{
                onExBID(m);
                break;
            }

            case InputMessage.BID_WINNER:{
                onExBID_WINNER(m);
                break;
            }

            case InputMessage.CHOSEN_MUSIK:{
                onExCHOSEN_MUSIK(m);
                break;
            }

            case InputMessage.CONTRACT:{
                onExCONTRACT(m);
                break;
            }

            case InputMessage.ROUND_END:{
                onExROUND_END(m);
                break;
            }

            case InputMessage.RETURNED_MUS:{
                onExRETURNED_MUS(m);
                break;
            }

            default:{
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
            }
        }
    }

    protected void onExBID(GameMessage m){
        GLogger.debug("BID");

        // Layout is (login, bid text, time). The text pas maps to 0 and anything else is parsed as
        // an integer, so "120" becomes 120. A non-numeric value throws NumberFormatException,
        // which process catches and logs.
        if(m.size() >= 3) {
            int index = 0;
            String login = m.getStringParam(index++);
            String value = m.getStringParam(index++);
            long plTime = m.getLongParam(index++);
            int bidValue;
            if (value.equals("pas")) {
                bidValue = 0;
            } else {
                bidValue = Integer.parseInt(value);
            }

            logic.bid(login, bidValue);
            logic.updatePlayerTime(plTime);
        }
    }

    protected void onExBID_WINNER(GameMessage m){
        GLogger.debug("BID_WINNER");
        // Layout is (winner login, time).
        if(m.size() >= 2) {
            int index = 0;
            String loginLicytujacego = m.getStringParam(index++);
            long plTime = m.getLongParam(index++);
            logic.bidWinner(loginLicytujacego);
            logic.updatePlayerTime(plTime);
        }
    }

    protected void onExCHOSEN_MUSIK(GameMessage m){
        GLogger.debug("CHOSEN_MUSIK");
        // Layout is (musik index, time).
        if(m.size() >= 2) {
            int index = 0;
            int musIndex = m.getIntParam(index++);
            long plTime = m.getLongParam(index++);
            logic.chosenMus(musIndex);
            logic.updatePlayerTime(plTime);
        }
    }

    protected void onExRETURNED_MUS(GameMessage m){
        GLogger.debug("RETURNED_MUS");
        int index = 0;
        IGameContext gc = logic.getGameContext();

        // Five or more parameters carry a seat for each card: (seat1, card1, seat2, card2, time).
        // Three or four carry only (card1, card2, time) and use the musikReturned overload without
        // seats; with size 4 the fourth parameter is ignored. Fewer than three do nothing.
        if(m.size() >= 5) {

            int sit1 = m.getIntParam(index++);
            Card c1 = gc.createCard(m.getStringParam(index++));
            int sit2 = m.getIntParam(index++);
            Card c2 = gc.createCard(m.getStringParam(index++));
            long plTime = m.getLongParam(index++);

            logic.musikReturned(sit1, c1, sit2, c2);
            logic.updatePlayerTime(plTime);

        } else if(m.size() >= 3) {
            Card c1 = gc.createCard(m.getStringParam(index++));
            Card c2 = gc.createCard(m.getStringParam(index++));
            long plTime = m.getLongParam(index++);

            logic.musikReturned(c1, c2);
            logic.updatePlayerTime(plTime);
        }
    }

    protected void onExCONTRACT(GameMessage m){
        GLogger.debug("CONTRACT");
        // Layout is (contract value, time).
        if(m.size() >= 2) {
            int index = 0;
            int contract = m.getIntParam(index++);
            long plTime = m.getLongParam(index++);
            logic.contract(contract);
            logic.updatePlayerTime(plTime);
        }
    }

    @Override
    protected void processInternal(GameMessage m) {
        GLogger.info("Przetwarzam: " + m.getId());

        switch (m.getId()){

            case InternalMessage.DISTRIBUTE_MUS:{
                onInDISTRIBUTE_MUS(m);
                break;
            }

            case InternalMessage.CHOOSE_MUS:{
                onInCHOOSE_MUS(m);
                break;
            }

            case InternalMessage.RETURN_MUS:{
                onInRETURN_MUS(m);
                break;
            }

            case InternalMessage.CONTRACT:{
                onInCONTRACT(m);
                break;
            }

            case InternalMessage.BID:{
                onInBID(m);
                break;
            }
            // The internal switch also accepts the ROUND_END id and reads it the same positional
            // way as the external message.
            case InputMessage.ROUND_END:{
                onExROUND_END(m);
                break;
            }

            default:{
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
            }
        }

    }

    protected void onInBID(GameMessage m){
        GLogger.debug("BID");
        // The bid value is read from index 0 with no size check, so an internal BID must carry at
        // least one int.
        int bidValue = m.getIntParam(0);
        logic.onBid(bidValue);
    }

    protected void onInCONTRACT(GameMessage m){
        GLogger.debug("CONTRACT");
        int contract = m.getIntParam(0);
        logic.onContract(contract);
    }

    protected void onInDISTRIBUTE_MUS(GameMessage m){
        GLogger.debug("DISTRIBUTE_MUS");
        // Internal messages carry Card objects directly rather than card strings, so they are cast
        // instead of being built through the game context.
        Card c1 = (Card) m.getParam(0);
        Card c2 = (Card) m.getParam(1);
        logic.onRedistributeCards(c1, c2);
    }

    protected void onInCHOOSE_MUS(GameMessage m){
        GLogger.debug("CHOOSE_MUS");
        // Passes the chosen musik index from parameter 0.
        logic.onMusChosen(m.getIntParam(0));
    }

    protected void onInRETURN_MUS(GameMessage m) {
        GLogger.debug("RETURN_MUS");
        Card c1 = (Card) m.getParam(0);
        Card c2 = (Card) m.getParam(1);
        logic.onReturnCardsToMusik(c1, c2);
    }
}
