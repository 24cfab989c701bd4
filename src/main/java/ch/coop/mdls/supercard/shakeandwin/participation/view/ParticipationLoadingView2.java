/*
 * Shows the second loading screen: a title from a LoadingModel over hands and balls that animate
 * in a loop, plus a weak glow. Callers build it, pass the model to setData, then call start. start
 * does not read the model, so the order of the two calls does not matter for the animations.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;

public class ParticipationLoadingView2 extends FrameLayout
{
	private static final String TAG = ParticipationLoadingView2.class.getSimpleName();

	private View mView;
	private ImageView mSupiImage;
	private ImageView mLeftHand;
	private ImageView mRightHand;
	private ImageView mLeftBall;
	private ImageView mCenterBall;
	private ImageView mRightBall;
	private ParticipationGlowView mGlowView;
	private TextView mTitleView;
	private LoadingModel mLoadingModel;


	public ParticipationLoadingView2(Context context)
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

		// Inflated with this view as parent but not attached, so the root's layout params fit a
		// FrameLayout before addView.
		mView = inflator.inflate(R.layout.shwn_loading2, this, false);
		mTitleView = mView.findViewById(R.id.title);
		mSupiImage = mView.findViewById(R.id.game_loading_supi);
		mLeftHand = mView.findViewById(R.id.game_loading_hand_left);
		mRightHand = mView.findViewById(R.id.game_loading_hand_right);
		mLeftBall = mView.findViewById(R.id.ball_left);
		mCenterBall = mView.findViewById(R.id.ball_center);
		mRightBall = mView.findViewById(R.id.ball_right);
		mGlowView = new ParticipationGlowView(context, mView);

		addView( mView );
	}

	/**
	 * The model must be non-null; its title is shown and the model is kept in a field.
	 */
	public void setData( LoadingModel loadingModel )
	{
		mLoadingModel = loadingModel;
		mTitleView.setText( loadingModel.getTitle() );
	}

	/**
	 * Each call loads fresh animations and restarts them from the beginning.
	 */
	public void start()
	{
		startSupiWaitingAnimation(mSupiImage, mLeftHand, mRightHand, mLeftBall, mCenterBall, mRightBall);
		startGlowAnimation();
	}

	private void startSupiWaitingAnimation(
		ImageView supi,
		ImageView leftHand,
		ImageView rightHand,
		ImageView leftBall,
		ImageView centerBall,
		ImageView rightBall)
	{
		Context context = getContext();
		Animation leftHandAnimation = AnimationUtils.loadAnimation(context, R.anim.game_supi_loading_left_hand);
		Animation rightHandAnimation = AnimationUtils.loadAnimation(context, R.anim.game_supi_loading_right_hand);
		Animation leftBallAnimation = AnimationUtils.loadAnimation(context, R.anim.game_supi_loading_left_ball);
		Animation centerBallAnimation = AnimationUtils.loadAnimation(context, R.anim.game_supi_loading_center_ball);
		Animation rightBallAnimation = AnimationUtils.loadAnimation(context, R.anim.game_supi_loading_right_ball);

		// Forcing INFINITE overrides any repeat count in the XML, so each part loops until its
		// animation is cleared or replaced.
		leftHandAnimation.setRepeatCount(Animation.INFINITE);
		rightHandAnimation.setRepeatCount(Animation.INFINITE);
		leftBallAnimation.setRepeatCount(Animation.INFINITE);
		centerBallAnimation.setRepeatCount(Animation.INFINITE);
		rightBallAnimation.setRepeatCount(Animation.INFINITE);

		// Each view gets its own Animation instance, so the five parts keep their own timing from
		// the XML.
		leftHand.startAnimation(leftHandAnimation);
		rightHand.startAnimation(rightHandAnimation);
		leftBall.startAnimation(leftBallAnimation);
		centerBall.startAnimation(centerBallAnimation);
		rightBall.startAnimation(rightBallAnimation);
	}

	private void startGlowAnimation()
	{
		mGlowView.startWeakAnimation();
	}
}
