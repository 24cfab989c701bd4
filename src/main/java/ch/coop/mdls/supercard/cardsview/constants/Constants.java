package ch.coop.mdls.supercard.cardsview.constants;

import android.content.res.Resources;

import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.mdls.supercard.cardsview.util.MeasureRepo;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

/**
 * Every field is computed once, when the interface is first initialised, and does not follow later
 * display changes.
 */
public interface Constants {
    /**
     * ARGB; the top byte 0xD9 is about 85% opacity.
     */
    int BALANCE_UPD_COLOR = 0xD900000B;
    /**
     * Minimum alpha to set cards to when necessary.
     */
    float MIN_ALPHA = 0.4f;
    /**
     * Resources.getSystem() needs no Context. Fields further down read ones declared above them,
     * so keep derived values below their inputs.
     */
    Resources res = Resources.getSystem();

    /**
     * The width of the screen in pixels
     */
    int DISPLAY_WIDTH = res.getDisplayMetrics().widthPixels;

    /**
     * The height of the screen in pixels
     */
    float DISPLAY_HEIGHT = res.getDisplayMetrics().heightPixels;


    /**
     * Size of the gap between small cards
     */
    int SMALL_CARD_GAP = MeasureRepo.SMALL_CARD_GAP;

    /**
     * Radius to use for the corners of the ContentCard and SmallCard
     */
    int CARD_CORNER_RADIUS = ViewUtil.dpToPx(5);


    /**
     * The blank space to be filled with the CardView's left and right sides in the overview (with scale = MAX_CARD_SCALE)
     */
    int CARD_EDGE_GAP = MeasureRepo.CARD_EDGE_GAP;

    /**
     * The biggest scale of the card (it is the scale when CardView has left-padding CARD_EDGE_GAP and right padding = CARD_EDGE_GAP )
     */
    float MAX_CARD_SCALE = (float) (DISPLAY_WIDTH - 2 * CARD_EDGE_GAP) / DISPLAY_WIDTH;

    /**
     * The smallest scale of the card
     */
    float MIN_CARD_SCALE = MAX_CARD_SCALE * (0.8f * DISPLAY_WIDTH - ViewUtil.dpToPx(16) - CARD_EDGE_GAP) / (DISPLAY_WIDTH - ViewUtil.dpToPx(16) - CARD_EDGE_GAP);


    /**
     * The gap between cards in the overview (with scale = MAX_CARD_SCALE)
     */
    int CARD_VIEW_GAP = MeasureRepo.CARD_GAP;

    /**
     * The difference between MAX_CARD_SCALE and MIN_CARD_SCALE
     */
    float D_SCALE = MAX_CARD_SCALE - MIN_CARD_SCALE;

    /**
     * Card edges at MAX_CARD_SCALE, so their distance is DISPLAY_WIDTH - 2 * CARD_EDGE_GAP. E.g.
     * width 1080, edge gap 54 gives MAX_CARD_SCALE 972 / 1080 = 0.9. With a card gap of 27 and 1dp
     * = 3px, MIN_REAL_SCALE is (1 - 996 / 1080) * D_SCALE + MIN_CARD_SCALE, about 0.078 * D_SCALE
     * above the minimum.
     */
    int PERFECT_LEFT = CARD_EDGE_GAP;
    int PERFECT_RIGHT = DISPLAY_WIDTH - CARD_EDGE_GAP;

    /**
     * The scale of the card when the first card scrolls completely to the left,
     * interpolated between MIN_CARD_SCALE and MAX_CARD_SCALE
     */
    float MIN_REAL_SCALE = (1 - (float) Math.abs(PERFECT_RIGHT + CARD_VIEW_GAP - ViewUtil.dpToPx(1) - PERFECT_LEFT) / DISPLAY_WIDTH) * D_SCALE + MIN_CARD_SCALE;

    /**
     * Size of the small card
     */
    int SMALL_CARD_WIDTH = (int) ((DISPLAY_WIDTH * MAX_CARD_SCALE) / 2 - SMALL_CARD_GAP / 2 + 2 * CardDrawable.CARD_MARGIN);
    /**
     * 90% of the width, truncated; e.g. 500 gives 450.
     */
    int SMALL_CARD_HEIGHT = (int) (SMALL_CARD_WIDTH * 0.9f);


