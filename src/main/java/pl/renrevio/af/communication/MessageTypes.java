/*
 * Defines the message vocabulary of the client in three families: internal events between screens
 * and the controller, messages sent to the server, and messages received from it. Each family is
 * an enum of names implementing MessageType plus a class of int id constants under the same names,
 * and code such as the internal processors switches on those ints. The id ranges do not overlap
 * (outgoing 1 to 32, incoming 49 to 125, internal 500 to 600), so an id alone tells which family a
 * message belongs to.
 */
package pl.renrevio.af.communication;

public interface MessageTypes {

    /**
     * Common supertype for the three enums; every enum already has a public name(), so
     * implementing this needs no extra code and lets callers take any message kind by its constant
     * name.
     */
    public interface MessageType {

        String name();
    }

    public enum InternalMessage implements MessageType {

        /**
         * Enum order does not follow the ids in InternalMessageId: ON_VERSION_NAME is the twelfth
         * constant here but has id 525, and ON_GAME_FINISHED comes before ON_SIT_ON_FREE_CHAIR, so
         * ordinals cannot stand in for ids.
         */
        CONNECTED, CONNECTION_ERROR, CONNECTION_CANCEL, MM_CONNECT, MM_SETTINGS, MM_INFO, MM_EXIT, ON_BLACK_LIST, ON_ADD_TO_BLACK_LIST, ON_REMOVE_BLACKLISTED, ON_OPEN_ROOM, ON_VERSION_NAME, ON_TABLE_INFO, ON_CREATE_TABLE, ON_OPEN_TABLE, ON_KICK_OUT, ON_SIT, ON_STAND, ON_FREE_PLAYERS, ON_STOP_FREE_PLAYERS, ON_INVITE, ON_ACCEPT_INVITATION, ON_READY, ON_RETURN_TO_TABLE, ON_NO_RETURN_TO_TABLE, ON_GAME_FINISHED, ON_SIT_ON_FREE_CHAIR;
    }

    /**
     * Compile-time int constants, so they can serve as case labels; as a class nested in an
     * interface it is implicitly public and static.
     */
    public class InternalMessageId {

        public static final int CONNECTED = 500;
        public static final int CONNECTION_ERROR = 501;
        public static final int CONNECTION_CANCEL = 502;
        public static final int MM_CONNECT = 503;
        public static final int MM_SETTINGS = 504;
        public static final int MM_INFO = 505;
        public static final int MM_EXIT = 506;
        public static final int ON_BLACK_LIST = 507;
        public static final int ON_ADD_TO_BLACK_LIST = 508;
        public static final int ON_REMOVE_BLACKLISTED = 509;
        public static final int ON_OPEN_ROOM = 510;
        public static final int ON_TABLE_INFO = 511;
        public static final int ON_CREATE_TABLE = 512;
        public static final int ON_OPEN_TABLE = 513;
        public static final int ON_KICK_OUT = 514;
        public static final int ON_SIT = 515;
        public static final int ON_STAND = 516;
        public static final int ON_FREE_PLAYERS = 517;
        public static final int ON_STOP_FREE_PLAYERS = 518;
        public static final int ON_INVITE = 519;
        public static final int ON_ACCEPT_INVITATION = 520;
        public static final int ON_READY = 521;
        public static final int ON_RETURN_TO_TABLE = 522;
        public static final int ON_NO_RETURN_TO_TABLE = 523;
        public static final int ON_SIT_ON_FREE_CHAIR = 524;
        public static final int ON_VERSION_NAME = 525;

        /**
         * Breaks the consecutive 500 to 525 run; it is the only internal id the game processor
         * reacts to.
         */
        public static final int ON_GAME_FINISHED = 600;
    }

    public enum OutgoingMessage implements MessageType {

        /**
         * Order again differs from OutgoingMessageId: VERSION_NAME is sixth here but has id 30,
         * and CHAT, the last id at 32, sits before SIT_ON_FREE_CHAIR.
         */
        ALIVE, INIT, LOGIN, GAME_TIMES, STAT, VERSION_NAME, ACCOUNT_STATUS, BLACK_LIST, ROOM_LIST, FREE_ROOM, OPEN_ROOM,
        TABLE_LIST, TABLE_SETTINGS, OPEN_TABLE, CREATE_TABLE, CLOSE_TABLE, TO_BLACKLIST, REMOVE_BLACKLISTED, OPONENTS_LIST,
        FREE_USERS, FREE_USERS_ENDED, INVITE, KICK_OUT, READY, START, SIT, STAND, GAME_YES, GAME_NO, GAME, CHAT, SIT_ON_FREE_CHAIR,
        UPDATE_VIP_ACCOUNT
    }

    public class OutgoingMessageId {

