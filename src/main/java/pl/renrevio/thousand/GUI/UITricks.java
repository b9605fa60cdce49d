/*
 * Exposes the logic-layer trick list through the UI trick interface. getAt casts each stored card
 * to IUICard, so a card that does not implement it throws ClassCastException there. The other
 * three methods delegate straight to Tricks.
 */
package pl.renrevio.thousand.GUI;

import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.caf.cards.IUITricks;
import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.Tricks;

public class UITricks extends Tricks implements IUITricks {

	@Override
	public IUICard getAt(int index) {
		return (IUICard)get(index);
	}

	@Override
	public int getOwnerAt(int index) {
		return getOwner(index);
	}

	@Override
	public void add(Card card, int owner) {
		super.add(card, owner);
	}

	@Override
	public void clear() {
		super.clear();
	}

}
