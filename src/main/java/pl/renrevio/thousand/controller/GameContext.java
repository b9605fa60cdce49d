/*
 * Supplies the game logic with its concrete objects. Each createCard overload builds a UICard from
 * the same arguments, both createCardPack overloads return a new UICardPack, trick lists are
 * UITricks, and the worker is a plain Worker bound to the given game. Return types are the
 * logic-layer base classes, so callers see Card, CardPack and Tricks while receiving the UI
 * subclasses.
 */
package pl.renrevio.thousand.controller;

import java.util.Vector;

import pl.renrevio.thousand.GUI.UICard;
import pl.renrevio.thousand.GUI.UICardPack;
import pl.renrevio.thousand.GUI.UITricks;
import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.Tricks;
import pl.renrevio.thousand.logic.Worker;
import pl.renrevio.thousand.utils.IGameContext;

public class GameContext implements IGameContext {

    @Override
    public Card createCard(int number, int suit) {
        return new UICard(number, suit);
    }

    @Override
    public Card createCard(int number, int suit, boolean revers) {
        return new UICard(number, suit, revers);
    }

    @Override
    public Card createCard(Card card) {
        return new UICard(card);
    }

    @Override
    public Card createCard(String byString) {
        return new UICard(byString);
    }

    @Override
    public CardPack createCardPack() {
        return new UICardPack();
    }

    @Override
    public Tricks createTricks() {
        return new UITricks();
    }

    @Override
    public CardPack createCardPack(Vector byStrings) {
        return new UICardPack();
    }

    @Override
    public Worker createWorker(GameLogic game) {
        return new Worker(game);
    }
}
