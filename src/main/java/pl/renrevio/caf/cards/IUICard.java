/*
 * Declares a card as the UI layer sees it: colour and figure codes, plus chosen, selected, enabled
 * and reversed flags that can be read and set.
 */
package pl.renrevio.caf.cards;

public interface IUICard
{
	int getColor();
    int getFigure();
	
	boolean isChosen();
    void setChosen( boolean chosen );
    
	boolean isSelected();
    void setSelected( boolean selected );

	boolean isEnable();
    void setEnable( boolean enable );
	
	boolean isRevers();
    void setRevers( boolean revers ); 
}
