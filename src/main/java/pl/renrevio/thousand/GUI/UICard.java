package pl.renrevio.thousand.GUI;

import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.thousand.logic.Card;

/**
 * Card with UI state. Clearing selection also clears choosen, so a card is never chosen without
 * being selected.
 */
public class UICard extends Card implements IUICard{
	private boolean selected;
	private boolean choosen;
	public UICard(int figure, int color, boolean revers) {
		super(figure, color, revers);
		selected = false;
		choosen = false;
	}

	/**
	 * These constructors leave selected and choosen at their default false and do not copy them
	 * from the source.
	 */
	public UICard(String cardHash){
	    super(cardHash);
	}

	public UICard(Card c) {
		super(c);
	}

	public UICard(int figure, int color){
		this(figure, color, false);
	}

	public boolean isSelected(){
		return selected;
	}

	public void setSelected(boolean v) {
		selected = v;
		if(v == false) choosen = false;
	}

	@Override
	public boolean isChoosen() {
		return choosen;
	}

	@Override
	public void setChoosen(boolean v) {
		choosen = v;
	}
}
