/*
 * Process-wide static store for values the server sends, with flags telling whether times, account
 * status and statistics have arrived.
 */
package pl.renrevio.af.controller;

import pl.renrevio.af.log.Logger;

/**
 * Klasa przechowująca w sobie dane uzyskane z serwera takie jak czasy gry czy parametry konta.
 */
public class ServerConfig {
    public static boolean timesSet = false;
    public static long timeout = 0;
    public static long connTimeout = 0;
    public static long connGameTimeout = 0;
    public static long aliveTimeout = 5000;
    public static long timeForMove = 0;
    public static long[] gameTimes = { 0 };

    public static boolean accountStatusSet = false;
    public static String accountType = "date";
    public static String accountValue = "??";

    public static boolean statsSet = false;

    public static String INIT_SERVER_URL = "";
    public static String LIST_SERVER_URL = "";
    public static String ROOM_SERVER_URL = "";

    /**
     * Clears the three flags and the list and room server URLs, but keeps INIT_SERVER_URL and the
     * last times and account values, which stay readable until overwritten.
     */
    public static void reset()
    {
        Logger.info("MMM");
        ServerConfig.timesSet = false;
        ServerConfig.accountStatusSet = false;
        ServerConfig.statsSet = false;

        ServerConfig.LIST_SERVER_URL = "";
        ServerConfig.ROOM_SERVER_URL = "";    
    }
}
