/*
 * Handles players leaving and rejoining mid-game. Escapes use the shared decoder, and returns pass
 * the login at parameter 0 to playerReturned. Other external ids are logged as unrecognised, and
 * internal messages are ignored.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.GLogger;
import pl.renrevio.thousand.communication.MessagesTypes.InputMessage;

public class InterruptProcessor extends BaseProcessor {

    public InterruptProcessor(GameLogic gl){
        super(gl);
    }

    @Override
    protected void processExternal(GameMessage m) {

        GLogger.info("Przetwarzam: " + m.getId());

        switch (m.getId()){

            case InputMessage.PLAYER_ESCAPED:{
                onExPLAYER_ESCAPED(m);
                break;
            }

            case InputMessage.PLAYER_RETURNED:{
                onExPLAYER_RETURNED(m);
                break;
            }

            default:{
                GLogger.error("Nierozpoznany komunikat: " + m.getId());
            }
        }
    }

    private void onExPLAYER_RETURNED(GameMessage gm) {
        // Only parameter 0, the returning player's login, is read.
        logic.playerReturned(gm.getStringParam(0));
    }

    @Override
    protected void processInternal(GameMessage m) {
    }


}
