package ch.coop.mdls.supercard.cardsview.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import ch.coop.mdls.supercard.cardsview.constants.Constants;

/**
 * A card's background: a white card with rounded corners of Constants.CARD_CORNER_RADIUS, inset
 * by CARD_MARGIN on each side to leave room for its shadow.
 */
public class CardDrawable extends Drawable {
    public static final int CARD_MARGIN = ViewUtil.dpToPx(4);

    /**
     * How far the card has gone towards the overview, 0 to 1. The shadow fills the margin at 0
     * and is gone at 1, where cards lie flat side by side.
     */
    public float scale;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CardDrawable() {
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Redraws for a new transition progress.
     */
    public void updateOnProgress(float progress) {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float shadow = CARD_MARGIN * (1 - Math.min(scale, 1f));
        if (shadow > 0) {
            paint.setShadowLayer(shadow, 0, 0, 0x40000000);
        } else {
            paint.clearShadowLayer();
        }
        rect.set(getBounds());
        rect.inset(CARD_MARGIN, CARD_MARGIN);
        canvas.drawRoundRect(rect, Constants.CARD_CORNER_RADIUS, Constants.CARD_CORNER_RADIUS, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
