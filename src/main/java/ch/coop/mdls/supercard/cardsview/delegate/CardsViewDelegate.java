package ch.coop.mdls.supercard.cardsview.delegate;

/**
 * Receiver of a card's events. Handed to the card on bind; the card views call nothing on it yet.
 */
public interface CardsViewDelegate {
}
