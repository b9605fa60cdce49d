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
     * The overloads take suit and rank, a string form, a copy source, or two plain ints. Each
     * implementation defines what the values mean.
     */
    Card createCard(int suitDb, int rankDb, boolean faceUp);
    Card createCard(String cardDb);
    Card createCard(Card card);
    Card createCard(int i, int j);
    Tricks createTricks();
    CardPack createCardPack();
    CardPack createCardPack(Vector cards);

    Worker createWorker(GameLogic logic);
}
