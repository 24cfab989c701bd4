package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.participation.model.CloseGiftModel;

/**
 * The closed gift card: it wobbles while waiting to be opened and shows the model's subtitle as a
 * hint on it.
 */
public class ParticipationGiftCardCloseView {
	private ImageView mCardImage;
	private TextView mHintLabel;

	public ParticipationGiftCardCloseView(Context context, RelativeLayout giftCardCloseLayout) {
		mCardImage = giftCardCloseLayout.findViewById(R.id.gift_close_image);
		mHintLabel = giftCardCloseLayout.findViewById(R.id.hint_text);
	}

	public void setData(CloseGiftModel model) {
		mHintLabel.setText(model.getSubtitle());
	}

	public void start() {
		// Tilts the card 4 degrees each way around its centre, back and forth until stopped.
		Animation wobble = new RotateAnimation(-4f, 4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		wobble.setDuration(250);
		wobble.setRepeatMode(Animation.REVERSE);
		wobble.setRepeatCount(Animation.INFINITE);
		mCardImage.startAnimation(wobble);
	}

	public void stop() {
		mCardImage.clearAnimation();
	}

	public void hideHint() {
		mHintLabel.setVisibility(View.INVISIBLE);
	}

	public void showHint() {
		mHintLabel.setVisibility(View.VISIBLE);
	}
}
