package ch.coop.mdls.supercard.cardsview.model;

/**
 * The code a card shows: a plain (linear) barcode, or a DataMatrix, which is taller.
 */
public enum CardLayoutVersion {
    Barcode,
    DataMatrix
}
