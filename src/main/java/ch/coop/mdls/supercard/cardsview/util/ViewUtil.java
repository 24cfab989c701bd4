package ch.coop.mdls.supercard.cardsview.util;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;

/**
 * Unit conversion, text measurement and view helpers. Conversions use the display metrics of
 * Resources.getSystem(), so they need no Context and can run in static initialisers.
 */
public class ViewUtil {

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Height in pixels of one line of text of the given size in sp.
     */
    public static int getTextLineHeight(int sp) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(spToPx(sp));
        return getTextLineHeightPx(paint);
    }

    public static int getTextLineHeightPx(TextPaint paint) {
        return paint.getFontMetricsInt(null);
    }

    /**
     * Number of lines the text wraps into at the given width.
     */
    public static int measureTextLines(TextPaint paint, String text, int width) {
        return layout(text, paint, width).getLineCount();
    }

    /**
     * Height in pixels of the text wrapped at the given width.
     */
    public static int measureHeight(CharSequence text, TextPaint paint, int width) {
        return layout(text, paint, width).getHeight();
    }

    private static StaticLayout layout(CharSequence text, TextPaint paint, int width) {
        CharSequence t = text == null ? "" : text;
        return StaticLayout.Builder.obtain(t, 0, t.length(), paint, Math.max(width, 0))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
    }

    /**
     * Sets the alpha, kept within 0 and 1.
     */
    public static void setAlpha(View view, float alpha) {
        float a = Math.max(0f, Math.min(1f, alpha));
        if (view.getAlpha() != a) {
            view.setAlpha(a);
        }
    }

    public static void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Applies the style's typeface (an empty font name keeps the default one), color and size.
     */
    public static void applyFont(TextView textView, FontStyleModel style) {
        String font = style.getFont();
        textView.setTypeface(TextUtils.isEmpty(font) ? Typeface.DEFAULT : Typeface.create(font, Typeface.NORMAL));
        textView.setTextColor(style.getColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize());
    }
}
