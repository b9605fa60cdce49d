package pl.renrevio.thousand.utils;

import java.util.Vector;

import pl.renrevio.thousand.logic.Card;
import pl.renrevio.thousand.logic.CardPack;
import pl.renrevio.thousand.logic.GameLogic;
import pl.renrevio.thousand.logic.Tricks;
import pl.renrevio.thousand.logic.Worker;

/**
 * Factory for game objects, so the logic never constructs Card, Tricks, CardPack or Worker
 * directly.
 */
public interface IGameContext
{
    /**
     * The overloads take a figure number and suit (with or without the face-down flag), a string
     * form, or a copy source.
     */
    Card createCard(int number, int suit, boolean revers);
    Card createCard(String cardDb);
    Card createCard(Card card);
    Card createCard(int number, int suit);
    Tricks createTricks();
    CardPack createCardPack();
    CardPack createCardPack(Vector cards);

    Worker createWorker(GameLogic logic);
}
