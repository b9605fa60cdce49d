package pl.renrevio.thousand.logic;

import java.util.Stack;
import java.util.Vector;

/**
 * Defined class of played tricks in single move.
 *
 */
public abstract class Tricks {

	private Vector tricks;
	
	/**
	 * @return number of tricks
	 */
	public int size()  {  return tricks != null? tricks.size() : 0;  }

	/**
	 * @return checks whether tricks are empty and returns the result
	 */
	public boolean isEmpty()  {  return (size() == 0);  }
	
	/**
	 * Adds a new played card to the trick and specifies its owner.
	 *
	 * @param card
	 * @param owner
	 */
	public void add( Card card, int owner )
	{
		// The list is created on the first add, so size() and isEmpty() must treat a null list as
		// empty.
		if( tricks == null )  tricks = new Stack();
		// Cards are kept in play order; owner is a sit number.
		tricks.addElement( new Trick(card, owner) );
	}
	
	/**
	 * Returns card from the trick by pointer location.
	 *
	 * @param index
	 * @return card in index
	 */
	public Card get(int index)  {  return ((Trick)tricks.elementAt(index)).card;  }
	
	/**
	 * Returns card owner location.
	 *
	 * @param index
	 * @return trick owner
	 */
	public int getOwner(int index)  {  return ((Trick)tricks.elementAt(index)).owner;  }
	
	/**
	 * Checks, whether the player, defined by sit, has already moved during a given move and if an appropriate card is found, returns that state.
	 *
	 * @param sit
	 * @return whether player has moved during a given move
	 */
	public boolean containsPlayerCard(int sit)
	{
		if( tricks != null )
		{
			for( int i = 0; i < tricks.size(); i++ )
			{
				Trick trick = (Trick)tricks.elementAt(i);
				// Returns the first card found for the sit; one card per player per trick is
				// assumed.
				if( trick.owner == sit ) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns card played by a given player defined by a sit.
	 *
	 * @param sit
	 * @return player card
	 */
	public Card getPlayerCard(int sit)
	{
		if( tricks != null )
		{
			for( int i = 0; i < tricks.size(); i++ )
			{
				Trick trick = (Trick)tricks.elementAt(i);
				if( trick.owner == sit ) return trick.card;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the highest card in a given color from the trick.
	 *
	 * @param col
	 * @param comp
	 * @return highest card in a given color from the trick
	 */
	public Card getHighestInColor( int col, CardPack.ICardComparator comp )
	{
		Card card;
		if( size() > 0 )
		{
            card = null;
            for( int i = 0; i < size(); i++ )
            {
                Card c1 = get(i);
                // Cards of other colors are skipped; the result is null when nothing in the color
                // was played.
                if( c1.getColor() == col )
                    if( card == null || comp.compare(c1, card) > 0)  card = c1;
            }
		}
		else  card = null;
		
		return card;
	}
	
	/**
	 * Clears a trick of played cards
	 *
	 */
	public void clear()
	{
		if( tricks != null )  tricks.removeAllElements();
	}
	
	private class Trick
	{
		public Card card; 
		public int owner;
		public Trick( Card card, int owner )
		{
			this.card = card;
			this.owner = owner;
		}
	}
}
