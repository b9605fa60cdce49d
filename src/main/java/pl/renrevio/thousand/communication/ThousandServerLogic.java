/*
 * Binds GameServerAdapter to the framework's ServerAdapter. Full messages are rewrapped as a
 * framework Message with the same id and parameters, and empty ones are sent by id alone.
 */
package pl.renrevio.thousand.communication;

import pl.renrevio.af.adapters.ServerAdapter;
import pl.renrevio.af.communication.Message;
import pl.renrevio.thousand.logic.GameMessage;

public class  ThousandServerLogic extends GameServerAdapter {

    private final ServerAdapter adapter;

    public ThousandServerLogic(ServerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void sendMessage(GameMessage message) {
         adapter.send(new Message(message.getId(),message.getParams()));
    }

    @Override
    public final void sendEmptyMessage(int id) {
        adapter.sendEmpty(id);
    }

}
