package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Fills the card shown when the opened gift is a win. Its layout holds the same views as the
 * not-winning card, so it is filled the same way and forwards taps the same way.
 */
public class ParticipationGiftCardOpenView extends ParticipationGiftCardOpenNotSuccessfulView {

	public ParticipationGiftCardOpenView(Context context, RelativeLayout giftCardOpenLayout) {
		super(context, giftCardOpenLayout);
	}
}