        /**
         * Ids run consecutively from 1 to 32 with no gaps and no repeats.
         */
        public static final int ALIVE = 1;
        public static final int INIT = 2;
        public static final int LOGIN = 3;
        public static final int GAME_TIMES = 4;
        public static final int STAT = 5;
        public static final int ACCOUNT_STATUS = 6;
        public static final int BLACK_LIST = 7;
        public static final int ROOM_LIST = 8;
        public static final int OPEN_ROOM = 9;
        public static final int TABLE_LIST = 10;
        public static final int TABLE_SETTINGS = 11;
        public static final int OPEN_TABLE = 12;
        public static final int CREATE_TABLE = 13;
        public static final int CLOSE_TABLE = 14;
        public static final int TO_BLACKLIST = 15;
        public static final int REMOVE_BLACKLISTED = 16;
        public static final int OPONENTS_LIST = 17;
        public static final int FREE_USERS = 18;
        public static final int FREE_USERS_ENDED = 19;
        public static final int INVITE = 20;
        public static final int KICK_OUT = 21;
        public static final int READY = 22;
        public static final int START = 23;
        public static final int SIT = 24;
        public static final int STAND = 25;
        public static final int GAME_YES = 26;
        public static final int GAME_NO = 27;
        public static final int GAME = 28;
        public static final int SIT_ON_FREE_CHAIR = 29;
        public static final int VERSION_NAME = 30;
        public static final int UPDATE_VIP_ACCOUNT = 31;
        public static final int CHAT = 32;
    }

    public enum IncomingMessage implements MessageType {
        ALIVE, SERVER_IP, WRONG_VERSION, REJECT, ACCEPT, IN_GAME, GAME_TIMES, STAT, ACCOUNT_STATUS, BLACK_LIST, CHAT,
        ROOM_LIST, FREE_ROOM, FREE_LIST, U_R, ROOM, TABLE_LIST, N_T, T_T_R, U_T, U_TS, NEW_TABLE, NEW_PLAYER, PLAYER_ESCAPED,
        PLAYER_RETURNED, SIT, STAND, STAND_OK, STAND_ERROR_GAME_STARTED,
        MASTER, READY, START, TABLE_SETTINGS, OPONENTS_LIST, FREE_USERS, FREE_USERSM, INVITE, KICK_OUT, CLOSE_LISTSERVER, CLOSE_ACTIVETIMEOUT_ROOM, CLOSE_ACTIVETIMEOUT_TABLE,
        GAME_ENDED, P_F_G, P_L_R, VIP_ACCOUNT_UPDATED
    }

    public class IncomingMessageId {

        public static final int ALIVE = 50;
        public static final int SERVER_IP = 51;
        public static final int WRONG_VERSION = 52;
        public static final int REJECT = 53;
        public static final int ACCEPT = 54;
        public static final int IN_GAME = 55;
        public static final int GAME_TIMES = 56;
        public static final int STAT = 57;
        public static final int ACCOUNT_STATUS = 58;
        public static final int BLACK_LIST = 59;
        public static final int ROOM_LIST = 60;
        public static final int U_R = 61;
        public static final int ROOM = 62;
        public static final int TABLE_LIST = 63;
        public static final int N_T = 64;
        public static final int T_T_R = 65;
        public static final int U_T = 66;
        /**
         * Out of numeric order: it is declared with the 60s group, but its value 90 falls between
         * FREE_ROOM (89) and P_L_R (91).
         */
        public static final int U_TS = 90;
        public static final int NEW_TABLE = 67;
        public static final int NEW_PLAYER = 68;
        public static final int PLAYER_ESCAPED = 69;
        public static final int SIT = 70;
        public static final int STAND = 71;
        public static final int MASTER = 72;
        public static final int READY = 73;
        public static final int START = 74;
        public static final int TABLE_SETTINGS = 75;
        public static final int OPONENTS_LIST = 76;
        public static final int FREE_USERS = 77;
        public static final int FREE_USERSM = 78;
        public static final int INVITE = 79;
        public static final int KICK_OUT = 80;
        public static final int CLOSE_LISTSERVER = 81;
        public static final int CLOSE_ACTIVETIMEOUT_ROOM = 82;
        public static final int CLOSE_ACTIVETIMEOUT_TABLE = 83;
        public static final int GAME_ENDED = 84;
        public static final int STAND_OK = 85;
        public static final int STAND_ERROR_GAME_STARTED = 86;
        public static final int P_F_G = 87;
        public static final int PLAYER_RETURNED = 88;
        public static final int FREE_ROOM = 89;
        public static final int P_L_R = 91;
        public static final int VIP_ACCOUNT_UPDATED = 92;
        /**
         * Aliases SIT, so both names equal 70; a receiver cannot tell the two apart by id, and the
         * two names cannot appear as separate case labels in one switch, which Java rejects as a
         * duplicate label.
         */
        public static final int SIT_ON_FREE_CHAIR = SIT;
        /**
         * The highest incoming id.
         */
        public static final int ROUND_END = 125;
        /**
         * The lowest incoming id, one below ALIVE, still above the outgoing range that ends at 32.
         */
        public static final int CHAT = 49;
    }
}
