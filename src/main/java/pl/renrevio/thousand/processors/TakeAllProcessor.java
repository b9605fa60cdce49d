/*
 * Dispatches messages for the take-all phase to the shared GameLogic passed to BaseProcessor.
 * External and internal messages are switched by id to handlers that read their parameters and
 * call the logic. An external TAKE_ALL_RESP carries a login and an answer letter that is turned
 * into a numeric code. The internal one carries that code already as an int. Unknown ids are only
 * logged as errors.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;
import pl.renrevio.thousand.communication.MessagesTypes.InternalMessage;
import pl.renrevio.thousand.logic.Constants;

public class TakeAllProcessor extends BaseProcessor
{
    public TakeAllProcessor(GameLogic logic)
    {
        super(logic);
    }

    @Override
    protected void processExternal(GameMessage m)
    {
        GLogger.info("Przetwarzam: " + m.getId());

        switch(m.getId())
        {
            // THROWN_CARD and ROUND_END go to inherited handlers.
            case InputMessage.TAKE_ALL: onExTAKE_ALL(m); break;
            case InputMessage.TAKE_ALL_RESP: onExTAKE_ALL_RESP(m); break;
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

    private void onExTAKE_ALL_RESP(GameMessage m)
    {
        GLogger.debug("" + m.getId());

        // A message with fewer than two parameters is dropped without any log. The login comes
        // first and the answer letter second.
        if(m.size() >= 2)
        {
            int index = 0;
            String login = m.getStringParam(index++);
            String respStr = m.getStringParam(index++);
            // odpowiedz Y/N/I zamieniana na kod: 10/11/12, inaczej -1
            int respCode = -1;
            if(respStr.equals("Y"))
            {
                respCode = Constants.TAKE_ALL_YES;
            }
            else if(respStr.equals("N"))
            {
                respCode = Constants.TAKE_ALL_NO;
            }
            else if(respStr.equals("I"))
            {
                respCode = Constants.TAKE_ALL_IGNORE;
            }            
            logic.takeAllResponse(login, respCode);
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
            case InternalMessage.TAKE_ALL_RESP: onInTAKE_ALL_RESP(m); break;
            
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


    private void onInTAKE_ALL_RESP(GameMessage m)
    {
        GLogger.debug("" + m.getId());

        // Only the int response code is read, and an empty message is ignored.
        if(m.size() >= 1)
        {
            int index = 0;
            int respCode = m.getIntParam(index++);
            logic.onTakeAllResponse(respCode);
        }
    }
}
