/*
 * Routes incoming protocol messages to one stage-specific handler at a time. The caller picks the
 * stage with setProcessor, which swaps in a new inner handler object. process then sends every
 * message except ALIVE to that handler. Each handler switches on the message ID, reads the
 * positional parameters and calls the matching method on the Controller singleton. The stages
 * cover server address lookup, the list server, room server login and its table create, open,
 * return and table stages, and the running game. GameProcessor handles only a few IDs itself and
 * passes every other message to the fallback set through setGameProcessor.
 */
package pl.renrevio.af.controller;

import static pl.renrevio.af.communication.MessageTypes.IncomingMessageId.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import pl.renrevio.af.communication.Message;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.PlayerInfo;
import pl.renrevio.af.utils.RoomInfo;
import pl.renrevio.af.utils.TableInfo;

/**
 * The handler classes below are non-static inner classes, so each instance is created through this
 * object in setProcessor. The handlers read no state of this object, apart from GameProcessor's
 * fallback, which is passed to its constructor.
 */
public class ExternalProcessors implements IProcessor
{

    private ProcessorType currentType = ProcessorType.None;
    /**
     * The single active stage handler. It is null until the first setProcessor call and becomes
     * null again for None. While it is null, process logs each non-ALIVE message and then drops
     * it.
     */
    private IProcessor currProcessor = null;
    /**
     * Fallback handler for GameProcessor. It is read only when setProcessor(GameProcessor) runs,
     * so call setGameProcessor first: a later change does not reach a GameProcessor that is
     * already installed.
     */
    private IProcessor gameProcessor = null;


    @Override
    public void process(Message mes)
    {
        // Every message is logged here, ALIVE included, before the ID check.
        Logger.info(mes.toPlainString());

        // Only the ID is checked here. ALIVE stops at this level, and every other ID is
        // handed to whichever stage handler is currently installed.
        switch(mes.getID())
        {
            // ALIVE is never passed on to the current processor
            case ALIVE:
                break;
            default:
            {
                Logger.debug("Processor: " + currProcessor);
                if(currProcessor != null)
                {
                    // Each handler in this class catches and prints its own exceptions, so a
                    // malformed message does not reach the caller of this method.
                    currProcessor.process(mes);
                }
            }
        }
    }

    public void setGameProcessor(IProcessor gp)
    {
        gameProcessor = gp;
    }

    /**
     * Each call builds a new handler and discards the previous one. The handlers keep no
     * per-message state, so switching stages loses nothing except the object itself.
     */
    public void setProcessor(ProcessorType type)
    {
        currentType = ProcessorType.InitProcessor;
        switch(type)
        {
            case InitProcessor:
                currProcessor = new InitProcessor();
                break;
            case LSProcessor:
                currProcessor = new LSProcessor();
                break;
            case RSLoginProcessor:
                currProcessor = new RSLoginProcessor();
                break;
            case RSProcessor:
                currProcessor = new RSProcessor();
                break;
            case RSCreateProcessor:
                currProcessor = new RSCreateProcessor();
                break;
            case RSOpenProcessor:
                currProcessor = new RSOpenProcessor();
                break;
            case RSReturningProcessor:
                currProcessor = new RSReturnProcessor();
                break;
            case TableProcessor:
                currProcessor = new TableProcessor();
                break;
            case GameProcessor:
                // Passes the fallback as it is now. If it is still null, any message that reaches
                // GameProcessor's default case throws a NullPointerException inside that handler's
                // try block, and the exception is only printed.
                currProcessor = new GameProcessor(gameProcessor);
                break;
            // Reached for None, which has no case of its own, and leaves no active handler.
            default:
                currProcessor = null;
                break;
        }
    }

    public class InitProcessor implements IProcessor
    {

