/*
 * Handles the deal. The whole card pack, per-seat packs and musik packs go through the shared
 * decoders. ON_MUSIK records the login of the player on the musik, and CLIENT_OPTIONS asks
 * GameLogic for client options. Internal messages have no effect in this phase.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;

public class InitProcessor extends BaseProcessor {

    public InitProcessor(GameLogic logic) {
        super(logic);
    }

    @Override
    protected void processExternal(GameMessage m) {

        GLogger.info("Przetwarzam: " + m.getId());

        switch (m.getId()){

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

            case InputMessage.ON_MUSIK:{
                onExON_MUSIK(m);
                break;
            }

            case InputMessage.CLIENT_OPTIONS:{
                onExCLIENT_OPTIONS(m);
                break;
            }

            default:{
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
            }
        }
    }

    @Override
    protected void processInternal(GameMessage m) {
    }

    protected void onExCLIENT_OPTIONS(GameMessage m){
        GLogger.debug("CLIENT_OPTIONS");
        // The message content is not read; only its arrival matters.
        logic.clientOptionsRequired();
    }

    protected void onExON_MUSIK(GameMessage m) {
        GLogger.debug("ON_MUSIK");
        // With no parameters login stays null, and setOnMus is still called with null.
        String login = null;
        if (m.size() > 0)
            login = m.getStringParam(0);
        logic.setOnMus(login);
    }
}
