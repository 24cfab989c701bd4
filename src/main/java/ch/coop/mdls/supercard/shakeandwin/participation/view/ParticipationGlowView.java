package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import ch.coop.mdls.supercard.R;

/**
 * The glow behind the gift or the loading figure: a slow faint pulse while waiting, a fast bright
 * one once the gift is open. Each start replaces the running pulse.
 */
public class ParticipationGlowView {
	private ImageView mGlowImage;

	public ParticipationGlowView(Context context, View root) {
		mGlowImage = root.findViewById(R.id.glow_image);
	}

	public void startWeakAnimation() {
		pulse(0.3f, 0.6f, 1200);
	}

	public void startStrongAnimation() {
		pulse(0.7f, 1f, 400);
	}

	private void pulse(float fromAlpha, float toAlpha, long durationMs) {
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(durationMs);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		mGlowImage.startAnimation(animation);
	}
}
