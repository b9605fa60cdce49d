package pl.renrevio.thousand.logic;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Definition of a group of cards. It can be used for cards handled by single player or e.g. for trumps longs.
 * 
 *
 */
public abstract class CardPack
{
	/**
	 * The lock is static, so every pack in the process shares one monitor and operations on
	 * different packs block each other.
	 */
	private static final Object lock = new Object();
	private final Vector cards = new Vector();
	private boolean enable = false;
	
	public interface ICardComparator
	{
		public int compare(Card c1, Card c2);
	}

	/**
	 * Default constructor of deck of cards.
	 */
	public CardPack() {}
	
	/**
	 * Card deck constructor from {@link Vector}.
	 * 
	 * @param cards
	 */
	public CardPack(Vector cards)
	{
		// The source vector is read without its own lock; only this pack's state is guarded.
		synchronized(lock) {
            for( int i = 0; i < cards.size(); i++ )
            {
                this.cards.addElement(cards.elementAt(i));
            }
        }
	}
	
	/**
	 * Adds new card.
	 *
	 * @param card
	 */
	public void add(Card card)
	{
		synchronized(lock)
		{
			cards.addElement(card);
		}
	}
	
	/**
	 * Adds all cards.
	 * @param cards to add
	 */
	public void addAll(Card[] cards)
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.length; i++ )
				this.cards.addElement(cards[i]);
		}
	}
	
	/**
	 * Return specific card from the package, when it is found.
	 * Return null, when no such card is found.
	 *
	 * @param figure
	 * @param color
	 * @return card found
	 */
	public Card get(int figure, int color)
	{
		synchronized(lock)
		{
			for( int i=0; i < cards.size(); i++ )
			{
				Card c = (Card)cards.elementAt(i);
				if( c.isEqual(figure, color) )  return c;
			}
		}
		return null;
	}

	/**
	 * Returns specific card from the package by index, when it is found.
	 * 
	 * @param index
	 * @return card found
	 */
	public Card get( int index )
	{
		synchronized(lock)
		{
			if( index < 0 || index >= cards.size() )
				throw new IndexOutOfBoundsException("Indeks karty wykracza poza zakres: "+index+", rozmiar: "+cards.size());
			return (Card)cards.elementAt(index);				
		}
	}
	
	/**
	 * Return array with all cards of the package.
	 *
	 * @return cards
	 */
	public Card[] getAll()
	{
		synchronized(lock)
		{
			Card[] cardsArr = new Card[cards.size()];
			cards.copyInto(cardsArr);
			return cardsArr;
		}
	}
	
	/**
	 * Return all package elements as {@link Enumeration} object.
	 * 
	 * @return cards
	 */
	public Enumeration getEnum()
	{
		// The enumeration is taken without the lock and walks the live vector, so changes made
		// while it is in use show through.
		return cards.elements();
	}
	
	/**
	 * Returns index of a given card, when it is found in the package.
	 * Returns -1, when card is not found in the package.
	 * 
	 * @param figure
	 * @param color
	 * @return card index
	 */
	public int indexOf( int figure, int color )
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c = (Card)cards.elementAt(i);
				if( c.isEqual(figure, color) )  return i;
			}
		}
		return -1;
	}

	/**
	 * Removes a card from the package and returns it as a result.
	 * Returns null, when the card is not in the package.
	 * 
	 * @param card
	 * @return card found
	 */
	public Card pullOut( Card card )
	{
		synchronized(lock)
		{
			// Vector.indexOf matches by equals, which Card does not override here, so only the
			// same card object is found, not one with equal figure and color.
			int ind = cards.indexOf(card);
			if( ind >= 0 )  cards.removeElement(card);
			else
			{
				// A missing card is logged to standard output and reported as null rather than
				// thrown.
				System.out.println("!!! W paczce nie ma karty o nazwie: "+card.getCardHash()+" !!!");
				card = null;
			}
			return card;
		}
	}
	
	/**
	 * Removes the card at the given index from the package and returns it.
	 * 
	 * @param index
	 * @return card pull out
	 */
	public Card pullOutAt( int index )
	{
		synchronized(lock)
		{
			if( index < 0 || index >= cards.size() )
				throw new IndexOutOfBoundsException("Indeks karty wykracza poza zakres: "+index+", rozmiar: "+cards.size());
			Card c = (Card)cards.elementAt(index);

			cards.removeElementAt(index);
			return c;
		}
	}
	
	/**
	 * 
	 * @param c card to remove
	 */
	public void removeCard( Card c )  {  pullOut(c);  }
	
	/**
	 * Removes a card from the package by a group (determined by figure and color) and returns it as a result.
	 * Returns null, when no specific card is found in the package.
	 * 
	 * @param figure
	 * @param color
	 * @return card removed
	 */
	public Card removeCard( int figure, int color )
	{
		// The lookup and the removal take the lock separately, so another thread may change the
		// pack in between.
		int index = indexOf(figure, color);
		if( index >= 0 )
		{
			return pullOutAt(index);
		}
		
		return null;
	}
	
	/**
	 * Sort package cards with a defined comparator.
	 *
	 * @param comp
	 */
	public void sort(ICardComparator comp)
	{
		// Bubble sort that swaps when compare is negative, so the result is in descending
		// comparator order; it repeats passes until one makes no swap.
		synchronized(lock)
		{
			int i, size = cards.size();
			boolean flip;
			
			do
			{
				flip = false;
				for( i = 1; i < size; i++ )
				{
					Card c1 = (Card)cards.elementAt(i-1);
					Card c2 = (Card)cards.elementAt(i);
	
					if( comp.compare(c1, c2) < 0 )
					{
						cards.setElementAt(c2, i-1);
						cards.setElementAt(c1, i);
						flip = true;
					}
				}
			} while( flip );
		}
	}
	
	/**
	 * Checks, whether the given card is contained in the package.
	 * 
	 * @param figure
	 * @param color
	 * @return contains selected card
	 */
	public boolean contains(int figure, int color)
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c1 = (Card)cards.elementAt(i);
				
				if( c1.isEqual(figure, color) )  return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks, whether the given card is contained in the package.
	 *
	 * @param card
	 * @return <code>true</code>, when card is contained in the pack
	 */
	public boolean contains(Card card)
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c = (Card)cards.elementAt(i);
				
				if( c.isEqual(card) )  return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns figure presence in the pack.
	 * @param figure
	 * @return <code>true</code>, when given figure is contained in the pack
	 */
	public boolean containsFigure( int figure )
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c1 = (Card)cards.elementAt(i);
				
				if( c1.getFigure() == figure )  return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns color presence in the pack.
	 * 
	 * @param color
	 * @return pack contains given color
	 */
	public boolean containsColor( int color )
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c1 = (Card)cards.elementAt(i);
				
				if( c1.getColor() == color )  return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes all pack cards.
	 *
	 */
	public void clear()
	{
		synchronized(lock) {
			cards.removeAllElements();
		}
	}
	
	/**
	 * Checks, whether the pack is empty and returns that state.
	 * 
	 * @return pack is empty
	 */
	public boolean isEmpty()
	{
		synchronized(lock) {
			return cards.isEmpty();
		}
	}
	
	/**
	 * Return the maximum amount of card points.
	 * @return max points
	 */
	public int maxPoints()
	{
        // Base card points plus the value of every marriage (king and queen of one color) held;
        // with spades and hearts that is 120 + 40 + 100 = 260.
        int points = Constants.CARDS_BASE_POINTS;
		if( isReport(Card.Color.PIK) ) points += Constants.PIK_REPORT_VALUE;
		if( isReport(Card.Color.KIER) )  points += Constants.KIER_REPORT_VALUE;
		if( isReport(Card.Color.KARO) )  points += Constants.KARO_REPORT_VALUE;
		if( isReport(Card.Color.TREFL) )  points += Constants.TREFL_REPORT_VALUE;
		
		return points;
	}
	
	/**
	 * Checks, whether the color defines the longer report.
	 * The report must contain a queen and a king in the given color.
	 * 
	 * @param color
	 * @return is report
	 */
	public boolean isReport( int color )  {  return contains(Card.Figure.KING, color) && contains(Card.Figure.QUIN, color);  }
	
	/**
	 * Checks, whether the card is an element of the profitable report.
	 * The card must be Queen or King of the right color.
	 * 
	 * @param c
	 * @return is from report
	 */
	public boolean isFromReport(Card c)
	{
		return 
			( c.getFigure() == Card.Figure.KING && contains(Card.Figure.QUIN, c.getColor()) ) ||
			( c.getFigure() == Card.Figure.QUIN && contains(Card.Figure.KING, c.getColor()) );
	}
	
	/**
	 * Enables all package cards.
	 *
	 */
	public void enableAllCards()
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c = (Card)cards.elementAt(i);
				c.setEnable(true);
			}
		}
	}
	
	/**
	 * Disables all package cards.
	 *
	 */
	public void disableAllCards()
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c = (Card)cards.elementAt(i);
				c.setEnable(false);
			}
		}
	}

	/**
	 * Accepts color and fills the vector  with all cards in this color from the package.
	 * 
	 * @param color
	 * @return vector with cards
	 */
	public Vector getColor( int color )
	{
        Vector list = new Vector();
		synchronized(lock)
		{
            // size() and get(i) take the same lock again; Java monitors are reentrant, so this
            // does not deadlock.
            for( int i = 0; i < size(); i++ )
            {
                Card c = get(i);
                // The returned vector holds the same card objects, so changes to them show in the
                // pack.
                if( c.getColor() == color )  list.addElement(c);
            }
        }
		
		return list;
	}
	
	/**
	 * Sets reversal state on all cards.
	 *
	 * @param reversed
	 */
	public void setRevers(boolean reversed)
	{
		synchronized(lock)
		{
			for( int i = 0; i < cards.size(); i++ )
			{
				Card c = (Card)cards.elementAt(i);
				c.setRevers(reversed);
			}
		}
	}

	/**
	 * @return is enabled
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * @param e set enabled
	 */
	public void setEnable(boolean e) {
		this.enable = e;
	}

	/**
	 * @return size of pack
	 */
	public int size() {
		synchronized(lock)
		{
			return cards.size();
		}
	}
	
	public String toString()
	{
		synchronized(lock)
		{
			String text = "";
			for( int i = 0; i < cards.size(); i++ )
			{
				text += ((Card)cards.elementAt(i)).getCardHash()+" ";
			}
			return text;
		}
	}

}
