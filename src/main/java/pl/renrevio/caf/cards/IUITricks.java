/*
 * Declares a read-only indexed list of trick cards, each paired with an owner value.
 */
package pl.renrevio.caf.cards;

public interface IUITricks
{
    int size();
    IUICard getAt( int index );
    int getOwnerAt( int index );
}
