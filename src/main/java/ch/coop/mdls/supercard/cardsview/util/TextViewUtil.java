package ch.coop.mdls.supercard.cardsview.util;

import android.widget.TextView;

public class TextViewUtil {

    /**
     * The view's maximum line count, or -1 when its height is limited in pixels instead.
     */
    public static int getMaxLines(TextView textView) {
        return textView.getMaxLines();
    }
}
