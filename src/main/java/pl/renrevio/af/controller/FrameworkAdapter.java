/*
 * Narrow handle letting a game report that play ended, by forwarding gameFinished to the wrapped
 * Controller.
 */
package pl.renrevio.af.controller;

public final class FrameworkAdapter
{
	private final Controller controller;

	public FrameworkAdapter(Controller controller)
	{
		this.controller = controller;
	}

	public void gameFinished()
	{
		controller.onGameFinished();
	}
}
