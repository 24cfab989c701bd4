/*
 * Static helpers that lay out the parts of a card (logos, barcode, name, number, amount, currency,
 * lock, overlay and others) for one step of a transition, each driven by a progress float. In most
 * methods, progress 0 uses the *_CARD constants, values toward 1 blend margins, sizes, text scale
 * and alpha toward the *_OVERVIEW constants, and negative values move toward a third arrangement
 * while several views fade with alpha 1 + 1.6 × progress, which is transparent from -0.625. A
 * typical update computes target margins and size, then asks checkIfViewNeedsUpdate whether to
 * skip a view that is absent, not VISIBLE, or transparent with nothing to show. It then writes the
 * FrameLayout.LayoutParams in place through updateIfNeeded and calls setLayoutParams only when a
 * value changed. updateName reads the amount view's baseline and top margin, so its result depends
 * on what updateAmount last left there, and getNumberWidth repeats updateNumber's horizontal
 * margin formulas.
 */
package ch.coop.mdls.supercard.cardsview.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.model.CardLayoutVersion;

import static ch.coop.mdls.supercard.cardsview.constants.Constants.*;

public class TransitionHelper {
    private static final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Returns true only for a non-null, VISIBLE view that either has a positive target value or is
     * still partly opaque. A target of 0 or below is still processed while getAlpha() is above 0,
     * so the view can be driven to transparent. For example, remaining -0.2 with current alpha 0
     * returns false, and the caller leaves the view untouched.
     */
    private static boolean checkIfViewNeedsUpdate(View changingView, float remaining) {
        boolean needsUpdate = changingView != null && (remaining > 0 || changingView.getAlpha() > 0);
        return needsUpdate && changingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Copies the six target values into lp in place and reports whether any differed, so callers
     * invoke setLayoutParams, which requests a new layout, only when something moved or resized.
     * Arguments are left, top, right, bottom, then height before width.
     */
    private static boolean updateIfNeeded(int newLeft, int newTop, int newRight, int newBottom, int newHeight, int newWidth, FrameLayout.LayoutParams lp) {
        boolean update = false;
        if (newLeft != lp.leftMargin) {
            lp.leftMargin = newLeft;
            update = true;
        }
        if (newTop != lp.topMargin) {
            lp.topMargin = newTop;
            update = true;
        }
        if (newRight != lp.rightMargin) {
            lp.rightMargin = newRight;
            update = true;
        }
        if (newBottom != lp.bottomMargin) {
            lp.bottomMargin = newBottom;
            update = true;
        }
        if (newHeight != lp.height) {
            lp.height = newHeight;
            update = true;
        }
        if (newWidth != lp.width) {
            lp.width = newWidth;
            update = true;
        }
        return update;
    }

    public static void updateDelete(boolean showDelete, View deleteButton, float amountLeft) {
        // The button can only be shown when progress is exactly 1; any other value, such as
        // 0.999f, hides it with GONE.
        showDelete = showDelete && amountLeft == 1;
        int deleteVisible = showDelete ? View.VISIBLE : View.GONE;
        // Visibility is written only when it changes, so repeated frames with the same state make
        // no call.
        if (deleteButton.getVisibility() != deleteVisible) {
            deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }
    }

    public static void updateBackground(CardDrawable customBitmapDrawable, float addX) {
        // The drawable receives the raw progress, but its scale is stored with negative values
        // clamped to 0.
        customBitmapDrawable.updateOnProgress(addX);
        customBitmapDrawable.scale = addX >= 0 ? addX : 0f;
    }

    /**
     * Update club image
     */
    public static void updateClubImage(View cardClubImage, float amountLeft, float realScale, int leftEdge, int defaultTop, int horizontalPadding, int cardHeaderHeight, int clubIndex) {
        // Alpha is the smaller of a fade driven by |amountLeft| and one driven by how far
        // realScale is below 1. For example, amountLeft 0.5 and realScale 0.9 give min(1 - 0.6,
        // 0.9 - 0.1 × 5) = 0.4. With realScale 1 the second term is 1 and only progress matters.
        float newAlpha = Math.min(1 - 1.2f * Math.abs(amountLeft), realScale - (1 - realScale) * 5f);
        if (!checkIfViewNeedsUpdate(cardClubImage, newAlpha)) {
            return;
        }
        int clubH;
        int clubW;
        // Only non-negative progress shrinks the logo with realScale; negative progress keeps its
        // full size.
        if (amountLeft >= 0) {
            clubW = (int) (CLUB_LOGO_WIDTH * realScale);
            clubH = (int) (CLUB_LOGO_HEIGHT * realScale);
        } else {
            clubW = CLUB_LOGO_WIDTH;
            clubH = CLUB_LOGO_HEIGHT;
        }
        int clubLeft = leftEdge + CLUB_LOGO_LEFT_MARGIN;
        // Logos stack downward from BARCODE_TOP_MARGIN + defaultTop, each clubIndex step adding
        // one (possibly scaled) logo height.
        int clubTop = BARCODE_TOP_MARGIN + defaultTop + clubIndex * clubH;
        int clubRight = leftEdge;
        int clubBottom = 0;

        ViewUtil.setAlpha(cardClubImage, newAlpha);
        FrameLayout.LayoutParams lpClubImage = (FrameLayout.LayoutParams) cardClubImage.getLayoutParams();
        if (updateIfNeeded(clubLeft, clubTop, clubRight, clubBottom, clubH, clubW, lpClubImage)) {
            cardClubImage.setLayoutParams(lpClubImage);
        }
    }

    /**
     * Update barcode image
     */
    public static void updateBarcode(View cardBarcode, float amountLeft, float realScale, int leftEdge, int defaultTop, int horizontalPadding, int cardHeaderHeight, CardLayoutVersion layoutVersion) {
        // Alpha stays 1 for negative progress and falls 1.2 per unit above 0. For example, 0.5
        // gives 0.4, and from about 0.834 the barcode is transparent.
        float barcodeAlpha = 1;
        if (amountLeft >= 0) {
            barcodeAlpha = barcodeAlpha - amountLeft * 1.2f;
        }
        if (!checkIfViewNeedsUpdate(cardBarcode, barcodeAlpha)) {
            return;
        }
        // DataMatrix layouts use their own height constant. The width is never computed here; it
        // is read back from the current params.
        int barcodeHeight = layoutVersion == CardLayoutVersion.DataMatrix ? DATAMATRIX_HEIGHT:BARCODE_HEIGHT;
        int barcodeLeft = leftEdge + BARCODE_LEFT_MARGIN;
        int barcodeTop = defaultTop + BARCODE_TOP_MARGIN;
        int barcodeRight = leftEdge + BARCODE_RIGHT_MARGIN;
        int barcodeBottom = 0;

        if (amountLeft >= 0) {
            // The compound assignment truncates the scaled height back to int.
            barcodeHeight *= realScale;
        } else {
            // For negative progress the same margin is used on both sides to centre the barcode
            // horizontally, and its top slides toward the vertical centre of the header. It
            // reaches topX exactly at -1 and is halfway there at -0.5.
            int barcodeWidth = BARCODE_WIDTH;
            int center = (horizontalPadding - barcodeWidth) / 2;
            int topX = (cardHeaderHeight - barcodeHeight) / 2;
            barcodeTop = (int) (barcodeTop + (topX - barcodeTop) * Math.abs(amountLeft));
            barcodeLeft = center;
            barcodeRight = center;
        }
        FrameLayout.LayoutParams lpBarcode = (FrameLayout.LayoutParams) cardBarcode.getLayoutParams();
        int barcodeWidth = lpBarcode.width;

        ViewUtil.setAlpha(cardBarcode, barcodeAlpha);
        if (updateIfNeeded(barcodeLeft, barcodeTop, barcodeRight, barcodeBottom, barcodeHeight, barcodeWidth, lpBarcode)) {
            cardBarcode.setLayoutParams(lpBarcode);
        }
    }

    /**
     * Update arrow
     */
    public static void updateArrow(View cardArrow, float remaining, int screenWidth, int screenHeight) {
        // Only the right and bottom margins are set, to the screen width and height; the other
        // four values are read back from the params, so they never change here.
        if (!checkIfViewNeedsUpdate(cardArrow, remaining)) {
            return;
        }
        int arrowRight = screenWidth;
        int arrowBottom = screenHeight;
        FrameLayout.LayoutParams lpTriangle = (FrameLayout.LayoutParams) cardArrow.getLayoutParams();
        int arrowLeft = lpTriangle.leftMargin;
        int arrowTop = lpTriangle.topMargin;
        int arrowHeight = lpTriangle.height;
        int arrowWidth = lpTriangle.width;
        if (updateIfNeeded(arrowLeft, arrowTop, arrowRight, arrowBottom, arrowHeight, arrowWidth, lpTriangle)) {
            cardArrow.setLayoutParams(lpTriangle);
        }
        // Alpha follows remaining directly and is applied after the params.
        ViewUtil.setAlpha(cardArrow, remaining);
    }

    /**
     * Update pin image
     */
    public static void updatePin(View cardPin, float amountLeft, float realScale, int leftEdge, int defaultTop, int horizontalPadding, int cardHeaderHeight, CardLayoutVersion layoutVersion) {
        // The pin shares the barcode's geometry and alpha curve, including the DataMatrix height
        // choice.
        updateBarcode(cardPin, amountLeft, realScale, leftEdge, defaultTop, horizontalPadding, cardHeaderHeight, layoutVersion);
    }

    /**
     * Update plus
     */
    public static void updatePlus(View plus, float addX) {
        // A fixed target of 1 means only null and visibility are checked, so the plus is resized
        // whenever it is shown.
        if (!checkIfViewNeedsUpdate(plus, 1)) {
            return;
        }
        FrameLayout.LayoutParams lpLock = (FrameLayout.LayoutParams) plus.getLayoutParams();
        int lockLeft = lpLock.leftMargin;
        int lockTop = lpLock.topMargin;
        int lockRight = lpLock.rightMargin;
        int lockBottom = lpLock.bottomMargin;
        int lockWidth;
        // The plus stays square. Its side goes linearly from PLUS_CARD_SIZE at 0 to
        // PLUS_OVERVIEW_SIZE at 1, and negative progress keeps the card size; the margins are read
        // back unchanged.
        int lockHeight = lockWidth = addX >= 0 ? (int) (PLUS_CARD_SIZE - (PLUS_CARD_SIZE - PLUS_OVERVIEW_SIZE) * addX) : PLUS_CARD_SIZE;
        if (updateIfNeeded(lockLeft, lockTop, lockRight, lockBottom, lockHeight, lockWidth, lpLock)) {
            plus.setLayoutParams(lpLock);
        }
    }

    public static void updateLock(View locking, float amountLeft, int defaultTop, int leftEdge, int horizontalPadding, int cardHeaderHeight) {
        // As in updatePlus, the target 1 only checks for a non-null, VISIBLE view.
        if (!checkIfViewNeedsUpdate(locking, 1)) {
            return;
        }
        int lockHeight;
        int lockWidth;
        int lockRight;
        FrameLayout.LayoutParams lpLock = (FrameLayout.LayoutParams) locking.getLayoutParams();
        int lockTop = lpLock.topMargin;
        lockRight = lpLock.rightMargin;
        int cardBarTop = BARCODE_TOP_MARGIN + leftEdge + BARCODE_HEIGHT;
        int barLockBottom = cardBarTop + NAME_TO_BARCODE_DST;
        int lockLeft;
        // Base bottom margin for progress 0: header height minus half the sum of the lock padding
        // and the bar position built from the barcode constants.
        int lockBottom = cardHeaderHeight - (DEFAULT_LOCK_PADDING + barLockBottom) / 2;
        if (amountLeft >= 0) {
            // Non-negative progress shrinks the lock from card to overview size. Its left margin
            // moves from (horizontalPadding - lockWidth) / 2 at 0, which centres it, to defaultTop
            // + LOCK_LEFT_OVERVIEW at 1, where the first term vanishes. Its bottom margin moves
            // from the base value to LOCK_BOTTOM_OVERVIEW + leftEdge.
            lockHeight = (int) (LOCK_CARD_HEIGHT - (LOCK_CARD_HEIGHT - LOCK_OVERVIEW_HEIGHT) * amountLeft);
            lockWidth = (int) (LOCK_CARD_WIDTH - (LOCK_CARD_WIDTH - LOCK_OVERVIEW_WIDTH) * amountLeft);
            lockLeft = (int) ((((horizontalPadding - lockWidth) / 2 - defaultTop) * (1 - amountLeft) + defaultTop + LOCK_LEFT_OVERVIEW * amountLeft));
            lockBottom = (int) ((lockBottom * (1 - amountLeft) + (LOCK_BOTTOM_OVERVIEW + leftEdge) * amountLeft));
        } else {
            // Negative progress centres the lock using the current params' width and slides the
            // bottom margin toward centring the current height in the header, reached at -1.
            lockLeft = (horizontalPadding - lpLock.width) / 2;
            lockBottom = (int) (lockBottom * (1 - Math.abs(amountLeft)) + (cardHeaderHeight - lpLock.height) / 2 * Math.abs(amountLeft));
            lockHeight = LOCK_CARD_HEIGHT;
            lockWidth = LOCK_CARD_WIDTH;
        }
        if (updateIfNeeded(lockLeft, lockTop, lockRight, lockBottom, lockHeight, lockWidth, lpLock)) {
            locking.setLayoutParams(lpLock);
        }
    }

    public static void updateExpiration(View cardExpiration, View cardInfo, View cardClose, float remaining, int defaultTop, int leftEdge) {
        // Nothing changes unless all three views exist.
        if (cardExpiration == null || cardInfo == null || cardClose == null) {
            return;
        }

        // Fades 1.4 per unit of |remaining| in either direction: 0.5 gives 0.3, and from about
        // 0.715 the view is transparent.
        float newAlpha = 1 - 1.4f * Math.abs(remaining);
        // Clickability is set before the visibility check, so all three views are clickable only
        // at progress exactly 0, even while the expiration view is hidden or transparent.
        cardExpiration.setClickable(remaining == 0);
        cardInfo.setClickable(remaining == 0);
        cardClose.setClickable(remaining == 0);
        if (!checkIfViewNeedsUpdate(cardExpiration, newAlpha)) {
            return;
        }
        FrameLayout.LayoutParams lpExpiration = (FrameLayout.LayoutParams) cardExpiration.getLayoutParams();
        // Negative edges are clamped to 0. Left and right share leftEdge, top uses defaultTop, and
        // bottom and size keep their current values.
        int newLeft = leftEdge >= 0 ? leftEdge : 0;
        int newTop = defaultTop >= 0 ? defaultTop : 0;
        int newRight = leftEdge >= 0 ? leftEdge : 0;
        int newBottom = lpExpiration.bottomMargin;
        int newHeight = lpExpiration.height;
        int newWidth = lpExpiration.width;
        updateIfNeeded(newLeft, newTop, newRight, newBottom, newHeight, newWidth, lpExpiration);
        cardExpiration.setLayoutParams(lpExpiration);
        ViewUtil.setAlpha(cardExpiration, newAlpha);
    }

    public static void updateUpdAt(View cardUpdTime, float amountLeft, float realScale, int nameHeight, int defaultTop, int leftEdge) {
        // For non-negative progress alpha is (1 - amountLeft) × 1.2, so 0.5 gives 0.6 and 0 gives
        // 1.2. Negative progress gives 1 + 1.2 × amountLeft, so -0.5 gives 0.4.
        float upd_at_alpha = 1;
        if (amountLeft >= 0) {
            upd_at_alpha = (1 - amountLeft) * 1.2f;
        } else {
            upd_at_alpha = upd_at_alpha + (1.2f * amountLeft);
        }
        if (!checkIfViewNeedsUpdate(cardUpdTime, upd_at_alpha)) {
            return;
        }
        FrameLayout.LayoutParams lpUpdAt = (FrameLayout.LayoutParams) cardUpdTime.getLayoutParams();
        int upd_atLeft = lpUpdAt.leftMargin;
        // The timestamp is placed below the name: barcode top margin plus defaultTop plus the
        // passed name height.
        int upd_at_top = BARCODE_TOP_MARGIN + defaultTop + nameHeight;
        // Both branches raise it by up to 24 dp as |amountLeft| grows toward 1. For non-negative
        // progress the top margin constant is also scaled by realScale.
        if (amountLeft >= 0) {
            upd_at_top += (int) (UPDATED_AT_TOP_MARGIN * realScale - ViewUtil.dpToPx(24.0f) * amountLeft);
        } else {
            upd_at_top += (UPDATED_AT_TOP_MARGIN + (int) (ViewUtil.dpToPx(24.0f) * amountLeft));
        }
        // Right margin is leftEdge plus the end margin constant; left, bottom and size keep their
        // current values.
        int upd_at_right = leftEdge + UPDATED_AT_END_MARGIN;
        int upd_at_bottom = lpUpdAt.bottomMargin;
        int upd_at_height = lpUpdAt.height;
        int upd_at_width = lpUpdAt.width;
        if (updateIfNeeded(upd_atLeft, upd_at_top, upd_at_right, upd_at_bottom, upd_at_height, upd_at_width, lpUpdAt)) {
            cardUpdTime.setLayoutParams(lpUpdAt);
        }
        ViewUtil.setScale(cardUpdTime, realScale);
        ViewUtil.setAlpha(cardUpdTime, upd_at_alpha);
    }

    public static void updateAmount(TextView cardAmount, float amountLeft, float realScale, int nameHeight, int defaultTop, boolean fits, int screenHeight, int screenWidth, int nameHeightS, int digitsWidth, int textColor, CardLayoutVersion layoutVersion) {
        FrameLayout.LayoutParams lpAmount = (FrameLayout.LayoutParams) cardAmount.getLayoutParams();
        float alpha;
        float scale = 0;
        // For non-negative progress the text scale grows from realScale at 0 to realScale ×
        // (AMOUNT_SIZE_CARD + AMOUNT_SIZE_DIFF) / AMOUNT_SIZE_CARD at 1. A fitting amount stays
        // opaque, while one that does not fit fades 1.6 per unit. Negative progress applies
        // realScale only to the difference term and fades 1.6 per unit.
        if (amountLeft >= 0) {
            scale = (AMOUNT_SIZE_CARD + AMOUNT_SIZE_DIFF * amountLeft) * realScale / AMOUNT_SIZE_CARD;
            alpha = (fits) ? 1 : (1 - 1.6f * amountLeft);
        } else {
            alpha = 1 + 1.6f * amountLeft;
            scale = (AMOUNT_SIZE_CARD + AMOUNT_SIZE_DIFF * amountLeft * realScale) / AMOUNT_SIZE_CARD;
        }

        if (!checkIfViewNeedsUpdate(cardAmount, alpha)) {
            return;
        }

        int amountLeft_tmp = 0;
        int amountRight = defaultTop + AMOUNT_END_MARGIN;
        int amountTopMargin = layoutVersion == CardLayoutVersion.DataMatrix ? AMOUNT_TOP_MARGIN_DATAMATRIX:AMOUNT_TOP_MARGIN;
        int amountTop = 0;
        if (amountLeft >= 0) {
            // Measures the text at the view's current size and, on a copy of its paint so the view
            // is not changed, at AMOUNT_SIZE_OVERVIEW. Half the width difference (wDiff) is
            // subtracted from the left margin in proportion to progress.
            TextPaint paint = cardAmount.getPaint();
            TextPaint textPaint = new TextPaint(paint);
            String amount = String.valueOf(cardAmount.getText());
            textPaint.setTextSize(AMOUNT_SIZE_OVERVIEW);
            float smallAmountWidth = textPaint.measureText(amount, 0, amount.length());
            float bigAmountWidth = paint.measureText(amount, 0, amount.length());
            int wDiff = (int) (bigAmountWidth - smallAmountWidth) / 2;
            int fromBottom = AMOUNT_COLLAPSED_BOTTOM_MARGIN;
            int amountHeight = ViewUtil.measureHeight(amount, cardAmount.getPaint(), digitsWidth);
            amountTop = nameHeightS + nameHeight + amountTopMargin;
            int amountLeft_mtmp = (screenWidth - digitsWidth - amountRight - defaultTop);
            // At progress 0 this works out to screenWidth - digitsWidth - amountRight, the same
            // right-aligned value the negative branch uses. At 1 it is defaultTop +
            // AMOUNT_OVERVIEW_LEFT_MARGIN - wDiff.
            amountLeft_tmp = defaultTop + (int) (amountLeft_mtmp * (1 - amountLeft) + AMOUNT_OVERVIEW_LEFT_MARGIN * amountLeft - wDiff * amountLeft);
            // Only a fitting amount also moves vertically, from under the name at 0 to ending
            // AMOUNT_COLLAPSED_BOTTOM_MARGIN above screenHeight at 1.
            if (fits) {
                amountTop = (int) (amountTop + (screenHeight - amountHeight - fromBottom - amountTop) * amountLeft);
            }
            // The right margin shrinks by up to 8 dp as progress reaches 1.
            amountRight = amountRight - (int) (ViewUtil.dpToPx(8.0f) * amountLeft);

        } else {
            amountLeft_tmp = screenWidth - digitsWidth - amountRight;
            amountTop = nameHeightS + nameHeight + amountTopMargin;
        }
        int amountBottom = lpAmount.bottomMargin;
        int amountHeight = lpAmount.height;
        int amountWidth = lpAmount.width;
        if (updateIfNeeded(amountLeft_tmp, amountTop, amountRight, amountBottom, amountHeight, amountWidth, lpAmount)) {
            cardAmount.setLayoutParams(lpAmount);
        }

        ViewUtil.setAlpha(cardAmount, alpha);
        ViewUtil.setScale(cardAmount, scale);
        // Text colour is reapplied on every call that gets past the visibility check.
        cardAmount.setTextColor(textColor);
    }

    public static void updateName(TextView cardName, float amountLeft, float realScale, int defaultTop, int leftEdge, int textColor, String cardTitle, int screenWidth, int screenHeight, int digitsWidth, boolean fits, int nameHeightS, @Nullable TextView cardAmount) {
        // The name is never passed to checkIfViewNeedsUpdate, so its text, line count and position
        // are refreshed on every call.
        FrameLayout.LayoutParams lpCardTitle = (FrameLayout.LayoutParams) cardName.getLayoutParams();

        int cardTitleLeft;
        // A fitting name reserves no extra right margin beyond the digits width; otherwise
        // NAME_RIGHT_MARGIN_CARD is added.
        int cardTitleRight = fits ? 0 : NAME_RIGHT_MARGIN_CARD;
        int cardTitleTop;
        int cardTitleBottom;
        float nameAlpha;

        if (amountLeft >= 0) {
            // The left margin goes from defaultTop + NAME_LEFT_MARGIN_CARD at 0 to defaultTop +
            // NAME_LEFT_MARGIN_OVERVIEW at 1. The right margin goes from digitsWidth plus the
            // reserved margin to NAME_RIGHT_MARGIN_OVERVIEW + defaultTop. Scale is applied only in
            // this branch.
            cardTitleLeft = (int) (NAME_LEFT_MARGIN_CARD + defaultTop - (NAME_LEFT_MARGIN_CARD - NAME_LEFT_MARGIN_OVERVIEW) * amountLeft);
            cardTitleRight = digitsWidth + cardTitleRight + (int) (((NAME_RIGHT_MARGIN_OVERVIEW + defaultTop) - digitsWidth - cardTitleRight) * amountLeft);
            ViewUtil.setScale(cardName, realScale);
            nameAlpha = 1.0f;
        } else {
            // Negative progress keeps the card margins and fades 1.6 per unit.
            cardTitleLeft = defaultTop + NAME_LEFT_MARGIN_CARD;
            cardTitleRight = digitsWidth + cardTitleRight;
            nameAlpha = 1 + 1.6f * amountLeft;
        }
        cardTitleBottom = lpCardTitle.bottomMargin;
        int nameHeight = lpCardTitle.height;
        int nameWidth = lpCardTitle.width;

        // The width between the margins drives both the max width and the line count, which is
        // clamped to 1..3.
        int nameMaxWidth = screenWidth - cardTitleLeft - cardTitleRight;
        cardName.setMaxWidth(nameMaxWidth);
        int lines = ViewUtil.measureTextLines(cardName.getPaint(), cardTitle, nameMaxWidth);
        if (lines < 1) lines = 1;
        else if (lines > 3) lines = 3;
        String nameText = String.valueOf(cardName.getText());
        // Text and line settings are written only when they differ, so unchanged frames do not
        // reset the text layout.
        if (!TextUtils.equals(nameText, cardTitle)) {
            cardName.setText(cardTitle);
        }
        if (TextViewUtil.getMaxLines(cardName) != lines) {
            cardName.setMaxLines(lines);
            cardName.setMinLines(lines);
            cardName.setLines(lines);
        }

        if (cardAmount != null) {
            // With an amount view, the top is placed relative to the amount's baseline plus its
            // top margin. The compensation is the measured text height, clamped between one line
            // and the clamped line count, minus one line, plus the name's own baseline. For
            // example, two 40 px lines with measured height 80 and baseline 30 give 80 - 40 + 30 =
            // 70, further reduced by nameHeightS.
            int singleLineHeight = ViewUtil.getTextLineHeightPx(cardName.getPaint());
            int singlelineCompensation = Math.max(singleLineHeight, ViewUtil.measureHeight(cardTitle, cardName.getPaint(), nameMaxWidth));
            singlelineCompensation = Math.min(singlelineCompensation, lines * singleLineHeight);
            singlelineCompensation = singlelineCompensation - singleLineHeight + cardName.getBaseline();
            int amountBaseline = cardAmount.getBaseline();
            ViewGroup.MarginLayoutParams lpAmount = (ViewGroup.MarginLayoutParams) cardAmount.getLayoutParams();
            cardTitleTop = amountBaseline + lpAmount.topMargin - singlelineCompensation - nameHeightS;
        } else {
            // Without an amount view, the name sits NAME_BOTTOM_MARGIN_CARD above screenHeight,
            // its height taken as line height × lines.
            int realLineHeight = ViewUtil.getTextLineHeightPx(cardName.getPaint()) * lines;
            cardTitleTop = screenHeight - NAME_BOTTOM_MARGIN_CARD - realLineHeight - nameHeightS;
        }

        // Non-negative progress then blends this top toward NAME_TOP_MARGIN_OVERVIEW + leftEdge,
        // reached at 1.
        if (amountLeft >= 0) {
            cardTitleTop = (int) (cardTitleTop * (1.0f - amountLeft) + ((NAME_TOP_MARGIN_OVERVIEW + leftEdge) * amountLeft));
        }

        ViewUtil.setAlpha(cardName, nameAlpha);
        if (updateIfNeeded(cardTitleLeft, cardTitleTop, cardTitleRight, cardTitleBottom, nameHeight, nameWidth, lpCardTitle)) {
            cardName.setLayoutParams(lpCardTitle);
        }
        cardName.setTextColor(textColor);
    }

    public static int getNumberWidth(int screenWidth, float progress, int defaultTop, int currencyWidth)
    {
        // Returns the width left between the number's margins, using the same formulas as
        // updateNumber. With a currency at progress 0, it equals the negative-progress value:
        // screenWidth - (defaultTop + currencyWidth + CURRENCY_END_MARGIN +
        // NUMBER_RIGHT_MARGIN_CARD) - (defaultTop + NUMBER_LEFT_MARGIN_CARD).
        int right = defaultTop + currencyWidth + CURRENCY_END_MARGIN;
        int realLeft;
        if (progress >= 0) {
            // The card right margin is added only when the currency has a width; toward 1 it
            // blends into NUMBER_RIGHT_MARGIN_OVERVIEW.
            int fewNumbers = currencyWidth > 0 ? NUMBER_RIGHT_MARGIN_CARD : 0;

            realLeft = defaultTop + (int) (NUMBER_LEFT_MARGIN_CARD * (1.0f - progress) + (NUMBER_LEFT_MARGIN_OVERVIEW * progress));
            right = (int) (right + (fewNumbers * (1.0f - progress) + (NUMBER_RIGHT_MARGIN_OVERVIEW * progress)));
        } else {
            realLeft = defaultTop + NUMBER_LEFT_MARGIN_CARD;
            right += NUMBER_RIGHT_MARGIN_CARD;
        }
        return screenWidth - right - realLeft;
    }


    public static void updateNumber(TextView cardNumber, float amountLeft, float realScale, int defaultTop, int currencyWidth, int nameTop, int nameHeight, int numberWidth, String cardNumberText, String cardNumberMultiLine) {
        // An empty multi-line variant falls back to the single-line text.
        if (TextUtils.isEmpty(cardNumberMultiLine)) {
            cardNumberMultiLine = cardNumberText;
        }
        FrameLayout.LayoutParams lpCardNumber = (FrameLayout.LayoutParams) cardNumber.getLayoutParams();

        float number_alpha = 1;
        int cardNumberLeft;
        // The number sits NUMBER_TOP_MARGIN below the bottom of the name.
        int cardNumberTop = nameTop + nameHeight + NUMBER_TOP_MARGIN;
        int cardNumberRight = defaultTop + currencyWidth + CURRENCY_END_MARGIN;
        int cardNumberBottom;

        if (amountLeft >= 0) {
            // Non-negative progress fades 1.2 per unit, reaching transparent at about 0.834;
            // negative progress fades 1.6 per unit.
            number_alpha = number_alpha - amountLeft * 1.2f;
            int fewNumbers = currencyWidth > 0 ? NUMBER_RIGHT_MARGIN_CARD : 0;

            cardNumberLeft = defaultTop + (int) (NUMBER_LEFT_MARGIN_CARD * (1.0f - amountLeft) + (NUMBER_LEFT_MARGIN_OVERVIEW * amountLeft));
            cardNumberRight = (int) (cardNumberRight + (fewNumbers * (1.0f - amountLeft) + (NUMBER_RIGHT_MARGIN_OVERVIEW * amountLeft)));
        } else {
            number_alpha = 1 + 1.6f * amountLeft;

            cardNumberLeft = defaultTop + NUMBER_LEFT_MARGIN_CARD;
            cardNumberRight += NUMBER_RIGHT_MARGIN_CARD;
        }
        cardNumberBottom = lpCardNumber.bottomMargin;
        int nameHeightTmp = lpCardNumber.height;
        int nameWidthTmp = lpCardNumber.width;

        // If the single-line text would take more than one line in this width, the multi-line
        // variant is shown instead.
        int widthMax = numberWidth - cardNumberLeft - cardNumberRight;
        cardNumber.setMaxWidth(widthMax);
        int lines = ViewUtil.measureTextLines(cardNumber.getPaint(), cardNumberText, widthMax);
        String backward_compatibility = lines > 1 ? cardNumberMultiLine : cardNumberText;
        // The text is chosen and set before the visibility check, so it is kept current even while
        // the view is hidden or transparent.
        if (!TextUtils.equals(cardNumber.getText(), backward_compatibility)) {
            cardNumber.setText(backward_compatibility);
        }

        if (!checkIfViewNeedsUpdate(cardNumber, number_alpha)) {
            return;
        }
        ViewUtil.setAlpha(cardNumber, number_alpha);
        ViewUtil.setScale(cardNumber, realScale);
        if (updateIfNeeded(cardNumberLeft, cardNumberTop, cardNumberRight, cardNumberBottom, nameHeightTmp, nameWidthTmp, lpCardNumber)) {
            cardNumber.setLayoutParams(lpCardNumber);
        }
    }

    public static void updateCurrency(TextView cardCurrency, float remaining, float realScale, boolean fits, int digitsLeft, int screenWidth, int digitsWidth, int digitsTop, int digitsHeight) {
        // A fitting currency fades more slowly with non-negative progress, 1.2 instead of 1.6 per
        // unit, so it turns transparent from about 0.834 rather than 0.625.
        float currencyRemaining = fits ? 1.2f : 1.6f;
        float currencyAlpha;
        float curLeft = 0;
        int curRight;
        // The currency sits directly below the digits, with right margin digitsLeft +
        // CURRENCY_END_MARGIN.
        int curTop = digitsTop + digitsHeight;
        int curBottom;
        int curHeight;
        int curWidth;
        curRight = digitsLeft + CURRENCY_END_MARGIN;
        if (remaining >= 0) {
            currencyAlpha = 1 - remaining * currencyRemaining;
            // At 0 the left margin equals screenWidth - digitsWidth - curRight, the same as the
            // negative branch; at 1 it is digitsLeft - 8 dp.
            curLeft = digitsLeft + (int) ((screenWidth - digitsWidth - digitsLeft - curRight) * (1 - remaining) - ViewUtil.dpToPx(8.0f) * remaining);
        } else {
            currencyAlpha = 1 + 1.6f * remaining;
            curLeft = screenWidth - digitsWidth - curRight;
        }
        FrameLayout.LayoutParams lpCurrency = (FrameLayout.LayoutParams) cardCurrency.getLayoutParams();
        curBottom = lpCurrency.bottomMargin;
        curHeight = lpCurrency.height;
        curWidth = lpCurrency.width;
        if (!checkIfViewNeedsUpdate(cardCurrency, currencyAlpha)) {
            return;
        }
        ViewUtil.setScale(cardCurrency, realScale);
        ViewUtil.setAlpha(cardCurrency, currencyAlpha);
        if (updateIfNeeded((int) curLeft, curTop, curRight, curBottom, curHeight, curWidth, lpCurrency)) {
            cardCurrency.setLayoutParams(lpCurrency);
        }
    }

    public static void updateCompanyLogo(ImageView cardImage, float amountLeft, int defaultTop, int horizontalPadding, int cardHeaderHeight, int clubHeight, @Nullable TextView amount) {
        float logo_alpha;
        FrameLayout.LayoutParams lpLogo = (FrameLayout.LayoutParams) cardImage.getLayoutParams();
        int imageLeft = 0;
        int imageRight =0;
        int imageTop = 0;
        int imageBottom = 0;
        int logoWidth = 0;
        int logoHeight = 0;

        int topHelper = 0;
        // With an amount view, the logo top is shifted by half the baseline difference between the
        // amount and a new TextView given the amount's text size value.
        if (amount != null) {
            Context mContext = cardImage.getContext();
            TextView tvDefault = new TextView(mContext);
            tvDefault.setTextSize(amount.getTextSize());
            topHelper = (amount.getBaseline() - tvDefault.getBaseline()) / 2;
        }

        if (amountLeft >= 0) {
            // Non-negative progress moves and resizes the logo between the card and overview
            // constants. Its top goes from anchored to the header bottom (above the padding, club
            // area and topHelper) at 0, to LOGO_MARGIN_TOP_OVERVIEW + horizontalPadding at 1.
            imageLeft = (int) (defaultTop + LOGO_MARGIN_LEFT_CARD * (1.0f - amountLeft) + LOGO_MARGIN_LEFT_OVERVIEW * amountLeft);
            logoHeight = LOGO_HEIGHT_CARD + (int) ((LOGO_HEIGHT_OVERVIEW - LOGO_HEIGHT_CARD) * amountLeft);
            logoWidth = LOGO_WIDTH_CARD + (int) ((LOGO_WIDTH_OVERVIEW - LOGO_WIDTH_CARD) * amountLeft);
            imageTop = (int) ((cardHeaderHeight - (LOGO_BOTTOM_MARGIN_CARD + logoHeight + horizontalPadding + clubHeight + topHelper)) * (1.0f - amountLeft)
                    + ((LOGO_MARGIN_TOP_OVERVIEW + horizontalPadding) * amountLeft));
            logo_alpha = 1;
        } else {
            // Negative progress keeps the current size, holds the card position and fades 1.6 per
            // unit.
            logoHeight = lpLogo.height;
            logoWidth = lpLogo.width;
            imageLeft = defaultTop + LOGO_MARGIN_LEFT_CARD;
            imageTop = cardHeaderHeight - (LOGO_BOTTOM_MARGIN_CARD + logoHeight + horizontalPadding + clubHeight + topHelper);
            logo_alpha = 1 + 1.6f * amountLeft;

        }
        // Right and bottom margins are always kept as they are.
        imageRight = lpLogo.rightMargin;
        imageBottom = lpLogo.bottomMargin;

        if (!checkIfViewNeedsUpdate(cardImage, logo_alpha)) {
            return;
        }
        ViewUtil.setAlpha(cardImage, logo_alpha);
        if (updateIfNeeded(imageLeft, imageTop, imageRight, imageBottom, logoHeight, logoWidth, lpLogo)) {
            cardImage.setLayoutParams(lpLogo);
        }
    }


    public static void updateOverlay(View overlay, float remaining, float currentTransX, int defaultTop, int leftEdge) {
        // Maps currentTransX linearly so that MIN_REAL_SCALE / MAX_CARD_SCALE becomes 0 and 1
        // stays 1. For example, if that ratio were 0.8, an input of 0.9 would give 0.5.
        currentTransX = (currentTransX - MIN_REAL_SCALE / MAX_CARD_SCALE) / (1 - MIN_REAL_SCALE / MAX_CARD_SCALE);

        // The overlay fades three times as fast as progress in either direction and is further
        // dimmed by the mapped value: |remaining| 0.1 with a mapped 0.5 gives 0.7 × 0.5 = 0.35.
        float newAlpha = 1 - 3 * Math.abs(remaining);
        newAlpha = newAlpha * currentTransX;
        if (!checkIfViewNeedsUpdate(overlay, newAlpha)) {
            return;
        }
        // Unlike updateExpiration, clickability is updated only once the visibility check passes.
        overlay.setClickable(remaining == 0);
        FrameLayout.LayoutParams lpOverlay = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        // Left and right use defaultTop and bottom uses leftEdge, each clamped to 0; top and size
        // stay as they are.
        int overlayLeft = defaultTop >= 0 ? defaultTop : 0;
        int overlayTop = lpOverlay.topMargin;
        int overlayRight = defaultTop >= 0 ? defaultTop : 0;
        int overlayBottom = leftEdge >= 0 ? leftEdge : 0;
        int overlayHeight = lpOverlay.height;
        int overlayWidth = lpOverlay.width;
        updateIfNeeded(overlayLeft, overlayTop, overlayRight, overlayBottom, overlayHeight, overlayWidth, lpOverlay);
        overlay.setLayoutParams(lpOverlay);
        ViewUtil.setAlpha(overlay, newAlpha);
    }

    public static void updateLocked(View locked, View lockedText, float remaining, int screenWidth) {
        // Does nothing if either view is GONE. Only the icon's left margin and the text's left and
        // right margins are changed.
        if (locked.getVisibility() == View.GONE || lockedText.getVisibility() == View.GONE) {
            return;
        }
        FrameLayout.LayoutParams lockedL = (FrameLayout.LayoutParams) locked.getLayoutParams();
        int lockedTop = lockedL.topMargin;
        int lockedRight = lockedL.rightMargin;
        int lockedBottom = lockedL.bottomMargin;
        int lockedWidth = lockedL.width;
        int lockedHeight = lockedL.height;
        int lockedLeft;
        int lockedTextLeft;
        int lockedTextRight;

        // Non-negative progress uses the fixed margin constants. Negative progress shifts all
        // three by half the space beside a SCALED_WIDTH-wide area; for example, screenWidth 1080
        // with SCALED_WIDTH 900 adds 90.
        if (remaining >= 0) {
            lockedLeft = LOCKED_LEFT_MARGIN;
            lockedTextLeft = LOCKED_TEXT_LEFT_MARGIN;
            lockedTextRight = LOCKED_TEXT_RIGHT_MARGIN;
        } else {
            int offset = (screenWidth - SCALED_WIDTH) / 2;
            lockedLeft = offset + LOCKED_LEFT_MARGIN;
            lockedTextLeft = offset + LOCKED_TEXT_LEFT_MARGIN;
            lockedTextRight = offset + LOCKED_TEXT_RIGHT_MARGIN;
        }

        if (updateIfNeeded(lockedLeft, lockedTop, lockedRight, lockedBottom, lockedHeight, lockedWidth, lockedL)) {
            locked.setLayoutParams(lockedL);
        }

        // The params variable is reused for the text view, whose top, bottom and size are reread
        // so only its horizontal margins change.
        lockedL = (FrameLayout.LayoutParams) lockedText.getLayoutParams();
        lockedTop = lockedL.topMargin;
        lockedBottom = lockedL.bottomMargin;
        lockedWidth = lockedL.width;
        lockedHeight = lockedL.height;

        if (updateIfNeeded(lockedTextLeft, lockedTop, lockedTextRight, lockedBottom, lockedHeight, lockedWidth, lockedL)) {
            lockedText.setLayoutParams(lockedL);
        }
    }
}
