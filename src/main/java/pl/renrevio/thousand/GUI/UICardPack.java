/*
 * Adapts CardPack to IUICardPack by casting, so every stored card must be a UICard or getAt and
 * remove throw ClassCastException.
 */
package pl.renrevio.thousand.GUI;

import java.util.Vector;

import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.caf.cards.IUICardPack;
import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.CardPack;

public class UICardPack extends CardPack implements IUICardPack{
	public UICardPack(Vector vec) {
		super(vec);
	}
	public UICardPack(){
		
	}
	public void add(IUICard card) {
		this.add((Card) card);
	}
	public IUICard remove(int index) {
		return (UICard) this.pullOutAt(index);
	}
	public IUICard getAt(int index){
		return (UICard) this.get(index);
	}
}
