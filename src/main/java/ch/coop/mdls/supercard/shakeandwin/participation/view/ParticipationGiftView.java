/*
 * Shows the gift stage of a participation: a closed card that opens once, by tap or by timer, into
 * a winning or a non-winning card. Callers must call setData before start and before any tap,
 * since both read the stored GiftModel. setDelegate routes events here and to both open-card
 * subviews. start either opens at once or shows the closed card and posts the auto-open and hint
 * timers on the main looper, while mCardOpen ensures the open event fires a single time.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.participation.model.CloseGiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftModel;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParticipationGiftView extends FrameLayout
{
	private static final String TAG = ParticipationGiftView.class.getSimpleName();

	private View mGiftLayout;
	private RelativeLayout mTitleSubtitleLayout;
	private RelativeLayout mGiftCardCloseLayout;
	private RelativeLayout mGiftCardOpenLayout;
	private RelativeLayout mGiftCardOpenNotSuccessfulLayout;
	private RelativeLayout mGiftCloseLayout;
	private RelativeLayout mGiftOpenLayout;
	private RelativeLayout mGiftOpenNotSuccessfulLayout;
	private Button mButton;

	/**
	 * Set to true by the first open and never reset, so this view opens its card and raises an
	 * open event at most once.
	 */
	private AtomicBoolean mCardOpen = new AtomicBoolean( false );

	private ParticipationTitleSubtitleView mTitleSubtitleView;
	private ParticipationGiftCardOpenView mGiftCardOpenView;
	private ParticipationGiftCardOpenNotSuccessfulView mGiftCardOpenNotSuccessfulView;
	private ParticipationGiftCardCloseView mGiftCardCloseView;
	private ParticipationGlowView mGlowView;
	private ParticipationConfettiView mConfettiView;

	private ShakeAndWinDelegate mDelegate;
	private GiftModel mGiftModel;

	public ParticipationGiftView(Context context)
	{
		super(context);
		initializeComponents(context);
	}

	private void initializeComponents(Context context)
	{
		LayoutInflater inflator = LayoutInflater.from(context);
		LayoutParams layoutParams = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams( layoutParams );
		// Inflated with this view as parent but not attached, so the root's layout params resolve
		// against this FrameLayout before the addView call below.
		mGiftLayout = inflator.inflate(R.layout.shwn_gift, this, false);

		mTitleSubtitleLayout = mGiftLayout.findViewById(R.id.title_subtitle_layout);
		mGiftCardCloseLayout = mGiftLayout.findViewById(R.id.gift_card_close_layout);
		mGiftCardOpenLayout = mGiftLayout.findViewById(R.id.gift_card_open_layout);
		mGiftCardOpenNotSuccessfulLayout = mGiftLayout.findViewById(R.id.gift_card_open_not_successful_layout);
		mTitleSubtitleView = new ParticipationTitleSubtitleView(mTitleSubtitleLayout);
		mGiftCardOpenView = new ParticipationGiftCardOpenView(context, mGiftCardOpenLayout);
		mGiftCardOpenNotSuccessfulView = new ParticipationGiftCardOpenNotSuccessfulView(context, mGiftCardOpenNotSuccessfulLayout);
		mGiftCardCloseView = new ParticipationGiftCardCloseView(context, mGiftCardCloseLayout);
		mGiftCloseLayout = mGiftLayout.findViewById(R.id.gift_close_layout);
		mGiftOpenLayout = mGiftLayout.findViewById(R.id.gift_open_layout);
		mGiftOpenNotSuccessfulLayout = mGiftLayout.findViewById(R.id.gift_open_not_successful_layout);
		ViewGroup emitterLayout = mGiftLayout.findViewById(R.id.emitter_layout);
		// Confetti emits from the emitter layout, while the glow works on the whole gift layout.
		mConfettiView = new ParticipationConfettiView(context, emitterLayout);
		mGlowView = new ParticipationGlowView(context, mGiftLayout);
		mButton = mGiftLayout.findViewById(R.id.close_button);
		addView( mGiftLayout );
		mGiftLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * getShowVariantSuccess is unboxed, so a null flag throws NullPointerException. Only the
	 * success branch starts confetti. Both branches hide the closed gift, show the button and
	 * switch the glow to its strong animation.
	 */
	public void showOpen( OpenGiftModel model ) {
		mTitleSubtitleView.setData(model.getTitle(), "");
		if (model.getShowVariantSuccess()) { // User hat garantierten Beitrag gewonnen
			mGiftCardOpenView.setData(model.getCardModel());
			mGiftCloseLayout.setVisibility(View.GONE);
			mGiftOpenLayout.setVisibility(View.VISIBLE);
			mConfettiView.start();
		} else { // User ist niete
			mGiftCardOpenNotSuccessfulView.setData(model.getCardModel());
			mGiftCloseLayout.setVisibility(View.GONE);
			mGiftOpenNotSuccessfulLayout.setVisibility(View.VISIBLE);
		}
		mButton.setVisibility( View.VISIBLE );
		mGlowView.startStrongAnimation();
	}

	/**
	 * Shows the closed gift with the button hidden and both open variants gone, then starts the
	 * closed card view and a weak glow.
	 */
	public void showClose( CloseGiftModel model ) {
		mTitleSubtitleView.setData(model.getTitle(), "");
		mGiftCardCloseView.setData(model);
		mGiftCloseLayout.setVisibility(View.VISIBLE);
		mGiftOpenLayout.setVisibility(View.GONE);
		mGiftOpenNotSuccessfulLayout.setVisibility(View.GONE);
		mButton.setVisibility( View.GONE );
		mGiftCardCloseView.start();
		mGlowView.startWeakAnimation();
	}

	/**
	 * The button model must be non-null here because its title is read at once. The click handler
	 * reads mGiftModel again at tap time, so a later setData changes which event it sends.
	 */
	public void setData( GiftModel model )
	{
		mGiftCardCloseLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openCardAndRaiseEvent(false);
			}
		});
		mGiftModel = model;
		// Button listeners
		mButton.setText( model.getButtonModel().getTitle() );
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDelegate != null && mGiftModel.getButtonModel() != null) {
					mDelegate.event( mGiftModel.getButtonModel().getEventId(), new HashMap<String, Object>() );
				}
			}
		});
	}

	/**
	 * getAndSet returns the old value, so only the first caller sees false. Example: a tap at 1 s
	 * opens the card with the manual event; the timer at 3 s then finds true and skips the open,
	 * though it still stops the closed card view. The view switches to the open state before the
	 * event is sent.
	 */
	public void openCardAndRaiseEvent( boolean automatically )
	{
		boolean old = mCardOpen.getAndSet(true);
		if (!old)
		{
			String eventId;
			if (automatically) {
				eventId = mGiftModel.getCloseGiftModel().getAutoEventId();
			} else {
				eventId = mGiftModel.getCloseGiftModel().getManualEventId();
			}
			showOpen(mGiftModel.getOpenGiftModel());
			if (mDelegate != null) {
				mDelegate.event(eventId, new HashMap<String, Object>());
			}
		}
	}

	public void setDelegate( ShakeAndWinDelegate delegate )
	{
		mDelegate = delegate;
		mGiftCardOpenView.setDelegate(delegate);
		mGiftCardOpenNotSuccessfulView.setDelegate(delegate);
	}

	/**
	 * A delay of 0 skips the closed state and raises the automatic event at once; the subtitle
	 * timer is then never posted.
	 */
	public void start()
	{
		CloseGiftModel closeGiftModel = mGiftModel.getCloseGiftModel();
		if (closeGiftModel.getAutoOpenCardDelayMs() == 0)
		{
			openCardAndRaiseEvent(true);
		}
		else
		{
			showClose(mGiftModel.getCloseGiftModel());
			// Each posted runnable checks that the hosting activity is not finishing before it
			// touches views.
			final Handler handler = new Handler( Looper.getMainLooper() );
			handler.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					// Auto-open card and raise event
					if (isActivityRunning()) {
						openCardAndRaiseEvent( true );
						mGiftCardCloseView.stop();
					}
				}
			}, mGiftModel.getCloseGiftModel().getAutoOpenCardDelayMs() );

			// Show subtitle
			mGiftCardCloseView.hideHint();
			handler.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					if (isActivityRunning()) {
						mGiftCardCloseView.showHint();
					}
				}
			}, mGiftModel.getCloseGiftModel().getShowSubtitleDelayMs() );
		}
	}

	/**
	 * A context that is not an Activity counts as running, so in that case the timers always act.
	 */
	private boolean isActivityRunning()
	{
		boolean running = true;
		if ( getContext() instanceof Activity ) {
			running = !((Activity)getContext()).isFinishing();
		}
		return running;
	}
}
