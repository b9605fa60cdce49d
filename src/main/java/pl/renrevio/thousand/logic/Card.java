package pl.renrevio.thousand.logic;

/**
 * Base card model, including all possibilities for card decks.
 *
 */
public abstract class Card {

	/**
	 * Card figures.
	 *
	 */
	public interface Figure {
		public final static int TWO = 2;
		public final static int THREE = 3;
		public final static int FOUR = 4;
		public final static int FIVE = 5;
		public final static int SIX = 6;
		public final static int SEVEN = 7;
		public final static int EIGHT = 8;
		public final static int NINE = 9;
		public final static int TEN = 10;
		public final static int JACK = 11;
		public final static int QUIN = 12;
		public final static int KING = 13;
		public final static int ACE = 14;
	}
	
	/**
	 * Card colors.
	 *
	 */
	public interface Color {
		public final static int KIER = 15;
		public final static int PIK = 16;
		public final static int KARO = 17;
		public final static int TREFL = 18;
	}
	
	private final int figure;
	private final int color;
	
	private boolean revers;
	/**
	 * Enabled state is never copied by the copy constructor; copies always start disabled.
	 */
	private boolean enable = false;
	
	/**
	 * Default card constructor.
	 * 
	 * @param figure
	 * @param color
	 * @param revers
	 */
	public Card(int figure, int color, boolean revers) {
		this.figure = figure;
		this.color = color;
		this.revers = revers;
	}
	
	/**
	 * Card constructor from a card hash (figure followed by color).
	 *
	 * @param cardHash
	 */
	public Card(String cardHash) {
		// A hash is figure digits then color digits; every color code has two digits, so a
		// 4-character hash has a two-digit figure (10 to 14) and a 3-character one a single-digit
		// figure. For example "1216" gives figure 12 and color 16.
		this.figure = Integer.parseInt(cardHash.substring(0,cardHash.length() == 4? 2 : 1));
		// Any length other than 4 takes the color from index 1, so a malformed hash is only caught
		// if parseInt fails.
		this.color = Integer.parseInt(cardHash.substring(cardHash.length() == 4? 2 : 1));
		this.revers = false;
	}
	
	/**
	 * Copy card constructor.
	 * 
	 * @param c
	 */
	public Card(Card c) {
		this.figure = c.getFigure();
		this.color = c.getColor();
		this.revers = c.isRevers();
	}
	
	/**
	 * Card constructor with a non-reversed card.
	 *
	 * @param figure
	 * @param color
	 */
	public Card(int figure, int color) {
		this(figure, color, false);
	}

	/**
	 * Return, whether the card is directed reversely.
	 * 
	 * @return reversal state
	 */
	public boolean isRevers() {
		return revers;
	}
	
	/**
	 * Sets whether the card is directed reversely.
	 * 
	 * @param revers
	 */
	public void setRevers(boolean revers) {
		this.revers = revers;
	}
	
	/**
	 * Figure
	 * 
	 * @return card figure
	 */
	public int getFigure() {
		return figure;
	}
	
	/**
	 * Color
	 *
	 * @return card color
	 */
	public int getColor() {
		return color;
	}
	
	/**
	 * Name /image/ of the card.
	 *      
	 * @return card hash
	 */
	public String getCardHash() {
		// Inverse of the string constructor: figure 14 with color 18 gives "1418".
		return figure+""+color;
	}
	
	/**
	 * Checks, wheather this card is equal to card given by figure and color.
	 *
	 * @param figure
	 * @param color
	 * @return comparation result
	 */
	public boolean isEqual(int figure, int color) {
		// Compares figure and color only; reversal and enabled state are ignored.
		return this.figure == figure && this.color == color;
	}

	/**
	 * Checks, wheather this card is equal to card given by another card.
	 *
	 * @param card
	 * @return comparation result
	 */
	public boolean isEqual(Card card) {
		return this.figure == card.getFigure() && this.color == card.getColor();
	}

	/**
	 * @return is enabled
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * @param e is enabled
	 */
	public void setEnable(boolean e) {
		this.enable = e;
	}
}
