package pl.renrevio.af.utils;

/**
 * Plain holder for a room name and its player count.
 */
public class RoomInfo {
	public String name;
	/**
	 * A boxed Integer, so it is null until assigned.
	 */
	public Integer playersCount;

}
