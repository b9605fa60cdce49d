/*
 * Handles the game-over phase. Only GAME_ENDED is handled, read by the shared four-slot result
 * decoder. Other external ids are logged and internal messages have no effect.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;

public class EndProcessor extends BaseProcessor {

    public EndProcessor(GameLogic logic) {
        super(logic);
    }

    @Override
    protected void processExternal(GameMessage m) {
        GLogger.info("Przetwarzam: " + m.getId());
        switch (m.getId()){

            case InputMessage.GAME_ENDED:{
                onExGAME_END(m);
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


}