    /**
     * Equals DISPLAY_WIDTH * MAX_CARD_SCALE, so it matches SCALED_WIDTH except where the float
     * product truncates one pixel lower.
     */
    int CARD_VIEW_WIDTH = PERFECT_RIGHT - PERFECT_LEFT;

    /**
     * Divided by MAX_CARD_SCALE so that, once drawn at that scale, the card is 133dp plus three
     * text lines tall. The result is truncated.
     */
    int CARD_VIEW_HEIGHT = (int) ((ViewUtil.dpToPx(133) + ViewUtil.getTextLineHeight(10) + ViewUtil.getTextLineHeight(25) + ViewUtil.getTextLineHeight(13)) / MAX_CARD_SCALE);
    /**
     * Fixed pixel height, not divided by a scale like CARD_VIEW_HEIGHT.
     */
    int COLLAPSED_CARD_VIEW_HEIGHT = ViewUtil.dpToPx(145);

    /**
     * Ratio between the height of the small card and the height of the card view
     */
    float SMALL_TO_NORMAL_SCALE = (float) SMALL_CARD_HEIGHT / CARD_VIEW_HEIGHT;
    /**
     * Size of the card when the individual views are layouted inside it
     */
    int SCALED_WIDTH = (int) (DISPLAY_WIDTH * MAX_CARD_SCALE);

    /**
     * The height of the toolbar layout
     */
    int TOOLBAR_HEIGHT = ViewUtil.dpToPx(20) + ViewUtil.getTextLineHeight(17);

    /**
     * The size of the white draggable pin in the intro screen
     */
    int DRAGGABLE_HEIGHT = ViewUtil.dpToPx(36);
    /**
     * Twice the draggable height.
     */
    int DRAGGABLE_WIDTH = ViewUtil.dpToPx(72);

    /**
     * Top position of the card
     */
    int CARD_TOP = ViewUtil.dpToPx(25);

    /**
     * Top and bottom margins of the buttons container in the intro screen
     */
    int BUTTONS_TOP_MARGIN = ViewUtil.dpToPx(15);
    int BUTTONS_BOTTOM_MARGIN = ViewUtil.dpToPx(25);

    /**
     * Height of the SwipeView in the intro screen
     */
    int SWIPE_HEIGHT = ViewUtil.dpToPx(58);

    /**
     * The top of the swipeView in the intro screen
     */
    int SWIPE_INTRO_TOP = (int) (CARD_TOP + (CARD_VIEW_HEIGHT * MAX_CARD_SCALE - SWIPE_HEIGHT) / 2f);

    /**
     * Height and width of the pull pointer
     */
    int PULL_POINTER_SIZE = ViewUtil.dpToPx(33);


    /**
     * Parameters for the clubLogoView (they are equal both for the default contentCard and for overviewCard)
     */
    int CLUB_LOGO_WIDTH = ViewUtil.dpToPx(32);
    /**
     * The club logo is square.
     */
    int CLUB_LOGO_HEIGHT = CLUB_LOGO_WIDTH;
    int CLUB_LOGO_LEFT_MARGIN = ViewUtil.dpToPx(24);

    /**
     * The margins and width of the views inside the ContentCard (the barcode/datamatrix)
     */
    int BARCODE_TOP_MARGIN = ViewUtil.dpToPx(18);
    int BARCODE_LEFT_MARGIN = MeasureRepo.BARCODE_MARGIN;
    int BARCODE_RIGHT_MARGIN = BARCODE_LEFT_MARGIN;
    int BARCODE_HEIGHT = ViewUtil.dpToPx(80);
    int DATAMATRIX_HEIGHT = ViewUtil.dpToPx(103);

    /**
     * The card view width minus both barcode margins; margins wider than the card make it
     * negative.
     */
    int BARCODE_WIDTH = PERFECT_RIGHT - PERFECT_LEFT - BARCODE_LEFT_MARGIN - BARCODE_RIGHT_MARGIN;


    /**
     * Parameters for the updatedAtTextView
     */
    int UPDATED_AT_TOP_MARGIN = ViewUtil.dpToPx(13);
    int UPDATED_AT_END_MARGIN = MeasureRepo.UPDATED_AT_END;

