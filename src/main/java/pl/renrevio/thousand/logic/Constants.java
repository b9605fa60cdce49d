/*
 * Shared integer constants for seats, bids, take-all answers and scoring; CardPack.maxPoints
 * starts from the base card points and adds a report value for each color where the pack holds
 * both king and queen.
 */
package pl.renrevio.thousand.logic;

public class Constants {
	
	public static final int MAX_SITS = 4;

	/** Contract amounts */
	public static final int CONTRACT_BOMB = 0;

	/** Bids */
	public static final int BID_NONE = -1;
	/**
	 * GamePlayer starts each bid at BID_NONE, so a bid that was never made (-1) stays distinct
	 * from a pass (0).
	 */
	public static final int BID_PAS  = 0;
	
	/** Ask taking all elements answers. */
	public static final int TAKE_ALL_YES = 10;
	public static final int TAKE_ALL_NO = 11;
	public static final int TAKE_ALL_IGNORE = 12;

    /** Base scores */
    public static final int CARDS_BASE_POINTS = 120;
    /**
     * For example, a pack holding king and queen of KIER only gives 120 + 100 = 220 from
     * maxPoints.
     */
    public static final int PIK_REPORT_VALUE = 40;
    public static final int KIER_REPORT_VALUE = 100;
    public static final int KARO_REPORT_VALUE = 80;
    public static final int TREFL_REPORT_VALUE = 60;

    public static final int SCORE_NONE = 0xFFFFFF;
}
