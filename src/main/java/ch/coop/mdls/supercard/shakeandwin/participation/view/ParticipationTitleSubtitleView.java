/*
 * Finds the title and subtitle text views once in the given layout, and then writes both texts on
 * each setData call.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;

/**
 * Fills the title and subtitle above the gift card.
 */
public class ParticipationTitleSubtitleView {
	private TextView mTitleLabel;
	private TextView mSubtitleLabel;

	public ParticipationTitleSubtitleView(RelativeLayout titleSubtitleLayout) {
		mTitleLabel = titleSubtitleLayout.findViewById(R.id.title_text);
		mSubtitleLabel = titleSubtitleLayout.findViewById(R.id.subtitle_text);
	}

	/**
	 * The layout must hold both ids; otherwise findViewById leaves a field null and this call
	 * throws.
	 */
	public void setData(String title, String subtitle) {
		mTitleLabel.setText(title);
		mSubtitleLabel.setText(subtitle);
	}
}