    /**
     * Parameters for the card's amount text view
     */
    int AMOUNT_TOP_MARGIN = ViewUtil.dpToPx(7);
    /**
     * Negative, so the amount moves up.
     */
    int AMOUNT_TOP_MARGIN_DATAMATRIX = ViewUtil.dpToPx(-8);
    int AMOUNT_END_MARGIN = MeasureRepo.AMOUNT_END;
    int AMOUNT_OVERVIEW_LEFT_MARGIN = MeasureRepo.AMOUNT_OVERVIEW_LEFT;
    int AMOUNT_COLLAPSED_BOTTOM_MARGIN = ViewUtil.dpToPx(19.5f);

    /**
     * Text sizes of the amount in the card and in the overview
     */
    int AMOUNT_SIZE_CARD = (int) ViewUtil.spToPx(25);
    int AMOUNT_SIZE_OVERVIEW = (int) ViewUtil.spToPx(17);
    /**
     * Overview size minus card size, so negative while the overview text is smaller. Each size is
     * truncated to whole pixels first.
     */
    int AMOUNT_SIZE_DIFF = AMOUNT_SIZE_OVERVIEW - AMOUNT_SIZE_CARD;

    int CURRENCY_END_MARGIN = MeasureRepo.CURRENCY_END;

    /**
     * Sizes of the bottom right plus button
     */
    int PLUS_CARD_SIZE = ViewUtil.dpToPx(45);
    int PLUS_OVERVIEW_SIZE = ViewUtil.dpToPx(30);

    /**
     * Sizes of the lock when displayed on the card content as non-selected
     */
    int LOCK_CARD_HEIGHT = ViewUtil.dpToPx(40);
    int LOCK_CARD_WIDTH = ViewUtil.dpToPx(35);
    /**
     * Sizes of the lock when displayed on the card overview
     */
    int LOCK_OVERVIEW_HEIGHT = ViewUtil.dpToPx(25);
    int LOCK_OVERVIEW_WIDTH = ViewUtil.dpToPx(23);
    /**
     * Right padding value of the card content lock
     */
    int DEFAULT_LOCK_PADDING = ViewUtil.dpToPx(15);
    /**
     * Margins of the lock when displayed in the card overview
     */
    int LOCK_LEFT_OVERVIEW = MeasureRepo.LOCK_OVERVIEW_LEFT;
    /**
     * Same 19.5dp as AMOUNT_COLLAPSED_BOTTOM_MARGIN.
     */
    int LOCK_BOTTOM_OVERVIEW = ViewUtil.dpToPx(19.5f);

    /**
     * The distance from the name text view to the barcode
     */
    int NAME_TO_BARCODE_DST = ViewUtil.dpToPx(40);

    int EXPIRATION_PADDING_VERTICAL = ViewUtil.dpToPx(9);
    int EXPIRATION_INFO_SIZE = ViewUtil.dpToPx(50);
    int EXPIRATION_INFO_PADDING_VERTICAL = ViewUtil.dpToPx(15);
    int EXPIRATION_INFO_PADDING_HORIZONTAL = ViewUtil.dpToPx(14);
    int EXPIRATION_CLOSE_SIZE = ViewUtil.dpToPx(50);
    int EXPIRATION_CLOSE_PADDING = ViewUtil.dpToPx(16);
    int OVERLAY_PADDING_HORIZONTAL = ViewUtil.dpToPx(32);
    int OVERLAY_PADDING_VERTICAL = ViewUtil.dpToPx(14);
    int OVERLAY_CLOSE_SIZE = ViewUtil.dpToPx(52);
    int OVERLAY_CLOSE_PADDING = ViewUtil.dpToPx(16);


    /**
     * Parameters for the logo image in the card content view
     */
    int LOGO_WIDTH_CARD = ViewUtil.dpToPx(160);
    int LOGO_HEIGHT_CARD = ViewUtil.dpToPx(50);
    int LOGO_MARGIN_LEFT_CARD = MeasureRepo.LOGO_LEFT;
    int LOGO_BOTTOM_MARGIN_CARD = ViewUtil.dpToPx(25);


