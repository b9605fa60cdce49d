package pl.renrevio.af.GUI;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Holds extra game parameters as three parallel arrays (names, raw values, readable values) plus a
 * view to edit them; every getter may return null when there are no extra parameters.
 */
public abstract class AdditionalTableParams {
	
	/**
	 * 
	 * @return null in case of lack of additional params or names with params
	 */
	public abstract String[] getParamsNames();
	
	/**
	 * 
	 * @return null in case of lack of additional params or values
	 */
	public abstract String[] getParamsValues();
	
	/**
	 * An adapter from game params values (ie. 5,2,1) to some readable values ('20 elon' etc.).
	 * This method allows adjust game params values to some nice readable names.
	 * <br>
	 * Sometimes this game params are equal to some readable values and other time are not, ie.
	 * value: '3' is displayed as '3', but value '5' is displayed as '20 points'
	 * <br>
	 * If some game params are not display properly you must to add code to this method
	 * @return null in case of lack of additional params or readable values
	 */
	public abstract String[] getParamsReadableValues();
	
	/**
	 * Call this method if values were changed.
	 * It gives offer to bind this change with context, creating proper values like:
	 * values: 5,2,1 and readableValues '20pt', '2 blot' and 'zacz. 1 kolor'
	 */
	public abstract void setParamsValues(List<String> values);
	
	public abstract View getView(Context ctx);
}
