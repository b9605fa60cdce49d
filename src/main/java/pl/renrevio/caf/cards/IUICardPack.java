/*
 * Declares an indexed pack of UI cards that can grow and shrink, with one call that sets the
 * reversed state of the whole pack.
 */
package pl.renrevio.caf.cards;

public interface IUICardPack
{
    int size();
    IUICard getAt( int index );
    boolean isEnable();
    
    void add( IUICard card );	
    IUICard remove( int index );

    void setRevers( boolean revers );
}
