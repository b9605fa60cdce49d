/*
 * Lists progress stage codes 1 to 8 as plain int constants, so any int, not only these, compiles
 * where a type code is expected.
 */
package pl.renrevio.af.GUI;

public class InfoTypes {
	public static final int PROGRESS_INFO_CONNECTING = 1;
	public static final int PROGRESS_INFO_LOGGING = 2;
	public static final int PROGRESS_INFO_GETTING_DATA = 3;
	public static final int PROGRESS_INFO_GETTING_RL = 4;
	public static final int PROGRESS_INFO_GETTING_BL = 5;
	public static final int PROGRESS_INFO_GETTING_TL = 6;
	public static final int PROGRESS_INFO_GETTING_PL = 7;
	public static final int PROGRESS_INFO_BACK_TO_GAME = 8;
}
