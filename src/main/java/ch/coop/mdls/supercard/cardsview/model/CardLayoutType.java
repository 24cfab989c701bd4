package ch.coop.mdls.supercard.cardsview.model;

/**
 * The kind of card. The gift card types show no title.
 */
public enum CardLayoutType {
    Card,
    GiftCardChannel,
    GiftCardAddNew
}
