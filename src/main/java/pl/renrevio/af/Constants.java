/*
 * Holds constants shared across the app: a default alive timeout, short string codes grouped by
 * prefix (free-player add and sub, account fields, table-open errors, full-table and
 * already-logged codes) and integer activity identifiers.
 */
package pl.renrevio.af;

public class Constants {
    public static final long DEFAULT_ALIVE_TIMEOUT = 5000;
    public static final String FREE_PLAYERS_SUB = "sub";
    public static final String FREE_PLAYERS_ADD = "add";
    public static final String ACCOUNT_CASH = "cash";
    public static final String ACCOUNT_DATE = "date";
    public static final String DEVICE_TYPE = "CP";
    public static final String TABLE_OPEN_ERR_TMOT = "tmot";
    public static final String TABLE_OPEN_ERR_GAME_STARTED = "gs";
    public static final String TABLE_OPEN_ERR_BANNED = "banned";
    public static final String TABLE_FULL_ERROR = "fulltable";
    public static final String ALREADY_LOGGED = "alreadylogged";
    /**
     * The activity identifiers are ints, while BASE_ACTIVITY below is a string key.
     */
    public static final int ROOM_LIST_ACTIVITY = 30;
    public static final int TABLE_LIST_ACTIVITY = 31;
    public static final int TABLE_ACTIVITY = 32;
    public static final String BASE_ACTIVITY = "base_activity";
}
