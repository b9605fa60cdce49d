/*
 * Dispatches trick-play messages to the shared GameLogic. External ids report a trick winner with
 * a time, a player's round score, a take-all request, a thrown card or the round end. Internal ids
 * pass a Card to throw, or trigger onTakeAll with no parameters. Unknown ids are only logged as
 * errors.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;
import pl.renrevio.thousand.communication.MessagesTypes.InternalMessage;

public class ThrowingProcessor extends BaseProcessor
{
    public ThrowingProcessor(GameLogic logic)
    {
        super(logic);
    }

    @Override
    protected void processExternal(GameMessage m)
    {
        GLogger.info("Przetwarzam: " + m.getId());

        switch(m.getId())
        {
            case InputMessage.TAKE_ALL: onExTAKE_ALL(m); break;
            case InputMessage.TRICKS_WINNER: onExTRICKS_WINNER(m); break;
            case InputMessage.TRICKS_SUMMARY: onExTRICKS_SUMMARY(m); break;
            // THROWN_CARD and ROUND_END go to inherited handlers.
            case InputMessage.THROWN_CARD: onExTHROWN_CARD(m); break;
            case InputMessage.ROUND_END: onExROUND_END(m); break;
            default:
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
        }
    }

    private void onExTAKE_ALL(GameMessage m)
    {
        logic.takeAll();
    }

    private void onExTRICKS_WINNER(GameMessage m)
    {
        GLogger.debug("TRICKS_WINNER");

        // Parameters are read in order: the winner's login as a string, then a time as a long,
        // then an int.
        if(m.size() >= 2)
        {
            int index = 0;
            String winner = m.getStringParam(index++);
            long time = m.getLongParam(index++);
            m.getIntParam(index++);

            // The winner is recorded before player times are updated, and both calls get the same
            // time value.
            logic.tricksWinner(winner, time);

            // aktualizuj czasy
            logic.updatePlayerTime(time);
        }
    }

    private void onExTRICKS_SUMMARY(GameMessage m)
    {
        GLogger.debug("TRICKS_SUMMARY");

        // The first parameter is a winner login and the second a round score. Shorter messages are
        // ignored.
        if(m.size() >= 2)
        {
            int index = 0;
            String winner = m.getStringParam(index++);
            int score = m.getIntParam(index++);

            // The login must name a player known to the logic. The score replaces that player's
            // score for this round.
            logic.getPlayer(winner).setThisRoundScore(score);
            GLogger.info("thisRoundScore=" + logic.getPlayer(winner).getThisRoundScore());
        }        
    }

    @Override
    protected void processInternal(GameMessage m)
    {
        GLogger.info("Przetwarzam: " + m.getId());

        switch(m.getId())
        {
            // komunikaty wewnetrzne
            case InternalMessage.THROW_CARD: onInTHROW_CARD(m); break;
            case InternalMessage.TAKE_ALL: onInTAKE_ALL(m); break;
            
            default:
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
        }
    }

    protected void onInTHROW_CARD(GameMessage m)
    {
        GLogger.debug("DISTRIBUTE_MUS");
        // Parameter 0 must be a Card object, otherwise the cast throws ClassCastException.
        Card c = (Card) m.getParam(0);
        logic.onThrowCard(c);
    }

    protected void onInTAKE_ALL(GameMessage m)
    {
        GLogger.debug("DISTRIBUTE_MUS");
        logic.onTakeAll();
    }
}
