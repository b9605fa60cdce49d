/*
 * Turns bytes read from the socket into Message objects. The buffer is decoded as UTF-8 and split
 * on line feeds, and each non-blank line is split on Message.TOK into sequence number, name and
 * parameters. A name is looked up first in the fixed table of getType(), then in the optional game
 * parser. A line whose name neither knows, or that lacks a TOK, is logged and dropped without
 * failing the rest of the batch. The leading sequence number field is not carried into the
 * Message.
 */
package pl.renrevio.af.communication;

import static pl.renrevio.af.communication.MessageTypes.IncomingMessageId.*;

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
   * Only a decoding error escapes as UnsupportedMessageException. Bad lines are skipped, so the
   * list can be shorter than the number of lines, or empty, but is never null.
   */
  public final List<Message> parse(byte[] message) throws UnsupportedMessageException
  {
    try
    {
      // trim() strips the zero bytes that fill an unused read buffer, along with surrounding
      // whitespace, before the split on line feeds.
      String[] strMessgs = new String(message, "UTF-8").trim().split("\n");
      List<Message> msgList = new LinkedList<Message>();
      for (String s : strMessgs)
      {
        // Removing carriage returns makes lines ending in CRLF parse the same as lines ending in
        // LF.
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

  /**
   * Needs at least two TOK-separated parts, so "ALIVE" alone is rejected. Example:
   * "7&?!SIT&?!3&?!1" gives name SIT and parameters ["3", "1"]. The 7 is discarded, and the
   * Message keeps sequence number 0.
   */
  public final Message parse(String message) throws UnsupportedMessageException
  {
    String[] parts = Message.split(message);
    if ((parts == null) || (parts.length < 2))
      throw new UnsupportedMessageException("Komunikat '" + message + "' ma niepoprawna skladnie!");

    String name = parts[1];
    int id;

    // jezeli nie moj komunikat to pytaj parser gry
    if ((id = getType(name)) == -1)
    {
      // Without a game parser an unknown name keeps -1 and is rejected, since -1 means not found
      // for both parsers.
      if (this.gameParser != null)
        id = this.gameParser.getType(name);

      if (id == -1)
        throw new UnsupportedMessageException("Komunikat nierozpoznany: " + message);
    }

    String[] paramParts = null;
    // Drops the sequence number and the name so that only the parameters remain, still as strings.
    if (parts.length > 2)
    {
      List<String> params = new LinkedList<String>(Arrays.asList(parts));
      params.remove(0);
      params.remove(0);
      paramParts = params.toArray(new String[params.size()]);
    }

    return new Message(id, name, paramParts);
  }

  @Override
  public int getType(String name)
  {
    // Compares the name with each IncomingMessage constant's enum name() in turn and returns the
    // matching IncomingMessageId value, or -1 if none matches. The comparison is exact and
    // case-sensitive, so "alive" does not match ALIVE.
    return MessageTypes.IncomingMessage.ACCEPT.name().equals(name) ? ACCEPT
        : MessageTypes.IncomingMessage.ACCOUNT_STATUS.name().equals(name) ? ACCOUNT_STATUS
        : MessageTypes.IncomingMessage.ALIVE.name().equals(name) ? ALIVE
        : MessageTypes.IncomingMessage.BLACK_LIST.name().equals(name) ? BLACK_LIST
        : MessageTypes.IncomingMessage.CLOSE_ACTIVETIMEOUT_ROOM.name().equals(name) ? CLOSE_ACTIVETIMEOUT_ROOM
        : MessageTypes.IncomingMessage.CLOSE_ACTIVETIMEOUT_TABLE.name().equals(name) ? CLOSE_ACTIVETIMEOUT_TABLE
        : MessageTypes.IncomingMessage.CLOSE_LISTSERVER.name().equals(name) ? CLOSE_LISTSERVER
        : MessageTypes.IncomingMessage.FREE_USERS.name().equals(name) ? FREE_USERS
        : MessageTypes.IncomingMessage.FREE_USERSM.name().equals(name) ? FREE_USERSM
        : MessageTypes.IncomingMessage.GAME_ENDED.name().equals(name) ? GAME_ENDED
        : MessageTypes.IncomingMessage.GAME_TIMES.name().equals(name) ? GAME_TIMES
        : MessageTypes.IncomingMessage.INVITE.name().equals(name) ? INVITE
        : MessageTypes.IncomingMessage.IN_GAME.name().equals(name) ? IN_GAME
        : MessageTypes.IncomingMessage.KICK_OUT.name().equals(name) ? KICK_OUT
        : MessageTypes.IncomingMessage.MASTER.name().equals(name) ? MASTER
        : MessageTypes.IncomingMessage.NEW_PLAYER.name().equals(name) ? NEW_PLAYER
        : MessageTypes.IncomingMessage.NEW_TABLE.name().equals(name) ? NEW_TABLE
        : MessageTypes.IncomingMessage.N_T.name().equals(name) ? N_T
        : MessageTypes.IncomingMessage.OPONENTS_LIST.name().equals(name) ? OPONENTS_LIST
        : MessageTypes.IncomingMessage.PLAYER_ESCAPED.name().equals(name) ? PLAYER_ESCAPED
        : MessageTypes.IncomingMessage.P_L_R.name().equals(name) ? P_L_R
        : MessageTypes.IncomingMessage.READY.name().equals(name) ? READY
        : MessageTypes.IncomingMessage.REJECT.name().equals(name) ? REJECT
        : MessageTypes.IncomingMessage.ROOM.name().equals(name) ? ROOM
        : MessageTypes.IncomingMessage.ROOM_LIST.name().equals(name) ? ROOM_LIST
        : MessageTypes.IncomingMessage.FREE_ROOM.name().equals(name) ? FREE_ROOM
        : MessageTypes.IncomingMessage.SERVER_IP.name().equals(name) ? SERVER_IP
        : MessageTypes.IncomingMessage.SIT.name().equals(name) ? SIT
        : MessageTypes.IncomingMessage.STAND.name().equals(name) ? STAND
        : MessageTypes.IncomingMessage.STAND_OK.name().equals(name) ? STAND_OK
        : MessageTypes.IncomingMessage.STAND_ERROR_GAME_STARTED.name().equals(name) ? STAND_ERROR_GAME_STARTED
        : MessageTypes.IncomingMessage.START.name().equals(name) ? START
        : MessageTypes.IncomingMessage.STAT.name().equals(name) ? STAT
        : MessageTypes.IncomingMessage.TABLE_LIST.name().equals(name) ? TABLE_LIST
        : MessageTypes.IncomingMessage.TABLE_SETTINGS.name().equals(name) ? TABLE_SETTINGS
        : MessageTypes.IncomingMessage.T_T_R.name().equals(name) ? T_T_R
        : MessageTypes.IncomingMessage.U_R.name().equals(name) ? U_R
        : MessageTypes.IncomingMessage.U_T.name().equals(name) ? U_T
        : MessageTypes.IncomingMessage.U_TS.name().equals(name) ? U_TS
        : MessageTypes.IncomingMessage.WRONG_VERSION.name().equals(name) ? WRONG_VERSION
        : MessageTypes.IncomingMessage.P_F_G.name().equals(name) ? P_F_G
        : MessageTypes.IncomingMessage.PLAYER_RETURNED.name().equals(name) ? PLAYER_RETURNED
        : MessageTypes.IncomingMessage.VIP_ACCOUNT_UPDATED.name().equals(name) ? VIP_ACCOUNT_UPDATED
        : MessageTypes.IncomingMessage.CHAT.name().equals(name) ? CHAT
        : -1;
  }
}
