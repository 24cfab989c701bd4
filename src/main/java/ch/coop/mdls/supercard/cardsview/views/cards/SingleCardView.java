package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutVersion;
import ch.coop.mdls.supercard.cardsview.model.CardModel;
import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;

/**
 * Base of the card views: a card background, a bound card model and the transition progress
 * (0 the card shown, 1 the overview). Subclasses create their children in init, fill them in
 * postBind and place them in updateUI.
 */
public class SingleCardView extends FrameLayout {
    /**
     * The view's size: a card of the width between the edge gaps and of CARD_VIEW_HEIGHT at
     * MAX_CARD_SCALE, with the background's margin around it.
     */
    public static final int CARD_WIDTH = Constants.CARD_VIEW_WIDTH + 2 * CardDrawable.CARD_MARGIN;
    public static final int CARD_HEIGHT = (int) (Constants.CARD_VIEW_HEIGHT * Constants.MAX_CARD_SCALE) + 2 * CardDrawable.CARD_MARGIN;

    private static final int SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    protected CardModel cardModel;
    /**
     * Children keep inside the card that the background draws within its margin.
     */
    protected int cardPaddingVertical = CardDrawable.CARD_MARGIN;
    protected int cardPaddingHorizontal = CardDrawable.CARD_MARGIN;
    protected float progress;
    protected float scale = 1f;
    protected int amountWidth;
    protected int currencyWidth;

    private final CardDrawable cardDrawable = new CardDrawable();
    private boolean showPin;
    private CardsViewDelegate delegate;
    private boolean isOverlayHidden;
    private int color;

    public SingleCardView(Context context) {
        super(context);
        setBackground(cardDrawable);
        init(context);
    }

    protected void init(Context context) {
    }

    /**
     * Shows the card. The color is the text color of the card's title and balance.
     */
    public void bind(CardModel cardModel, boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color) {
        this.cardModel = cardModel;
        this.showPin = showPin;
        this.delegate = delegate;
        this.isOverlayHidden = isOverlayHidden;
        this.color = color;
        postBind(showPin, delegate, isOverlayHidden, color);
    }

    protected void postBind(boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color) {
    }

    /**
     * Moves and scales the background and the children of a bound card for a transition
     * progress, drawn at the given scale.
     */
    public void setProgress(float progress, float scale) {
        this.progress = progress;
        this.scale = scale;
        TransitionHelper.updateBackground(cardDrawable, progress);
        updateUI(color, SPEC, scale, CARD_WIDTH, CARD_HEIGHT);
    }

    protected void updateUI(int textColor, int spec, float scalePar, int width, int height) {
    }

    /**
     * The height of the code area, taller for a DataMatrix. No card bound yet counts as a
     * barcode.
     */
    public int getBarcodeHeight() {
        boolean dataMatrix = cardModel != null && cardModel.getLayoutVersion() == CardLayoutVersion.DataMatrix;
        return dataMatrix ? Constants.DATAMATRIX_HEIGHT : Constants.BARCODE_HEIGHT;
    }

    /**
     * The model's barcode image decoded, or null when it has none or it does not decode.
     */
    public Bitmap getBarcodeImage() {
        String image = cardModel.getBarcodeImage();
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getTitle() {
        return cardModel.getTitle();
    }

    /**
     * Marks the view activated while the card is active, that is while no overlay covers it.
     */
    public void updateActiveStatus(TextView textView) {
        textView.setActivated(isOverlayHidden);
    }
}
