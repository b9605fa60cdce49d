/*
 * Maps a message name to an int type; MessageParser treats -1 as unknown.
 */
package pl.renrevio.af.communication;

public interface IMessageParser
{
    public int getType(String name);
}
