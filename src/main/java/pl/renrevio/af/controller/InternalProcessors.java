/*
 * Routes internal messages to the Controller singleton. process handles the three connection
 * events itself and hands every other id to the current screen handler, which setProcessor swaps
 * for a fresh inner instance as the user moves between main menu, room list, table list, table and
 * game. Each handler calls one Controller method per id, pulling parameters by index from the
 * Message, and logs an error for ids its screen does not expect, except the game handler, which
 * ignores them.
 */
package pl.renrevio.af.controller;

import static pl.renrevio.af.communication.MessageTypes.InternalMessageId.*;

import pl.renrevio.af.communication.Message;
import pl.renrevio.af.log.Logger;
import pl.renrevio.af.utils.InviteInfo;
import pl.renrevio.af.utils.TableInfo;

public class InternalProcessors implements IProcessor
{

    /**
     * Only MM_CONNECT leads to an action; the settings, info and exit ids are accepted and dropped
     * without logging an error.
     */
    public class MainMenuProcessor implements IProcessor
    {
        public void process(Message mes) {
            Logger.debug("InternalProcessors::MainMenuProcessor przetwarzam: " + mes.toPlainString());
            switch (mes.getID())
            {
                // main menu
                case MM_CONNECT:
                    Controller.getInstance().connect();
                    break;
                case MM_SETTINGS:
                    break;
                case MM_INFO:
                    break;
                case MM_EXIT:
                    break;
                default:
                    Logger.error("Nierozpoznany komunikat w InternalProcessors::MainMenuProcessor");
            }
        }
    }

    /**
     * Besides opening a room by the name in string parameter 0, the room list accepts the
     * black-list ids that the table list and table screens also handle.
     */
    public class RoomListProcessor implements IProcessor
    {
        public void process(Message m) {
            Logger.debug("InternalProcessors::RoomListProcessor przetwarzam: " + m.toPlainString());
            switch (m.getID())
            {
                //room
                case ON_OPEN_ROOM:
                    Controller.getInstance().openRoom(m.getStringParam(0));
                    break;
                case ON_BLACK_LIST:
                    Controller.getInstance().onGetBlackList();
                    break;
                case ON_REMOVE_BLACKLISTED:
                    Controller.getInstance().removeFromBlackList(m.getStringParam(0));
                    break;
                default:
                    Logger.error("Nierozpoznany komunikat w InternalProcessors::RoomListProcessor");
            }
        }
    }

    public class TableListProcessor implements IProcessor
    {
        public void process(Message m) {
            Logger.debug("InternalProcessors::TableListProcessor przetwarzam: " + m.toPlainString());
            switch (m.getID())
            {
                // table
                case ON_TABLE_INFO:
                    Controller.getInstance().getTableSettings(m.getStringParam(0));
                    break;
                case ON_CREATE_TABLE:
                    // Parameter 0 must hold a TableInfo object; any other type fails the cast with
                    // ClassCastException.
                    Controller.getInstance().createTable((TableInfo)m.getParam(0));
                    break;
                case ON_OPEN_TABLE:
                    Controller.getInstance().openTable((TableInfo)m.getParam(0));
                    break;
                case ON_RETURN_TO_TABLE:
                    Controller.getInstance().returnToTable(m.getStringParam(0));
                    break;
                case ON_NO_RETURN_TO_TABLE:
                    Controller.getInstance().rejectReturnToTable();
                    break;
                case ON_ACCEPT_INVITATION:
                    // Same rule as the table casts, with an InviteInfo in parameter 0.
                    Controller.getInstance().acceptInvite((InviteInfo)m.getParam(0));
                    break;
                case ON_BLACK_LIST:
                    Controller.getInstance().onGetBlackList();
                    break;
                case ON_REMOVE_BLACKLISTED:
                    Controller.getInstance().removeFromBlackList(m.getStringParam(0));
                    break;
                default:
                    Logger.error("Nierozpoznany komunikat w InternalProcessors::TableListProcessor");
            }
        }
    }

