package pl.renrevio.af.communication;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import pl.renrevio.af.log.Logger;

public class MessageParser implements IMessageParser
{
  private final IMessageParser gameParser;

  public MessageParser(IMessageParser gameParser)
  {
    this.gameParser = gameParser;
  }

  /**
   * Splits a received buffer into lines and parses each one. Lines that cannot be recognised are
   * logged and skipped, so the list may be empty.
   */
  public final List<Message> parse(byte[] message) throws UnsupportedMessageException
  {
    try
    {
      // trim() also strips the zero bytes left in the unused end of the read buffer, because they
      // count as whitespace for trim.
      String[] strMessgs = new String(message, "UTF-8").trim().split("\n");
      List<Message> msgList = new LinkedList<Message>();
      for (String s : strMessgs)
      {
        String singleMsg = s.replaceAll("\n", "").replaceAll("\r", "").trim();
        if (!TextUtils.isEmpty(singleMsg))
        {
          try
          {
            Message msg = this.parse(singleMsg);
            msgList.add(msg);
          }
          catch (UnsupportedMessageException ex)
          {
            Logger.error("Odebrano nierozpoznany komunikat: " + ex.toString());
          }
        }
      }
      return msgList;
    }
    catch (UnsupportedEncodingException ex)
    {
      Logger.error("Blad kodowania wiadomosci!");
      throw new UnsupportedMessageException("Blad kodowania wiadomosci: " + ex.toString());
    }
  }

  public final Message parse(String message) throws UnsupportedMessageException
  {
    // Part 0 is the sender's sequence number and is discarded; part 1 is the name.
    String[] parts = Message.split(message);
    if ((parts == null) || (parts.length < 2))
      throw new UnsupportedMessageException("Komunikat '" + message + "' ma niepoprawna skladnie!");

    String name = parts[1];
    int id;

    // jezeli nie moj komunikat to pytaj parser gry
    if ((id = MessageParser.this.geType(name)) == -1)
    {
      if (this.gameParser != null)
        id = this.gameParser.geType(name);

      if (id == -1)
        throw new UnsupportedMessageException("Komunikat nierozpoznany: " + message);
    }

    String[] paramParts = null;
    if (parts.length > 2)
    {
      // Drops the sequence number and name so only the parameters stay, as strings.
      List<String> params = new LinkedList<String>(Arrays.asList(parts));
      params.remove(0);
      params.remove(0);
      paramParts = params.toArray(new String[params.size()]);
    }

    // The sequence number of the new message is left at 0, not taken from parts[0].
    return new Message(id, name, paramParts);
  }

  @Override
  public int geType(String name)
  {
    return MessageTypes.IncomingMessage.ACCEPT.name().equals(name) ? 54
        : MessageTypes.IncomingMessage.ACCOUNT_STATUS.name().equals(name) ? 58
        : MessageTypes.IncomingMessage.ALIVE.name().equals(name) ? 50
        : MessageTypes.IncomingMessage.BLACK_LIST.name().equals(name) ? 59
        : MessageTypes.IncomingMessage.CLOSE_ACTIVETIMEOUT_ROOM.name().equals(name) ? 82
        : MessageTypes.IncomingMessage.CLOSE_ACTIVETIMEOUT_TABLE.name().equals(name) ? 83
        : MessageTypes.IncomingMessage.CLOSE_LISTSERVER.name().equals(name) ? 81
        : MessageTypes.IncomingMessage.FREE_USERS.name().equals(name) ? 77
        : MessageTypes.IncomingMessage.FREE_USERSM.name().equals(name) ? 78
        : MessageTypes.IncomingMessage.GAME_ENDED.name().equals(name) ? 84
        : MessageTypes.IncomingMessage.GAME_TIMES.name().equals(name) ? 56
        : MessageTypes.IncomingMessage.INVITE.name().equals(name) ? 79
        : MessageTypes.IncomingMessage.IN_GAME.name().equals(name) ? 55
        : MessageTypes.IncomingMessage.KICK_OUT.name().equals(name) ? 80
        : MessageTypes.IncomingMessage.MASTER.name().equals(name) ? 72
        : MessageTypes.IncomingMessage.NEW_PLAYER.name().equals(name) ? 68
        : MessageTypes.IncomingMessage.NEW_TABLE.name().equals(name) ? 67
        : MessageTypes.IncomingMessage.N_T.name().equals(name) ? 64
        : MessageTypes.IncomingMessage.OPONENTS_LIST.name().equals(name) ? 76
        : MessageTypes.IncomingMessage.PLAYER_ESCAPED.name().equals(name) ? 69
        : MessageTypes.IncomingMessage.P_L_R.name().equals(name) ? 91
        : MessageTypes.IncomingMessage.READY.name().equals(name) ? 73
        : MessageTypes.IncomingMessage.REJECT.name().equals(name) ? 53
        : MessageTypes.IncomingMessage.ROOM.name().equals(name) ? 62
        : MessageTypes.IncomingMessage.ROOM_LIST.name().equals(name) ? 60
        : MessageTypes.IncomingMessage.FREE_ROOM.name().equals(name) ? 89
        : MessageTypes.IncomingMessage.SERVER_IP.name().equals(name) ? 51
        : MessageTypes.IncomingMessage.SIT.name().equals(name) ? 70
        : MessageTypes.IncomingMessage.STAND.name().equals(name) ? 71
        : MessageTypes.IncomingMessage.STAND_OK.name().equals(name) ? 85
        : MessageTypes.IncomingMessage.STAND_ERROR_GAME_STARTED.name().equals(name) ? 86
        : MessageTypes.IncomingMessage.START.name().equals(name) ? 74
        : MessageTypes.IncomingMessage.STAT.name().equals(name) ? 57
        : MessageTypes.IncomingMessage.TABLE_LIST.name().equals(name) ? 63
        : MessageTypes.IncomingMessage.TABLE_SETTINGS.name().equals(name) ? 75
        : MessageTypes.IncomingMessage.T_T_R.name().equals(name) ? 65
        : MessageTypes.IncomingMessage.U_R.name().equals(name) ? 61
        : MessageTypes.IncomingMessage.U_T.name().equals(name) ? 66
        : MessageTypes.IncomingMessage.U_TS.name().equals(name) ? 90
        : MessageTypes.IncomingMessage.WRONG_VERSION.name().equals(name) ? 52
        : MessageTypes.IncomingMessage.P_F_G.name().equals(name) ? 87
        : MessageTypes.IncomingMessage.PLAYER_RETURNED.name().equals(name) ? 88
        : MessageTypes.IncomingMessage.VIP_ACCOUNT_UPDATED.name().equals(name) ? 92
        : MessageTypes.IncomingMessage.CHAT.name().equals(name) ? 49
        : -1;
  }
}
