/*
 * Implements MainClassInterface with a constructor and an init method that both do nothing.
 */
package pl.renrevio.thousand;

import pl.renrevio.af.MainClassInterface;

public class MainClass implements MainClassInterface
{

	public MainClass()
	{
	}

	public void init()
	{
	}

}
