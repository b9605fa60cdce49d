/*
 * Adapts GameLogic to the framework. The constructor passes every argument through but wraps the
 * framework adapter in an IFrameworkAdapter whose playerFinishedGame calls gameFinished. process
 * turns each framework Message into an External GameMessage with the same id and parameters before
 * GameLogic handles it.
 */
package pl.renrevio.thousand.controller;

import pl.renrevio.af.communication.Message;
import pl.renrevio.af.controller.FrameworkAdapter;
import pl.renrevio.af.controller.IProcessor;
import pl.renrevio.thousand.GUI.IUIController;
import pl.renrevio.thousand.communication.GameServerAdapter;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.GameMessage;
import pl.renrevio.thousand.logic.GamePlayer;
import pl.renrevio.thousand.logic.IFrameworkAdapter;
import pl.renrevio.thousand.utils.IGameContext;
import pl.renrevio.thousand.utils.ILogger;

public class ThousandLogic extends GameLogic implements IProcessor {

	public ThousandLogic(GamePlayer thisPlayer, GamePlayer[] players,
			IUIController uicontroller, GameServerAdapter servAdaper,
			IGameContext gc, final FrameworkAdapter fa, ILogger logger) {
		// fa is declared final so the anonymous adapter can capture it.
		super(thisPlayer, players,uicontroller,servAdaper,gc,new IFrameworkAdapter() {
					@Override
					public void playerFinishedGame() {
						fa.gameFinished();
					}
		},logger);
		
	}
	
	@Override
	public void process(Message msg) {
		super.process(new GameMessage(GameMessage.External, msg.getID(), msg.getParams()));
	}

}