        /**
         * Earliest stage: it accepts only SERVER_IP and WRONG_VERSION. Any other ID is logged as
         * an error and ignored.
         */
        @Override
        public void process(Message mes)
        {
            Logger.debug("ExternalProcessors::InitProcessor przetwarzam: " + mes.toPlainString());
            // Exceptions from reading parameters, for example a missing index, are printed and
            // swallowed here, so one bad message does not stop the handling of later ones. Every
            // handler in this class follows the same pattern.
            try
            {
                switch(mes.getID())
                {
                    case SERVER_IP:
                        processSERVER_IP(mes);
                        break;
                    case WRONG_VERSION:
                        processWRONG_VERSION(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::InitProcessor");
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        private void processSERVER_IP(Message m)
        {
            Logger.trace();
            // Host and port are passed on as raw strings. Parsing and validation are left to the
            // controller.
            String host = m.getStringParam(0);
            String port = m.getStringParam(1);
            Controller.getInstance().onServerIP(host, port);
        }

        private void processWRONG_VERSION(Message m)
        {
            Logger.trace();
            String version = m.getStringParam(0);
            Controller.getInstance().onWrongVersion(version);
        }

    }

    // *********
    // LSProcessor
    // *********
    public class LSProcessor implements IProcessor
    {

        /**
         * List-server stage: login result, room list and room updates, timing settings, own
         * statistics, account status, black list and the room server address. IDs not listed are
         * logged as errors and dropped.
         */
        @Override
        public void process(Message mes)
        {
            Logger.debug("ExternalProcessors::LSProcessor przetwarzam: " + mes.toPlainString());
            try
            {
                switch(mes.getID())
                {
                    case ACCEPT:
                        onACCEPT(mes);
                        break;
                    case REJECT:
                        onREJECT(mes);
                        break;
                    case IN_GAME:
                        onIN_GAME(mes);
                        break;
                    case ROOM_LIST:
                        onROOM_LIST(mes);
                        break;
                    case FREE_ROOM:
                        onFREE_ROOM(mes);
                        break;
                    case GAME_TIMES:
                        onGAME_TIMES(mes);
                        break;
                    case STAT:
                        onSTAT(mes);
                        break;
                    case ACCOUNT_STATUS:
                        onACCOUNT_STATUS(mes);
                        break;
                    case BLACK_LIST:
                        onBLACK_LIST(mes);
                        break;
                    case U_R:
                        onU_R(mes);
                        break;
                    case ROOM:
                        onROOM(mes);
                        break;
                    case VIP_ACCOUNT_UPDATED:
                        onVIP_ACCOUNT_UPDATED(mes);
                        break;
                    case CLOSE_LISTSERVER:
                        onCLOSE_LISTSERVER(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::LSProcessor");
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void onACCEPT(Message m)
        {
            Logger.info("MMM");
            // Success is reported with null reason and parameter, because ACCEPT carries nothing
            // read here.
            Controller.getInstance().onLSAuthentication(true, null, null);
        }

        private void onIN_GAME(Message m)
        {
            String roomName = m.getStringParam(0);
            Controller.getInstance().onInGameRoom(roomName);
        }

        private void onREJECT(Message m)
        {
            // Both values stay null when the message has fewer parameters. For example, a REJECT
            // with only one parameter gives reason set and param null. param is lowercased, so the
            // controller sees it in lowercase whatever case the server used.
            String reason = null;
            String param = null;
            if(m.size() > 0)
            {
                reason = m.getStringParam(0);
            }
            if(m.size() > 1)
            {
                param = m.getStringParam(1).toLowerCase();
            }
            Controller.getInstance().onLSAuthentication(false, reason, param);

        }

        private void onROOM_LIST(Message m)
        {
            // The parameters come in name/player-count pairs. For example, six parameters give
            // three RoomInfo entries, from indices 0/1, 2/3 and 4/5.
            List<RoomInfo> roomList = new LinkedList<RoomInfo>();
            try
            {
                for(int i = 0; i < m.size(); i += 2)
                {
                    RoomInfo room = new RoomInfo();
                    room.name = m.getStringParam(i);
                    room.playersCount = m.getIntParam(i + 1);
                    roomList.add(room);
                }
            } catch (NumberFormatException ex)
            {
                // If one count is not a number, the rooms parsed before it are still passed on.
                // The rest are lost.
                Logger.error("Blad komunikatu ROOM_LIST, " + ex.toString());
            }
            Controller.getInstance().onRoomList(roomList);
        }

        private void onFREE_ROOM(Message m)
        {
            List<PlayerInfo> roomList = new LinkedList<PlayerInfo>();
            String roomName = null;
            try
            {
                roomName = m.getStringParam(0);
            } catch (NumberFormatException ex)
            {
                Logger.error("Blad komunikatu FREE_ROOM, " + ex.toString());
            }
            // The controller is called even when the name could not be read, and then gets null.
            Controller.getInstance().onFreeRoom(roomName);
        }

        private void onGAME_TIMES(Message m)
        {
            long timeout = 0;
            long connTimeout = 0;
            long connGameTimeout = 0;
            long timeForMove = 0;
            // Default used when there are too few parameters: a single zero time, so the
            // controller never gets a null array.
            long[] gameTimes =
            {
                0
            };
            try
            {
                // Layout: connection timeout, in-game connection timeout, general timeout and time
                // per move as ints, then every remaining parameter as one long game time. For
                // example, seven parameters give a gameTimes array of length 3, read from indices
                // 4, 5 and 6.
                if(m.size() >= 5)
                {
                    connTimeout = m.getIntParam(0);
                    connGameTimeout = m.getIntParam(1);
                    timeout = m.getIntParam(2);
                    timeForMove = m.getIntParam(3);
                    gameTimes = new long[m.size() - 4];
                    for(int i = 0; i < gameTimes.length; i++)
                    {
                        gameTimes[i] = m.getLongParam(i + 4);
                    }
                } else
                {
                    Logger.error("Komunikat GAME_TIMES za ma malo parametrow: " + m.size() + "/6");
                }
            } catch (NumberFormatException ex)
            {
                Logger.error("Blad komunikatu GAME_TIMES, " + ex.toString());
            }
            // Always called, even after an error. Any values parsed before a NumberFormatException
            // are kept, and the rest stay at zero.
            Controller.getInstance().onGameTimes(connTimeout, connGameTimeout, timeout, timeForMove, gameTimes);
        }

        private void onVIP_ACCOUNT_UPDATED(Message m)
        {
            Logger.trace();
            int vip = m.getIntParam(0);
            Controller.getInstance().onVipAccountUpdated(vip);
        }

        private void onSTAT(Message m)
        {
            String login = "";
            int rank = 0;
            int wins = 0;
            int loses = 0;
            int ties = 0;
            int escapes = 0;
            try
            {
                // With fewer than six parameters, the controller still receives the empty login
                // and zero counts.
                if(m.size() >= 6)
                {
                    login = m.getStringParam(0);
                    rank = m.getIntParam(1);
                    wins = m.getIntParam(2);
                    loses = m.getIntParam(3);
                    ties = m.getIntParam(4);
                    escapes = m.getIntParam(5);
                } else
                {
                    Logger.error("Komunikat STAT za ma malo parametrow: " + m.size() + "/6");
                }
            } catch (NumberFormatException ex)
            {
                Logger.error("Blad komunikatu STAT, " + ex.toString());
            }
            Controller.getInstance().onSelfStat(login, rank, wins, loses, ties, escapes);
        }

        private void onACCOUNT_STATUS(Message m)
        {
            String type = "", status = "";
            // With fewer than two parameters, both values stay empty strings and the controller is
            // still called. type is lowercased, but status keeps the server's case.
            if(m.size() >= 2)
            {
                type = m.getStringParam(0).toLowerCase();
                status = m.getStringParam(1);
            } else
            {
                Logger.error("Komunikat ACCOUNT_STATUS za ma malo parametrow: " + m.size() + "/2");
            }
            Controller.getInstance().onAccountStatus(type, status);
        }

        private void onBLACK_LIST(Message m)
        {
            List<String> blackList = new LinkedList<String>();
            // Each parameter is one entry, in order. A message with no parameters gives an empty
            // list, which is still passed on.
            for(int i = 0; i < m.size(); i++)
            {
                blackList.add(m.getStringParam(i));
            }
            Controller.getInstance().onBlackList(blackList);
        }

        private void onU_R(Message m)
        {
            // A room update with fewer than two parameters is ignored.
            if(m.size() >= 2)
            {
                Controller.getInstance().onUpdateRoom(m.getStringParam(0), m.getIntParam(1));
            }
        }

        private void onROOM(Message m)
        {
            // No size check. A short message fails inside the try block in process and is only
            // printed.
            String ip = m.getStringParam(0);
            String port = m.getStringParam(1);
            Controller.getInstance().onRoomAddress(ip, port);
        }

        private void onCLOSE_LISTSERVER(Message m)
        {
            Controller.getInstance().onCloseListServer();
        }
    }

    // **********
    // RSLoginProcessor
    // **********
    public class RSLoginProcessor implements IProcessor
    {

        @Override
        public void process(Message mes)
        {
            // Room-server login stage. Unlike the list server, IN_GAME here carries a list of
            // table names and not a single room name.
            Logger.debug("ExternalProcessors::RSProcessor przetwarzam: " + mes.toPlainString());
            try
            {
                switch(mes.getID())
                {
                    case ACCEPT:
                        onACCEPT(mes);
                        break;
                    case REJECT:
                        onREJECT(mes);
                        break;
                    case IN_GAME:
                        onIN_GAME(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::RSProcessor");
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        private void onACCEPT(Message m)
        {
            Logger.info("MMM");
            Controller.getInstance().onRSAuthentication(true, null, null);
        }

        private void onIN_GAME(Message m)
        {
            List<String> tables = new LinkedList<String>();
            // Every parameter becomes one table name. An empty IN_GAME gives an empty list.
            for(int i = 0; i < m.size(); i++)
            {
                tables.add(m.getStringParam(i));
            }
            Controller.getInstance().onInGameTables(tables);
        }

        private void onREJECT(Message m)
        {
            // Same null-default and lowercase rules as the list-server REJECT, but reported
            // through the room-server authentication callback.
            String reason = null;
            String param = null;
            if(m.size() > 0)
            {
                reason = m.getStringParam(0);
            }
            if(m.size() > 1)
            {
                param = m.getStringParam(1).toLowerCase();
            }
            Controller.getInstance().onRSAuthentication(false, reason, param);
        }
    }

    // *************
    // RSProcessor
    // *************
    public class RSProcessor implements IProcessor
    {

        @Override
        public void process(Message mes)
        {
            // Main room-server stage. The subclasses below override process completely, so they
            // reuse this class's helper methods but never this switch.
            Logger.debug("ExternalProcessors::RSProcessor przetwarzam: "
                    + mes.toPlainString() + " " + mes.getID());
            try
            {
                switch(mes.getID())
                {
                    case TABLE_LIST:
                        onTABLE_LIST(mes);
                        break;
                    case N_T:
                        onN_T(mes);
                        break;
                    case T_T_R:
                        onT_T_R(mes);
                        break;
                    case U_T:
                        onU_T(mes);
                        break;
                    case TABLE_SETTINGS:
                        onTABLE_SETTINGS(mes);
                        break;
                    case BLACK_LIST:
                        onBLACK_LIST(mes);
                        break;
                    case INVITE:
                        onINVITE(mes);
                        break;
                    case CHAT:
                        onCHAT(mes);
                        break;
                    case GAME_ENDED:
                        onGAME_ENDED(mes);
                        break;
                    case U_TS:
                        onU_TS(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_ROOM:
                        onCLOSE_ACTIVETIMEOUT_ROOM(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::RSProcessor");
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        protected void onCLOSE_ACTIVETIMEOUT_ROOM(Message m)
        {
            // Protected so that the overriding process methods in the subclasses can call it for
            // their own CLOSE_ACTIVETIMEOUT_ROOM case.
            Controller.getInstance().onCloseRoomServer();
        }

        private void onTABLE_LIST(Message m)
        {
            List<TableInfo> tableList = new ArrayList<TableInfo>();
            // Four parameters per table: name, player count, privacy flag and minimum rank. For
            // example, eight parameters give two tables. A parameter count that is not a multiple
            // of four fails on the last partial group, and then no list is sent.
            for(int i = 0; i < m.size(); i += 4)
            {
                TableInfo ti = new TableInfo();
                ti.name = m.getStringParam(i);
                ti.playersCount = m.getIntParam(i + 1);
                // Only the value 2 marks a table as private. Any other value, including 1 or 0,
                // means public.
                ti.isPrivate = (m.getIntParam(i + 2) == 2);
                ti.minRank = m.getLongParam(i + 3);
                tableList.add(ti);
            }
            Controller.getInstance().onTableList(tableList);
        }

        private void onT_T_R(Message m)
        {
            String tableName = m.getStringParam(0);
            Controller.getInstance().onTableRemoved(tableName);
        }

        private void onN_T(Message m)
        {
            // Same layout as one TABLE_LIST entry. Shorter messages are ignored.
            if(m.size() >= 4)
            {
                TableInfo ti = new TableInfo();
                ti.name = m.getStringParam(0);
                ti.playersCount = m.getIntParam(1);
                ti.isPrivate = (m.getIntParam(2) == 2);
                ti.minRank = m.getLongParam(3);
                Controller.getInstance().onNewTable(ti);
            }
        }

        private void onU_T(Message m)
        {
            if(m.size() >= 2)
            {
                String tableName = m.getStringParam(0);
                int playersCount = m.getIntParam(1);
                Controller.getInstance().onUpdateTable(tableName, playersCount);

            }
        }

        private void onU_TS(Message m)
        {

            // A one-parameter message that equals the marker exactly, with the same case, only
            // sets the finish flag. The four-parameter branch below cannot match it.
            if(m.size() == 1 && m.getStringParam(0).equals("FinishU_TS"))
            {
                Controller.getInstance().setFinishU_TS(true);
            }

            if(m.size() >= 4)
            {
                String tableName = m.getStringParam(0);
                String state = m.getStringParam(1);
                String freeTable = m.getStringParam(2);
                String previousMaster = m.getStringParam(3);
                // Exactly "FALSE", case-sensitive, means a plain state update. Any other value in
                // the fourth field is passed as a login to updateInvitations, and the state fields
                // are then not reported.
                if(previousMaster.equals("FALSE"))
                {
                    Controller.getInstance().onUpdateTableState(tableName, state, freeTable);
                } else
                {
                    Controller.getInstance().updateInvitations(previousMaster);
                }
            }
        }

        protected void onTABLE_SETTINGS(Message m)
        {
            // Five fixed fields: name, player count, privacy flag (2 means private), minimum rank
            // and game time. Every parameter after them is collected in order as an extra setting.
            // For example, seven parameters give two extra settings, from indices 5 and 6.
            // Messages shorter than five parameters are ignored.
            if(m.size() >= 5)
            {
                String tableName = m.getStringParam(0);
                int playersCount = m.getIntParam(1);
                boolean isPrivate = (m.getIntParam(2) == 2);
                int minRank = m.getIntParam(3);
                long gameTime = m.getLongParam(4);
                List<String> addParams = new LinkedList<String>();
                for(int i = 5; i < m.size(); i++)
                {
                    addParams.add(m.getStringParam(i));
                }
                Controller.getInstance().onTableSettings(tableName, playersCount, minRank, isPrivate, gameTime, addParams);
            }
        }

        private void onBLACK_LIST(Message m)
        {
            List<String> blackList = new LinkedList<String>();
            for(int i = 0; i < m.size(); i++)
            {
                blackList.add(m.getStringParam(i));
            }
            Controller.getInstance().onBlackList(blackList);
        }

        protected void onINVITE(Message m)
        {
            // Parameter 0 is the login and parameter 1 is the table, with no size check.
            String login = m.getStringParam(0);
            String table = m.getStringParam(1);
            Controller.getInstance().onInvited(login, table);
        }

        protected void onGAME_ENDED(Message m)
        {
            Controller.getInstance().onGameEnded();
        }

        protected void onCHAT(Message m)
        {
            String type = m.getStringParam(0);
            String login = m.getStringParam(1);
            String message = m.getStringParam(2);
            Controller.getInstance().onChat(type, login, message);
        }

    }

    // *************
    // RSReturnProcessor
    // *************
    public class RSReturnProcessor extends RSProcessor
    {

        @Override
        public void process(Message mes)
        {
            // Stage used when returning to a table. Unlike the other handlers, unknown IDs are
            // ignored here without an error log.
            Logger.debug("ExternalProcessors::TableProcessor przetwarzam: " + mes.toPlainString());
            try
            {
                switch(mes.getID())
                {
                    case OPONENTS_LIST:
                        onOPONENTS_LIST(mes);
                        break;
                    case STAT:
                        onSTAT(mes);
                        break;
                    case MASTER:
                        onMASTER(mes);
                        break;
                    case TABLE_SETTINGS:
                        onTABLE_SETTINGS(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_ROOM:
                        onCLOSE_ACTIVETIMEOUT_ROOM(mes);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Same parsing and defaults as the list-server STAT handler. The result goes to
         * onReturningStat, so the controller can tell these statistics apart from its own and from
         * table statistics.
         */
        private void onSTAT(Message m)
        {
            String login = "";
            int rank = 0;
            int wins = 0;
            int loses = 0;
            int ties = 0;
            int escapes = 0;
            try
            {
                if(m.size() >= 6)
                {
                    login = m.getStringParam(0);
                    rank = m.getIntParam(1);
                    wins = m.getIntParam(2);
                    loses = m.getIntParam(3);
                    ties = m.getIntParam(4);
                    escapes = m.getIntParam(5);
                } else
                {
                    Logger.error("Komunikat STAT za ma malo parametrow: " + m.size() + "/6");
                }
            } catch (NumberFormatException ex)
            {
                Logger.error("Blad komunikatu STAT, " + ex.toString());
            }
            Controller.getInstance().onReturningStat(login, rank, wins, loses, ties, escapes);

        }

        protected void onOPONENTS_LIST(Message m)
        {
            Set<Player> players = new HashSet<Player>();
            // Login/seat pairs. For example, four parameters give two Player objects. Whether
            // repeated logins collapse into one entry depends on how Player defines equality.
            for(int i = 0; i < m.size(); i += 2)
            {
                Player pl1 = new Player(m.getStringParam(i));
                pl1.setSit(m.getIntParam(i + 1));
                players.add(pl1);
            }
            Controller.getInstance().onReturningOponentsList(players);
        }

        /**
         * Overrides the inherited version so that settings received in this stage go to
         * onReturningTableSettings. The parsing rules are the same as in RSProcessor.
         */
        @Override
        protected void onTABLE_SETTINGS(Message m)
        {
            Logger.info("MMM");
            if(m.size() >= 5)
            {
                String tableName = m.getStringParam(0);
                int playersCount = m.getIntParam(1);
                boolean isPrivate = (m.getIntParam(2) == 2);
                int minRank = m.getIntParam(3);
                long gameTime = m.getLongParam(4);
                List<String> addParams = new LinkedList<String>();
                for(int i = 5; i < m.size(); i++)
                {
                    addParams.add(m.getStringParam(i));
                }
                Controller.getInstance().onReturningTableSettings(tableName, playersCount, minRank, isPrivate, gameTime, addParams);
            }
        }

        protected void onMASTER(Message m)
        {
            Logger.debug("MASTER: " + m);
            // The login of the table master is read from parameter 0, with no size check.
            Controller.getInstance().onReturningMaster(m.getStringParam(0));
        }
    }

    // *************
    // RSOpenProcessor
    // *************
    public class RSOpenProcessor extends RSProcessor
    {

        @Override
        public void process(Message mes)
        {
            // Stage after a request to open a table: the open result, opponents, settings and the
            // timeout closures of the room and of the table.
            Logger.debug("ExternalProcessors::RSOpenProcessor przetwarzam: " + mes.toPlainString());
            try
            {
                switch(mes.getID())
                {
                    case ACCEPT:
                        onACCEPT(mes);
                        break;
                    case REJECT:
                        onREJECT(mes);
                        break;
                    case OPONENTS_LIST:
                        onOPONENTS_LIST(mes);
                        break;
                    case TABLE_SETTINGS:
                        onTABLE_SETTINGS(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_ROOM:
                        onCLOSE_ACTIVETIMEOUT_ROOM(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_TABLE:
                        onCLOSE_ACTIVETIMEOUT_TABLE(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::RSOpenProcessor");
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void onACCEPT(Message m)
        {
            Logger.info("MMM");
            Controller.getInstance().onTableOpened();
        }

        private void onREJECT(Message m)
        {
            // Defaults to an empty string, not null as in the login handlers, when no reason is
            // sent.
            String reason = "";
            if(m.size() > 0)
            {
                reason = m.getStringParam(0);
            }
            Controller.getInstance().onTableOpenError(reason);
        }

        protected void onCLOSE_ACTIVETIMEOUT_TABLE(Message m)
        {
            Controller.getInstance().onCloseTable();
        }

        @Override
        protected void onTABLE_SETTINGS(Message m)
        {
            if(m.size() >= 5)
            {
                String tableName = m.getStringParam(0);
                int playersCount = m.getIntParam(1);
                boolean isPrivate = (m.getIntParam(2) == 2);
                int minRank = m.getIntParam(3);
                long gameTime = m.getLongParam(4);
                List<String> addParams = new LinkedList<String>();
                for(int i = 5; i < m.size(); i++)
                {
                    addParams.add(m.getStringParam(i));
                }
                // Same parsing as RSProcessor, but the result goes to onOpenedTableSettings.
                Controller.getInstance().onOpenedTableSettings(tableName, playersCount, minRank, isPrivate, gameTime, addParams);
            }
        }

        /**
         * Same pair parsing as in RSReturnProcessor, but reported through onOponentsList. The two
         * classes are siblings, so this is a separate method and not an override.
         */
        protected void onOPONENTS_LIST(Message m)
        {
            Logger.info("MMM");
            Set<Player> players = new HashSet<Player>();
            for(int i = 0; i < m.size(); i += 2)
            {
                Player pl1 = new Player(m.getStringParam(i));
                pl1.setSit(m.getIntParam(i + 1));
                players.add(pl1);
            }
            Controller.getInstance().onOponentsList(players);
        }
    }

    // *************
    // RSCreateProcessor
    // *************
    public class RSCreateProcessor extends RSProcessor
    {

        @Override
        public void process(Message mes)
        {
            // Stage after a request to create a table. It accepts only the create result and the
            // room timeout.
            Logger.debug("ExternalProcessors::RSCreateProcessor przetwarzam: " + mes.toPlainString());
            try
            {
                switch(mes.getID())
                {
                    case ACCEPT:
                        onACCEPT(mes);
                        break;
                    case REJECT:
                        onREJECT(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_ROOM:
                        onCLOSE_ACTIVETIMEOUT_ROOM(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::RSCreateProcessor");
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void onACCEPT(Message m)
        {
            Logger.info("MMM");
            // The first parameter is handed to the controller on acceptance. There is no size
            // check, so a missing value is only printed from the catch block in process.
            Controller.getInstance().onTableCreated(m.getStringParam(0));
        }

        private void onREJECT(Message m)
        {
            // As in RSOpenProcessor, a missing reason becomes an empty string.
            String reason = "";
            if(m.size() > 0)
            {
                reason = m.getStringParam(0);
            }
            Controller.getInstance().onTableCreateError(reason);
        }
    }

    // **************
    // TableProcessor
    // **************
    public class TableProcessor extends RSProcessor
    {

        @Override
        public void process(Message mes)
        {
            // Stage while seated at a table before the game: players joining and leaving seats,
            // ready and start signals, the master, the list of free users, chat and kick-out. IDs
            // not listed are logged as errors.
            Logger.debug("ExternalProcessors::TableProcessor przetwarzam: " + mes.toPlainString());
            try
            {
                switch(mes.getID())
                {
                    case BLACK_LIST:
                        onBLACK_LIST(mes);
                        break;
                    case NEW_PLAYER:
                        onNEW_PLAYER(mes);
                        break;
                    case FREE_USERS:
                        onFREE_USERS(mes);
                        break;
                    case FREE_USERSM:
                        onFREE_USERSM(mes);
                        break;
                    case SIT:
                        onSIT(mes);
                        break;
                    case STAND:
                        onSTAND(mes);
                        break;
                    case REJECT:
                        onREJECT(mes);
                        break;
                    case STAT:
                        onSTAT(mes);
                        break;
                    case MASTER:
                        onMASTER(mes);
                        break;
                    case READY:
                        onREADY(mes);
                        break;
                    case START:
                        onSTART(mes);
                        break;
                    case CHAT:
                        onCHAT(mes);
                        break;
                    case PLAYER_ESCAPED:
                        onPLAYER_ESCAPED(mes);
                        break;
                    case STAND_OK:
                        onSTAND_OK(mes);
                        break;
                    case P_L_R:
                        onP_L_R(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_TABLE:
                        onCLOSE_ACTIVETIMEOUT_TABLE(mes);
                        break;
                    case KICK_OUT:
                        onKICK_OUT(mes);
                        break;
                    default:
                        Logger.error("Nierozpoznany komunikat w ExternalProcessors::TableProcessor, ");
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        private void onBLACK_LIST(Message m)
        {
            List<String> blackList = new LinkedList<String>();
            for(int i = 0; i < m.size(); i++)
            {
                blackList.add(m.getStringParam(i));
            }
            Controller.getInstance().onBlackList(blackList);
        }

        private void onNEW_PLAYER(Message m)
        {
            Controller.getInstance().onNewPlayer(m.getStringParam(0));
        }

        @Override
        protected void onCHAT(Message m)
        {
            String type = m.getStringParam(0);
            String login = m.getStringParam(1);
            String message = m.getStringParam(2);
            Controller.getInstance().onChat(type, login, message);
        }

        protected void onPLAYER_ESCAPED(Message m)
        {
            Controller.getInstance().onPlayerEscaped(m.getStringParam(0));
        }

        protected void onP_L_R(Message m)
        {
            // P_L_R is reported through the same onPlayerEscaped callback as PLAYER_ESCAPED.
            Controller.getInstance().onPlayerEscaped(m.getStringParam(0));
        }

        /**
         * Not in this class's switch. It is reached only from GameProcessor, which handles
         * PLAYER_RETURNED.
         */
        protected void onPLAYER_RETURNED(Message m)
        {
            Controller.getInstance().onPlayerReturned(m.getStringParam(0));
        }

        private void onSTAT(Message m)
        {
            String login = "";
            int rank = 0;
            int wins = 0;
            int loses = 0;
            int ties = 0;
            int escapes = 0;
            try
            {
                if(m.size() >= 6)
                {
                    login = m.getStringParam(0);
                    rank = m.getIntParam(1);
                    wins = m.getIntParam(2);
                    loses = m.getIntParam(3);
                    ties = m.getIntParam(4);
                    escapes = m.getIntParam(5);
                } else
                {
                    Logger.error("Komunikat STAT za ma malo parametrow: " + m.size() + "/6");
                }
            } catch (NumberFormatException ex)
            {
                Logger.error("Blad komunikatu STAT, " + ex.toString());
            }
            Controller.getInstance().onStat(login, rank, wins, loses, ties, escapes);

        }

        public void onREJECT(Message m)
        {
            // At a table, REJECT is treated as a refused sit request. The reason stays null if no
            // parameter is sent.
            String reason = null;
            if(m.size() > 0)
            {
                reason = m.getStringParam(0);
            }
            Controller.getInstance().onSitError(reason);
        }

        public void onSIT(Message m)
        {
            String login = m.getStringParam(0);
            int sit = m.getIntParam(1);
            Controller.getInstance().onPlayerSit(login, sit);
        }

        public void onSTAND(Message m)
        {
            String login = m.getStringParam(0);
            Controller.getInstance().onPlayerStand(login);
        }

        public void onSTAND_OK(Message m)
        {
            // STAND and STAND_OK both end in onPlayerStand with the login from parameter 0.
            String login = m.getStringParam(0);
            Controller.getInstance().onPlayerStand(login);
        }

        protected void onCLOSE_ACTIVETIMEOUT_TABLE(Message m)
        {
            Controller.getInstance().onCloseTable();
        }

        protected void onFREE_USERS(Message m)
        {
            ArrayList<PlayerInfo> freePlayers = new ArrayList<PlayerInfo>();
            // Login/flag pairs. For example, four parameters give two PlayerInfo entries. The
            // boolean conversion is left to getBoolParam.
            for(int i = 0; i < m.size(); i += 2)
            {
                freePlayers.add(new PlayerInfo(m.getStringParam(i),
                        m.getBoolParam(i + 1)));
            }
            Controller.getInstance().onFreePlayers(freePlayers);
        }

        protected void onFREE_USERSM(Message m)
        {
            // The first parameter is an operation, compared without regard to case. "add" takes
            // the login from index 1 and the flag from the last parameter, so for a two-parameter
            // message both come from index 1. "sub" removes by login. Other operations, and
            // messages with fewer than two parameters, are ignored.
            if(m.size() >= 2)
            {
                if(m.getStringParam(0).equalsIgnoreCase("add"))
                {
                    Controller.getInstance().addFreePlayer(new PlayerInfo(m.getStringParam(1), m.getBoolParam(m.size()-1)));
                }
                else if(m.getStringParam(0).equalsIgnoreCase("sub"))
                {
                    Controller.getInstance().subFreePlayer(m.getStringParam(1));
                }
            }
        }

        protected void onKICK_OUT(Message m)
        {
            Controller.getInstance().onKickedOut();
        }
        
        protected void onMASTER(Message m)
        {
            Controller.getInstance().onMaster(m.getStringParam(0));
        }

        protected void onREADY(Message m)
        {
            Controller.getInstance().onPlayerReady(m.getStringParam(0));
        }

        protected void onSTART(Message m)
        {
            Controller.getInstance().onStart();
        }
    }

    // **************
    // GameProcessor
    // **************
    public class GameProcessor extends TableProcessor
    {

        /**
         * Receives every message ID that this stage does not handle itself. It is fixed at
         * construction and never reassigned.
         */
        private final IProcessor defaultProcessor;

        public GameProcessor(IProcessor dp)
        {
            super();
            defaultProcessor = dp;
        }

        @Override
        public void process(Message mes)
        {
            Logger.debug("ExternalProcessors::GameProcessor przetwarzam: "
                    + mes.toPlainString());
            try
            {
                // Only these seven IDs are handled here, and all others go to the fallback.
                // Because of this, inherited TableProcessor handlers such as SIT, READY and START
                // are not reached during a game.
                switch(mes.getID())
                {
                    case CHAT:
                        onCHAT(mes);
                        break;
                    case CLOSE_ACTIVETIMEOUT_TABLE:
                        onCLOSE_ACTIVETIMEOUT_TABLE(mes);
                        break;
                    case PLAYER_ESCAPED:
                        onPLAYER_ESCAPED(mes);
                        break;
                    case PLAYER_RETURNED:
                        onPLAYER_RETURNED(mes);
                        break;
                    case P_F_G:
                        onP_F_G(mes);
                        break;
                    case P_L_R:
                        onP_L_R(mes);
                        break;
                    case MASTER:
                        onMASTER(mes);
                        break;
                    default:
                        // A null fallback throws a NullPointerException at this point, which the
                        // catch below prints.
                        defaultProcessor.process(mes);
                        break;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Overrides the table version so that a timeout closure during a game calls
         * onCloseGameTable and not onCloseTable.
         */
        @Override
        protected void onCLOSE_ACTIVETIMEOUT_TABLE(Message m)
        {
            Controller.getInstance().onCloseGameTable();
        }

        @Override
        protected void onCHAT(Message m)
        {
            String type = m.getStringParam(0);
            String login = m.getStringParam(1);
            String message = m.getStringParam(2);
            Controller.getInstance().onChat(type, login, message);
        }

        protected void onP_F_G(Message m)
        {
            Logger.debug("P_F_G: " + m);
            // Needs at least one parameter, the login of the player who finished. An empty message
            // is logged as an error and not passed on.
            if(m.size() >= 1)
            {
                Controller.getInstance().onPlayerFinishedGame(m.getStringParam(0));
            } else
            {
                Logger.error("Niewlasciwa dlugosc komunikatu P_F_G");
            }
        }
    }

    /**
     * Selects the handler built by setProcessor. RSReturningProcessor creates an
     * RSReturnProcessor. None has no handler class and leaves no active handler.
     */
    public enum ProcessorType
    {
        None,
        InitProcessor,
        LSProcessor,
        RSLoginProcessor,
        RSProcessor,
        RSCreateProcessor,
        RSOpenProcessor,
        RSReturningProcessor,
        TableProcessor,
        GameProcessor
    }
}
