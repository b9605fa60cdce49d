package pl.renrevio.thousand.GUI;

import pl.renrevio.caf.cards.IUICard;
import pl.renrevio.thousand.logic.Card;

/**
 * Card with UI state. Clearing selection also clears chosen, so a card is never chosen without
 * being selected.
 */
public class UICard extends Card implements IUICard{
	private boolean selected;
	private boolean chosen;
	public UICard(int figure, int color, boolean revers) {
		super(figure, color, revers);
		selected = false;
		chosen = false;
	}

	/**
	 * These constructors leave selected and chosen at their default false and do not copy them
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
		if(v == false) chosen = false;
	}

	@Override
	public boolean isChosen() {
		return chosen;
	}

	@Override
	public void setChosen(boolean v) {
		chosen = v;
	}
}
