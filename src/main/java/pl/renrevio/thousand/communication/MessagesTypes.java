/*
 * Groups the integer message codes of the game protocol. OutputMessage holds the codes
 * GameServerAdapter sends and InputMessage holds the incoming set. InternalMessage holds a
 * separate range starting at 500.
 */
package pl.renrevio.thousand.communication;

public class MessagesTypes {

    /**
     * All codes in this interface are distinct. Eight share both name and value with
     * OutputMessage: TIME_EXPIRED 99, BID 103, CHOSEN_MUSIK 104, CONTRACT 106, THROWN_CARD 107,
     * TAKE_ALL 113, TAKE_ALL_RESP 114 and CLIENT_OPTIONS 133.
     */
    public static interface InputMessage {

        // general
        public static final int TIME_EXPIRED = 99;
        public static final int PLAYER_ESCAPED = 98;

        public static final int THROWN_CARD = 107;
        public static final int TAKE_ALL = 113;
        public static final int TAKE_ALL_RESP = 114;
        public static final int CARD_PACK = 116;
        public static final int MUS_PACK = 117;
        public static final int CONTRACT= 106;
        public static final int BID= 103;
        public static final int BID_WINNER = 123;
        public static final int CHOSEN_MUSIK = 104;
        /**
         * Not the same value as OutputMessage.RETURN_MUSIK, which is 105; the incoming code for
         * returned musik is 124.
         */
        public static final int RETURNED_MUS = 124;
        public static final int GAME_ENDED = 108;
        public static final int ROUND_END = 125;
        public static final int TRICKS_WINNER = 126;
        public static final int READY_LOCKED = 93;
        public static final int GAME_END = 94;
        public static final int SYNCH = 95;
        public static final int RESUME_GAME = 96;
        public static final int ESCAPED_PLAYERS = 128;


        // server
        public static final int PLAYERS = 127;      // server

        public static final int TRICKS = 129;
        public static final int CONFIG = 130;
        public static final int CURRENT_STATE = 131;
        public static final int CARD_PACKS = 132;

        public static final int ON_MUSIK = 122;

        // client options
        public static final int CLIENT_OPTIONS = 133;

        /**
         * Lies outside the 93 to 136 band that every other code here uses.
         */
        public static final int PLAYER_RETURNED = 200;

        public static final int ROUNDS_SUMMARY = 135;
        public static final int TRICKS_SUMMARY = 136;

    }


    public static interface OutputMessage {
        public static final int TIME_EXPIRED = 99;
        public static final int BID= 103;
        public static final int CHOSEN_MUSIK = 104;
        public static final int RETURN_MUSIK = 105;
        public static final int CONTRACT= 106;
        public static final int THROWN_CARD = 107;
        public static final int TAKE_ALL = 113;
        public static final int TAKE_ALL_RESP = 114;
        // client options
        public static final int CLIENT_OPTIONS = 133;
    }

    /**
     * Values 500 to 507 are above every InputMessage and OutputMessage value, so none of them
     * collides with those codes.
     */
    public static interface InternalMessage {
        public static final int BID= 500;
        public static final int CONTRACT= 501;
        public static final int DISTRIBUTE_MUS = 502;
        public static final int CHOOSE_MUS = 503;
        public static final int RETURN_MUS = 504;
        public static final int THROW_CARD = 505;
        public static final int TAKE_ALL = 506;
        public static final int TAKE_ALL_RESP = 507;
    }
}
