/*
 * Builds the error screen from its layout in the constructor and keeps the title, message and
 * button views. setData fills them from an ErrorModel and remembers the button model. The button's
 * listener looks up that model and the delegate only when tapped, so either setter may run first.
 */
package ch.coop.mdls.supercard.shakeandwin.error;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.ButtonModel;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;

import java.util.HashMap;

/**
 * Error screen: title, text and an optional button whose tap raises the button's event on the
 * delegate.
 */
public class ErrorView extends FrameLayout
{
	private TextView mTitleView;
	private TextView mTextView;
	private Button mButton;
	private ButtonModel mButtonModel;
	private ShakeAndWinDelegate mDelegate;

	public ErrorView(Context context)
	{
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View view = LayoutInflater.from(context).inflate(R.layout.shwn_error, this, false);
		mTitleView = view.findViewById(R.id.title_text);
		mTextView = view.findViewById(R.id.message_text);
		mButton = view.findViewById(R.id.action_button);
		mButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mDelegate != null && mButtonModel != null) {
					// Each tap sends a new, empty map as the event data.
					mDelegate.event(mButtonModel.getEventId(), new HashMap<String, Object>());
				}
			}
		});
		addView(view);
	}

	public void setData(ErrorModel model)
	{
		mTitleView.setText(model.getTitle());
		mTextView.setText(model.getMessage());
		mButtonModel = model.getButtonModel();
		// GONE rather than INVISIBLE, so a missing button takes no room; its title is set only
		// when there is a button.
		mButton.setVisibility(mButtonModel != null ? VISIBLE : GONE);
		if (mButtonModel != null) {
			mButton.setText(mButtonModel.getTitle());
		}
	}

	public void setDelegate(ShakeAndWinDelegate delegate)
	{
		mDelegate = delegate;
	}
}
