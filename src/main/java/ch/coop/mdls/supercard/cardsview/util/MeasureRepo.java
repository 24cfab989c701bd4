package ch.coop.mdls.supercard.cardsview.util;

/**
 * Gaps and margins of the card layouts in pixels, for Constants. At 1dp = 3px the edge gap is
 * 54 and the card gap 27.
 */
public class MeasureRepo {
    public static final int CARD_EDGE_GAP = ViewUtil.dpToPx(18);
    public static final int CARD_GAP = ViewUtil.dpToPx(9);
    public static final int SMALL_CARD_GAP = ViewUtil.dpToPx(9);

    /**
     * Left and right of the barcode, leaving room for the club logos (24dp in, 32dp wide).
     */
    public static final int BARCODE_MARGIN = ViewUtil.dpToPx(64);

    /**
     * Distances from the card's right edge in the card view.
     */
    public static final int UPDATED_AT_END = ViewUtil.dpToPx(24);
    public static final int AMOUNT_END = ViewUtil.dpToPx(24);
    public static final int CURRENCY_END = ViewUtil.dpToPx(24);

    /**
     * Distances from the card's left edge in the card view.
     */
    public static final int LOGO_LEFT = ViewUtil.dpToPx(24);
    public static final int NAME_LEFT = ViewUtil.dpToPx(24);
    public static final int NUMBER_LEFT = ViewUtil.dpToPx(24);
    public static final int LOCKED_IMG_LEFT = ViewUtil.dpToPx(24);
    /**
     * Beside the locked image (70dp wide), 16dp from it.
     */
    public static final int LOCKED_TEXT_LEFT = ViewUtil.dpToPx(110);
    public static final int LOCKED_TEXT_RIGHT = ViewUtil.dpToPx(24);

    /**
     * Margins in the overview, where cards are small.
     */
    public static final int AMOUNT_OVERVIEW_LEFT = ViewUtil.dpToPx(16);
    public static final int LOCK_OVERVIEW_LEFT = ViewUtil.dpToPx(16);
    public static final int LOGO_OVERVIEW_LEFT = ViewUtil.dpToPx(16);
    public static final int NAME_OVERVIEW_MARGIN = ViewUtil.dpToPx(16);
    public static final int NUMBER_OVERVIEW_MARGIN = ViewUtil.dpToPx(16);
}