    int LOGO_WIDTH_OVERVIEW = ViewUtil.dpToPx(154);
    int LOGO_HEIGHT_OVERVIEW = ViewUtil.dpToPx(48);
    int LOGO_MARGIN_LEFT_OVERVIEW = MeasureRepo.LOGO_OVERVIEW_LEFT;
    int LOGO_MARGIN_TOP_OVERVIEW = ViewUtil.dpToPx(9.45f);

    int NAME_LEFT_MARGIN_CARD = MeasureRepo.NAME_LEFT;
    int NAME_RIGHT_MARGIN_CARD = ViewUtil.dpToPx(15);
    /**
     * Includes one 13-size text line, the same line height CARD_VIEW_HEIGHT adds.
     */
    int NAME_BOTTOM_MARGIN_CARD = ViewUtil.dpToPx(17) + ViewUtil.getTextLineHeight(13);


    int NAME_TOP_MARGIN_OVERVIEW = ViewUtil.dpToPx(20);
    int NAME_LEFT_MARGIN_OVERVIEW = MeasureRepo.NAME_OVERVIEW_MARGIN;
    int NAME_RIGHT_MARGIN_OVERVIEW = MeasureRepo.NAME_OVERVIEW_MARGIN;

    int NUMBER_LEFT_MARGIN_CARD = MeasureRepo.NUMBER_LEFT;
    int NUMBER_TOP_MARGIN = ViewUtil.dpToPx(2);
    int NUMBER_RIGHT_MARGIN_CARD = ViewUtil.dpToPx(15);

    int NUMBER_LEFT_MARGIN_OVERVIEW = MeasureRepo.NUMBER_OVERVIEW_MARGIN;
    int NUMBER_RIGHT_MARGIN_OVERVIEW = MeasureRepo.NUMBER_OVERVIEW_MARGIN;

    /**
     * Size of the remove button in the contentCard
     */
    int REMOVE_BUTTON_SIZE = ViewUtil.dpToPx(40);

    int LOCKED_ICON_SIZE = ViewUtil.dpToPx(70);
    int LOCKED_LEFT_MARGIN = MeasureRepo.LOCKED_IMG_LEFT;
    int LOCKED_TEXT_LEFT_MARGIN = MeasureRepo.LOCKED_TEXT_LEFT;
    int LOCKED_TEXT_RIGHT_MARGIN = MeasureRepo.LOCKED_TEXT_RIGHT;
    /**
     * In sp, not pixels, unlike the other sizes here.
     */
    int LOCKED_TEXT_SIZE_SP = 17;

    /**
     * Default values when the pager is shown in collapsedView
     */
    int PAGER_COLLAPSED_TOP = ViewUtil.dpToPx(26);

    /**
     * Kept as a float in pixels; AMOUNT_SIZE_CARD and AMOUNT_SIZE_OVERVIEW are truncated to int.
     */
    float TEXT_SIZE_BTN = ViewUtil.spToPx(14);
    /**
     * (W - W * MAX_CARD_SCALE) / 2 equals CARD_EDGE_GAP, give or take the float rounding.
     */
    int EDIT_MODE_TEXT_MARGIN = (int) ((DISPLAY_WIDTH - MAX_CARD_SCALE * DISPLAY_WIDTH) / 2);

    /**
     * All the gestures performed by the user that do not derive from native UI components
     */
    String BUTTON_ACTION_ID_TOGGLE_PIN = "togglePin";
    String BUTTON_ACTION_ID_NEW_BALANCE_SHOWN = "newBalanceShown";
    String BUTTON_ACTION_ID_INTRO_NEXT = "__NEXT__";
    String BUTTON_ACTION_ID_CARD_TAPPED = "cardTapped";
    String BUTTON_ACTION_ID_CARD_DELETED = "cardDeleted";


    /**
     * Tags to specify the currently displayed view
     */
    String INTRO_TAG = "intro";


    String EVENT_ID_CURRENT_CARD_SHOWN = "currentCardShown";
    String EVENT_ID_OVER_VIEW_SHOWN = "overViewShown";

    String EVENT_ID_CARD_VIEW_SHOWN = "cardViewShown";
}
