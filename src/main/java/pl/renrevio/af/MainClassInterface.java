/*
 * Contract with one method, init(), which takes no arguments and returns nothing.
 */
package pl.renrevio.af;

public interface MainClassInterface {
	
	public void init();

}
