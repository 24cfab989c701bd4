package ch.coop.mdls.supercard.shakeandwin;

import android.content.Context;
import android.view.View;

/**
 * Animations shared by the shake-and-win views.
 */
public class AnimationHelper {

    /**
     * Shows the view and scales it in from nothing to its full size, around its centre.
     */
    public static void scaleInView(Context context, View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime))
            .start();
    }
}
