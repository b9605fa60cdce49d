/*
 * Builds outgoing game messages for the server. Each action method creates an External GameMessage
 * tagged with an OutputMessage code, appends its arguments in a fixed order and hands the message
 * to sendMessage. Most methods end the payload with the time argument. Actions with no payload go
 * through sendEmptyMessage with just the id. Subclasses decide how these two send methods reach
 * the transport.
 */
package pl.renrevio.thousand.communication;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.utils.ClientOptions;
import pl.renrevio.thousand.logic.Constants;

public abstract class GameServerAdapter {

    /**
     * Every action method below sends only through one of these two, so they are the single point
     * where messages leave this class.
     */
    public abstract void sendMessage(GameMessage message);
    public abstract void sendEmptyMessage(int id);

    public void setClientOptions(ClientOptions clientOptions) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.CLIENT_OPTIONS);
        gm.append(clientOptions.version);
        gm.append(clientOptions.device);
        gm.append(clientOptions.allCards);
        sendMessage(gm);
    }

    public void timeExpired() {
        sendEmptyMessage(MessagesTypes.OutputMessage.TIME_EXPIRED);
    }

    public void bid(int bid,long time) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.BID);
        // A bid of 0 is sent as the word "pas" instead of a number: bid(0, t) gives params ["pas",
        // t], while bid(120, t) gives [120, t].
        if(bid==0) {
            gm.append("pas");
        }
        else {
            gm.append(bid);
        }
        gm.append(time);
        sendMessage(gm);
    }

    public void chosenMus(int choice,long time) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.CHOSEN_MUSIK);
        gm.append(choice);
        gm.append(time);
        sendMessage(gm);
    }

    public void returnMus(Card card1, Card card2,long time) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.RETURN_MUSIK);
        // Cards travel as their hash values in argument order, followed by the time.
        gm.append(card1.getCardHash());
        gm.append(card2.getCardHash());
        gm.append(time);
        sendMessage(gm);
    }


    /**
     * Pairs each returned card with a login and sends login1, card1, login2, card2, time under the
     * same RETURN_MUSIK code as the two-card form.
     */
    public void returnMus(String login1,Card card1,String login2,Card card2,long time) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.RETURN_MUSIK);
        gm.append(login1);
        gm.append(card1.getCardHash());
        gm.append(login2);
        gm.append(card2.getCardHash());
        gm.append(time);
        sendMessage(gm);
    }

    public void contract(int contract,long time) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.CONTRACT);
        // A contract of 0 is sent as "bomb"; any other value is sent as the number itself.
        if(contract==0) {
            gm.append("bomb");
        }
        else {
            gm.append(contract);
        }
        gm.append(time);
        sendMessage(gm);
    }

    public void throwCard(Card card,long time) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.THROWN_CARD);
        gm.append(card.getCardHash());
        gm.append(time);
        sendMessage(gm);
    }

    /**
     * Carries no payload, so only the TAKE_ALL id is sent.
     */
    public void takeAll() {
        sendEmptyMessage(MessagesTypes.OutputMessage.TAKE_ALL);
    }

    public void takeAllResponse(int response) {
        GameMessage gm = new GameMessage(GameMessage.External, MessagesTypes.OutputMessage.TAKE_ALL_RESP);
        // Only TAKE_ALL_YES maps to "Y" and TAKE_ALL_IGNORE to "I"; any other code, including 0,
        // is sent as "N".
        if(response == Constants.TAKE_ALL_YES) {
            gm.append("Y");
        }
        else if(response == Constants.TAKE_ALL_IGNORE) {
            gm.append("I");
        }
        else {
            gm.append("N");
        }
        sendMessage(gm);
    }
}
