/*
 * Fills the card shown when a gift is opened without a win (an image, a title and a note) and
 * makes the whole card tappable. setData binds one OpenGiftCardModel. setDelegate can come before
 * or after it, since a tap reads the delegate only when it happens.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftCardModel;

import java.util.HashMap;

public class ParticipationGiftCardOpenNotSuccessfulView {
	private static final String TAG = ParticipationGiftCardOpenNotSuccessfulView.class.getSimpleName();
	private RelativeLayout mGiftOpenLayout;
	private ImageView mCardImage;
	private TextView mTitleLabel;
	private TextView mNoteLabel;
	private Context mContext;
	private OpenGiftCardModel mOpenGiftCardModel;
	private ShakeAndWinDelegate mDelegate;

	public ParticipationGiftCardOpenNotSuccessfulView(Context context, RelativeLayout giftCardOpenLayout) {

		mGiftOpenLayout = giftCardOpenLayout;
		// The three child views are looked up once here; the layout must contain these ids, or
		// later setData calls fail on null.
		mCardImage = giftCardOpenLayout.findViewById(R.id.gift_open_image);
		mTitleLabel = giftCardOpenLayout.findViewById(R.id.title_text);
		mNoteLabel = giftCardOpenLayout.findViewById(R.id.note_text);
		mContext = context;
	}

	public void setData(OpenGiftCardModel model) {
		mOpenGiftCardModel = model;
		// The model must be non-null. The image is looked up by file name at run time (an unknown
		// name, id 0, clears it), and the click handler later reads the stored model.
		int cardImage = ResourceUtils.getResourceDrawableId(mContext, model.getCardImageFilename());
		mCardImage.setImageDrawable(cardImage != 0 ? mContext.getResources().getDrawable(cardImage) : null);
		mTitleLabel.setText(model.getTitle());
		mNoteLabel.setText(model.getNote());
		// Each setData call replaces the listener. A tap with no delegate does nothing; otherwise
		// it sends the model's card-tapped event id with an empty map.
		mGiftOpenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDelegate != null) {
					mDelegate.event(mOpenGiftCardModel.getCardTappedEventId(), new HashMap<>());
				}
			}
		});
	}

	public void setDelegate(ShakeAndWinDelegate delegate) {
		mDelegate = delegate;
	}
}