    public class TableProcessor implements IProcessor
    {
        public void process(Message m) {
            Logger.debug("InternalProcessors::TableProcessor przetwarzam: " + m.toPlainString());
            switch (m.getID())
            {
                // table
                case ON_ADD_TO_BLACK_LIST:
                    Controller.getInstance().addToBlackList(m.getStringParam(0));
                    break;
                case ON_BLACK_LIST:
                    Controller.getInstance().onGetBlackList();
                    break;
                case ON_REMOVE_BLACKLISTED:
                    Controller.getInstance().removeFromBlackList(m.getStringParam(0));
                    break;
                case ON_KICK_OUT:
                    Controller.getInstance().kickOut(m.getStringParam(0));
                    break;
                // For example, ON_SIT (515) with int parameter 2 reaches Controller.sit(2) only
                // while this handler is current; in any other state it falls to that state's
                // default branch.
                case ON_SIT:
                    Controller.getInstance().sit(m.getIntParam(0));
                    break;
                case ON_STAND:
                    Controller.getInstance().stand();
                    break;
                case ON_FREE_PLAYERS:
                    Controller.getInstance().getFreePlayers();
                    break;
                case ON_STOP_FREE_PLAYERS:
                    Controller.getInstance().stopGettingFreePlayers();
                    break;
                case ON_INVITE:
                    Controller.getInstance().invite(m.getStringParam(0));
                    break;
                case ON_READY:
                    Controller.getInstance().ready();
                    break;
                case ON_SIT_ON_FREE_CHAIR:
                    Controller.getInstance().sitOnFreeChair();
                    break;
                default:
                    Logger.error("Nierozpoznany komunikat w InternalProcessors::TableProcessor");
            }
        }
    }


    /**
     * Reacts only to ON_GAME_FINISHED; the empty default silently drops other ids, unlike the
     * other handlers.
     */
    public class GameProcessor implements IProcessor
    {
        public void process(Message m) {
            Logger.info(m.toString());
            Logger.debug("InternalProcessors::GameProcessor przetwarzam: " + m.toPlainString());
            switch (m.getID())
            {
                case ON_GAME_FINISHED:
                    Controller.getInstance().onGameFinished();
                    break;
                default:
            }
        }
    }

    /**
     * Both fields start in the main menu state and are replaced together by setProcessor;
     * currentType is only read for the transition log line.
     */
    private ProcessorType currentType = ProcessorType.MainMenuProcessor;
    private IProcessor currProcessor = new MainMenuProcessor();

    public void process(Message mes) {
        Logger.info(mes.toString());
        // Connection events are handled here before delegation, so they work in every screen
        // state.
        switch (mes.getID())
        {
            case CONNECTED:
                Controller.getInstance().connected();
                break;
            case CONNECTION_ERROR:
                Controller.getInstance().connectionError();
                break;
            case CONNECTION_CANCEL:
                Controller.getInstance().cancelConnection();
                break;
            default:
                // Any other id, including incoming or outgoing ids that reach this method, goes to
                // the current handler, which, except in the game state, logs it as unrecognized if
                // its switch has no case for it.
                currProcessor.process(mes);
        }
    }

    /**
     * Each call builds a new handler even when the type is unchanged; the handlers hold no fields,
     * so nothing is lost by the swap. Inner classes need this outer instance, which is why they
     * are created here.
     */
    public void setProcessor(ProcessorType type) {
        Logger.info("InProcessor: " + currentType + " -> " + type);
        currentType = type;
        switch (type)
        {
            case MainMenuProcessor:
                currProcessor = new MainMenuProcessor();
                break;
            case RoomListProcessor:
                currProcessor = new RoomListProcessor();
                break;
            case TableListProcessor:
                currProcessor = new TableListProcessor();
                break;
            case TableProcessor:
                currProcessor = new TableProcessor();
                break;
            case GameProcessor:
                currProcessor = new GameProcessor();
                break;
            default:
                break;
        }
    }

    /**
     * Names one screen state per inner handler class; setProcessor maps each constant to the class
     * of the same name.
     */
    public enum ProcessorType
    {
        MainMenuProcessor,
        RoomListProcessor,
        TableListProcessor,
        TableProcessor,
        GameProcessor;
    }
}
