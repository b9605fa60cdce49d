package pl.renrevio.af.utils;

import pl.renrevio.af.GUI.AdditionalTableParams;

/**
 * Mutable record of one game table's settings and status, filled field by field.
 */
public class TableInfo {
	public String name = "";
	public int tableNum;
	public int playersCount = 0;
	public boolean isPrivate = false;
	public long minRank = 0;
	public boolean allParamsSet = false;
	public long gameTime = 0;
	/**
	 * state and freeTable hold the strings "TRUE" or "FALSE" rather than booleans, so compare them
	 * as strings.
	 */
	public String state = "FALSE";
	//if table is free or have private game
	public String freeTable = "TRUE";
	/**
	 * Stays null until set, so check it before use.
	 */
	public AdditionalTableParams additionalParams = null;
}
