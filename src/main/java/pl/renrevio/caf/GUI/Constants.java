/*
 * Holds fixed ARGB colour values for the drawn GUI elements, mostly as background and stroke pairs
 * per element. Several groups share identical values.
 */
package pl.renrevio.caf.GUI;

public class Constants
{
	public static final int SELECTION_CARD_COLOR = 0xFFFF8400;
	/**
	 * An alpha byte of 0x7F makes this colour and the tricks background about half transparent,
	 * while the other colours are fully opaque.
	 */
	public static final int DISABLED_CARD_COLOR = 0x7F6B6B6B;

	public static final int RANGE_BG_COLOR = 0xFF694821;
	public static final int RANGE_STROKE_COLOR = 0xFF502C04;

	public static final int PREVIEW_BG_COLOR = 0xFF694821;
	public static final int PREVIEW_STROKE_COLOR = 0xFF502C04;

	public static final int BID_BG_COLOR = 0xFF694821;
	public static final int BID_STROKE_COLOR = 0xFF502C04;

	public static final int END_BG_COLOR = 0xFF694821;

	public static final int TRICKS_BG_COLOR = 0x7F28600F;
	public static final int TRICKS_STROKE_COLOR = 0xFF0B6C17;

	public static final int PLAYERS_TABLE_BG_COLOR = 0xFFF0E3C7;
	public static final int PLAYERS_TABLE_TIME_BG_COLOR = 0xFFD9CCB0;
	public static final int ESC_PLAYERS_TABLE_TIME_BG_COLOR = 0xFFD92F0D;

	public static final int BG_COLOR_START = 0xFF19B52E;
	public static final int BG_COLOR_STOP = 0xFF003307;

	public static final int CHAR_LABEL_ACTIVE_BG_COLOR = 0xFFE8AA13;

	public static final int CHAR_LABEL_INACTIVE_BG_COLOR = 0xFFAB7532;
	public static final int CHAR_LABEL_INACTIVE_STROKE_COLOR = 0xFF513108;

}
