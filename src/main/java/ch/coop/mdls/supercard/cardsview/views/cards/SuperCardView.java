/*
 * Builds a card view with up to three club logo slots, a barcode image and five text views: a
 * balance-update line, a title, a balance amount, a subtitle and a balance unit. init creates
 * every child once with a starting layout. postBind fills them from the inherited cardModel,
 * applies fonts and caches the amount and unit text widths. updateUI repositions every child
 * through TransitionHelper for the current progress and scale. The order of steps in updateUI
 * matters, because each child is placed from layout params or measurements that earlier steps
 * produce.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.cardsview.constants.Constants;
import ch.coop.mdls.supercard.cardsview.delegate.CardsViewDelegate;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutVersion;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.TransitionHelper;
import ch.coop.mdls.supercard.cardsview.util.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuperCardView extends SingleCardView {
    private List<ImageView> clubImageViews;
    private ImageView barcodeImg;
    private TextView updatedAtTxt;
    private TextView nameTxt;
    private TextView amountTxt;
    private TextView numberTxt;
    private TextView currencyTxt;

    /**
     * Fallback font styles for when the card model supplies none. postBind overwrites the colour
     * of the title and balance defaults with the bound colour before passing them on, so those two
     * hex colours are replaced on every bind.
     */
    private FontStyleModel defaultTitleFont =
            new FontStyleModel("", "#0064B4", 17f);
    private FontStyleModel defaultSubtitleFont =
            new FontStyleModel("", "#9C9C9C", 13f);
    private FontStyleModel defaultBalanceUpdateFont =
            new FontStyleModel("", "#9C9C9C", 10f);
    private FontStyleModel defaultBalanceFont =
            new FontStyleModel("", "#006464", 25f);
    private FontStyleModel defaultBalanceUnitFont =
            new FontStyleModel("", "#9C9C9C", 13f);

    public SuperCardView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        clubImageViews = new ArrayList<>();
        // up to three club logos are stacked in the top-left corner
        for (int i = 0; i < 3; i++) {
            ImageView clubImg = clubLogoImageView(context, i);
            clubImageViews.add(clubImg);
            addView(clubImg);
        }

        // The barcode spans the width between the horizontal paddings and starts stretched with
        // FIT_XY; postBind later picks the scale type for the layout version.
        barcodeImg = new ImageView(context);
        FrameLayout.LayoutParams bLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getBarcodeHeight());
        bLP.gravity = Gravity.TOP;
        bLP.topMargin = cardPaddingVertical;
        bLP.leftMargin = cardPaddingHorizontal;
        bLP.rightMargin = cardPaddingHorizontal;
        barcodeImg.setLayoutParams(bLP);
        barcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(barcodeImg);

        updatedAtTxt = new TextView(context);
        FrameLayout.LayoutParams updLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the update line below the barcode using the constant BARCODE_HEIGHT plus a 12dp
        // gap, not getBarcodeHeight. For example, 16px padding, a 100px constant and 12dp at
        // density 3 give 16 + 100 + 36 = 152px.
        updLP.topMargin = cardPaddingVertical +
                Constants.BARCODE_HEIGHT +
                ViewUtil.dpToPx(12);
        updLP.gravity = Gravity.END;
        updLP.leftMargin = cardPaddingHorizontal;
        updLP.rightMargin = cardPaddingHorizontal;
        updatedAtTxt.setLayoutParams(updLP);
        updatedAtTxt.setMaxLines(1);
        updatedAtTxt.setTextColor(0xFF9C9C9C);
        updatedAtTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        // Measures with UNSPECIFIED specs before any text is set, so getMeasuredHeight already
        // returns one empty line's height when the views below are stacked in init.
        updatedAtTxt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addView(updatedAtTxt);

        nameTxt = new TextView(context);
        FrameLayout.LayoutParams nLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nLP.gravity = Gravity.TOP;
        nLP.leftMargin = cardPaddingHorizontal;
        nLP.rightMargin = cardPaddingHorizontal;
        // The title, amount, subtitle and unit all start at this same top margin; only updateUI
        // spreads them apart.
        nLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        nameTxt.setLayoutParams(nLP);
        nameTxt.setEllipsize(TextUtils.TruncateAt.END);
        nameTxt.setMaxLines(2);
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        addView(nameTxt);

        amountTxt = new TextView(context);
        FrameLayout.LayoutParams amLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amLP.gravity = Gravity.TOP;
        amLP.leftMargin = cardPaddingHorizontal;
        amLP.rightMargin = cardPaddingHorizontal;
        amLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        amountTxt.setLayoutParams(amLP);
        amountTxt.setMaxLines(1);
        amountTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
        addView(amountTxt);

        numberTxt = new TextView(context);
        FrameLayout.LayoutParams numLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numLP.gravity = Gravity.TOP;
        numLP.leftMargin = cardPaddingHorizontal;
        numLP.rightMargin = cardPaddingHorizontal;
        numLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        numberTxt.setLayoutParams(numLP);
        numberTxt.setMaxLines(2);
        numberTxt.setEllipsize(TextUtils.TruncateAt.END);
        numberTxt.setTextColor(0xFF9C9C9C);
        numberTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        addView(numberTxt);

        currencyTxt = new TextView(context);
        FrameLayout.LayoutParams currLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        currLP.gravity = Gravity.TOP;
        currLP.leftMargin = cardPaddingHorizontal;
        currLP.rightMargin = cardPaddingHorizontal;
        currLP.topMargin = updLP.topMargin + updatedAtTxt.getMeasuredHeight();
        currencyTxt.setLayoutParams(currLP);
        currencyTxt.setMaxLines(1);
        currencyTxt.setTextColor(0xFF9C9C9C);
        currencyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        addView(currencyTxt);
    }

    @Override
    protected void postBind(boolean showPin, CardsViewDelegate delegate, boolean isOverlayHidden, int color) {
        List<String> clubLogoNames = cardModel.getClubLogoNames();
        // A null logo list is treated like an empty one, so every slot is hidden.
        final int clubLogoNamesSize = (clubLogoNames != null) ? clubLogoNames.size() : 0;
        final int clubImagesSize = clubImageViews.size();
        for (int i = 0; i < 3; i++) {
            int resId = 0;
            // Each of the three slots takes the logo at the same index. A missing name or a
            // resource id of 0 hides the slot with GONE and clears its drawable, so an earlier
            // bind's logo does not remain.
            if (i < clubLogoNamesSize) {
                String logoUrl = clubLogoNames.get(i);
                resId = ResourceUtils.getResourceDrawableId(getContext(), logoUrl);
            }
            ImageView clubImg = null;
            // Slots past the end of clubImageViews are skipped instead of indexed.
            if (i < clubImagesSize) {
                clubImg = clubImageViews.get(i);
            }
            if (clubImg != null) {
                if (resId != 0) {
                    clubImg.setImageResource(resId);
                    clubImg.setVisibility(View.VISIBLE);
                } else {
                    clubImg.setImageDrawable(null);
                    clubImg.setVisibility(View.GONE);
                }
            }
        }

        // Rebuilds the barcode params from getBarcodeHeight on every bind, replacing whatever
        // params the view currently holds.
        int height = getBarcodeHeight();
        FrameLayout.LayoutParams bLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        bLP.gravity = Gravity.TOP;
        bLP.topMargin = cardPaddingVertical;
        bLP.leftMargin = cardPaddingHorizontal;
        bLP.rightMargin = cardPaddingHorizontal;
        barcodeImg.setLayoutParams(bLP);
        // DataMatrix codes are centred with their aspect ratio kept and the view bounds adjusted;
        // every other layout version stretches the bitmap to fill the view.
        if (cardModel.getLayoutVersion() == CardLayoutVersion.DataMatrix) {
            barcodeImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            barcodeImg.setAdjustViewBounds(true);
        } else {
            barcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
            barcodeImg.setAdjustViewBounds(false);
        }

        barcodeImg.setImageBitmap(getBarcodeImage());

        updatedAtTxt.setText(cardModel.getBalanceUpdateText());
        ViewUtil.applyFont(updatedAtTxt, cardModel.getBalanceUpdateTextFontStyleOrDefault(defaultBalanceUpdateFont));

        nameTxt.setText(getTitle());
        // Mutates the shared default, so the bound colour stays on it until the next bind sets it
        // again.
        defaultTitleFont.setColor(color);
        ViewUtil.applyFont(nameTxt, cardModel.getTitleFontStyleOrDefault(defaultTitleFont));

        amountTxt.setText(cardModel.getBalance());
        defaultBalanceFont.setColor(color);
        ViewUtil.applyFont(amountTxt, cardModel.getBalanceFontStyleOrDefault(defaultBalanceFont));

        numberTxt.setText(cardModel.getSubtitle());
        ViewUtil.applyFont(numberTxt, cardModel.getSubtitleFontStyleOrDefault(defaultSubtitleFont));

        currencyTxt.setText(cardModel.getBalanceUnit());
        ViewUtil.applyFont(currencyTxt, cardModel.getBalanceUnitFontStyleOrDefault(defaultBalanceUnitFont));

        // Measured only after applyFont, so the widths reflect the final typeface and size.
        // updateUI reads these cached widths when it places the amount, subtitle and unit.
        amountWidth = (int) amountTxt.getPaint().measureText(amountTxt.getText().toString());
        currencyWidth = (int) currencyTxt.getPaint().measureText(currencyTxt.getText().toString());
        updateActiveStatus(nameTxt);
    }

    @Override
    protected void updateUI(int textColor, int spec, float scalePar, int width, int height) {
        // The running index i is the slot position, so the i-th view in the list is handed to
        // TransitionHelper as logo number i.
        Iterator<ImageView> it = clubImageViews.iterator();
        int i = 0;
        while (it.hasNext()) {
            ImageView clubImageView = it.next();
            TransitionHelper.updateClubImage(clubImageView, progress, scalePar,
                    cardPaddingHorizontal, cardPaddingVertical, width, height, i);
            i++;
        }
        TransitionHelper.updateBarcode(barcodeImg, progress, scalePar,
                cardPaddingHorizontal, cardPaddingVertical, width, height, cardModel.getLayoutVersion());

        // Read after updateBarcode so the height passed on is the barcode's transitioned height.
        FrameLayout.LayoutParams barcodeLP = ((FrameLayout.LayoutParams) barcodeImg.getLayoutParams());

        // The club logos and barcode receive the scalePar argument, while this and the later text
        // steps use the inherited scale field.
        TransitionHelper.updateUpdAt(updatedAtTxt, progress, scale, barcodeLP.height, cardPaddingVertical,
                cardPaddingHorizontal);
        FrameLayout.LayoutParams updLP = ((FrameLayout.LayoutParams) updatedAtTxt.getLayoutParams());

        // Measures the update text's height at the full card width.
        int updatedHeight = ViewUtil.measureHeight(updatedAtTxt.getText(), updatedAtTxt.getPaint(), width);

        TransitionHelper.updateAmount(amountTxt, progress, scale, updatedHeight,
                cardPaddingHorizontal, true, height, width, updLP.topMargin, amountWidth, textColor,
                cardModel.getLayoutVersion());
        FrameLayout.LayoutParams amountLP = ((FrameLayout.LayoutParams) amountTxt.getLayoutParams());

        // Re-measures with the given spec so the measured widths read by updateName are current.
        amountTxt.measure(spec, spec);
        nameTxt.measure(spec, spec);
        updatedAtTxt.measure(spec, spec);

        // The title is blanked for the two gift card layout types and for a null title.
        String title = getTitle();
        if (cardModel.getLayoutType() == CardLayoutType.GiftCardChannel ||
                cardModel.getLayoutType() == CardLayoutType.GiftCardAddNew ||
                title == null) {
            title = "";
        }
        // Counts the subtitle's lines at the width TransitionHelper leaves beside the currency. If
        // it wraps to two or more lines, one line height is passed to updateName; a single line
        // passes 0.
        int lines = ViewUtil.measureTextLines(
                numberTxt.getPaint(),
                numberTxt.getText().toString(),
                TransitionHelper.getNumberWidth(width, progress, cardPaddingHorizontal, currencyWidth));

        int numberLineHeight = lines > 1 ? ViewUtil.getTextLineHeightPx(numberTxt.getPaint()) : 0;

        TransitionHelper.updateName(nameTxt, progress, scale, cardPaddingHorizontal, cardPaddingVertical,
                textColor, title, width, height,
                updatedAtTxt.getMeasuredWidth() + updLP.rightMargin, true,
                numberLineHeight, amountTxt);
        FrameLayout.LayoutParams nameLP = ((FrameLayout.LayoutParams) nameTxt.getLayoutParams());

        // Measured again because updateName may have changed the text, size or params, and
        // nameHeight must reflect that.
        nameTxt.measure(spec, spec);

        // Measures the amount's height at its cached text width, not at the card width.
        int amountHeight = ViewUtil.measureHeight(amountTxt.getText(), amountTxt.getPaint(), amountWidth);
        int nameHeight = nameTxt.getMeasuredHeight();
        // The subtitle is placed from the name's new top margin and height, and it receives both
        // subtitle texts.
        TransitionHelper.updateNumber(numberTxt, progress, scale, cardPaddingHorizontal, currencyWidth,
                nameLP.topMargin, nameHeight, width,
                cardModel.getSubtitle(), cardModel.getSubtitle2());
        // The unit is placed next to the amount from the amount's top margin and height, which is
        // why amountLP was read only after updateAmount ran.
        TransitionHelper.updateCurrency(currencyTxt, progress, scale, true, cardPaddingHorizontal, width,
                currencyWidth, amountLP.topMargin, amountHeight);

    }

    /**
     * Creates one logo slot of fixed size, stacked by index. For example, index 2 gets a top
     * margin of cardPaddingVertical + 2 * CLUB_LOGO_HEIGHT, directly below slots 0 and 1.
     */
    private ImageView clubLogoImageView(Context context, int index) {
        ImageView clubImg = new ImageView(context);
        FrameLayout.LayoutParams cLP = new FrameLayout.LayoutParams(
                Constants.CLUB_LOGO_WIDTH, Constants.CLUB_LOGO_HEIGHT);
        cLP.gravity = Gravity.TOP;
        cLP.leftMargin = cardPaddingHorizontal;
        cLP.rightMargin = cardPaddingHorizontal;
        cLP.topMargin = cardPaddingVertical + (index * Constants.CLUB_LOGO_HEIGHT);
        clubImg.setLayoutParams(cLP);
        return clubImg;
    }
}
