/*
 * Single-method handler for a Message; InternalProcessors and its inner screen handlers implement
 * it.
 */
package pl.renrevio.af.controller;

import pl.renrevio.af.communication.Message;

public interface IProcessor
{
    public void process(Message mes);
}
