/*
 * Builds the shake-and-win header from an inflated layout and redraws it from a HeaderModel. The
 * badge comes from a drawable name, and the background comes from a drawable name or an http URL.
 * One of three layout types shows a counter, nothing extra, or a login button. Taps on the
 * background, badge, info icon and button each read an event id from the current model and pass it
 * through event to the delegate, logging a warning when the model or the id is missing. Taps send
 * events only after setData has run, and only when a delegate is set.
 */
package ch.coop.mdls.supercard.shakeandwin.header;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.ResourceUtils;
import ch.coop.mdls.supercard.shakeandwin.AnimationHelper;
import ch.coop.mdls.supercard.shakeandwin.LayoutType;
import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public class HeaderView
    extends FrameLayout
    implements HeaderInterface, ShakeAndWinDelegate
{

  private static final String TAG = HeaderView.class.getSimpleName();
  /**
   * The root layout. Contain all elements of header view
   */
  private View mRootLayout;

  /**
   * The badge view
   */
  private ImageView mBadge;

  /**
   * The informatin view
   */
  private ImageView mInfo;

  /**
   * The counter view
   */
  private TextView mCounterText;

  /**
   * The background view
   */
  private ImageView mBackground;

  /**
   * The view wrapper for badge.
   */
  private FrameLayout mBadgeLayout;
  /**
   * The button shown when the header is in a login state
   */
  private Button mButton;
  /**
   * Android Context
   */
  private Context mContext;
  /**
   * the model that drive to present the header view
   */
  private HeaderModel mModel;
  /**
   * The delegate of hosted components.
   */
  private ShakeAndWinDelegate mDelegate;

  public HeaderView(@NonNull Context context)
  {
    super(context);
    initializeComponents(context);
  }

  public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initializeComponents(context);
  }


  /**
   * Initialize the components and necessary attributes.
   */
  private void initializeComponents(Context context)
  {
    LayoutInflater inflator = LayoutInflater.from(context);

    FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.setLayoutParams(params);
    this.setVisibility(VISIBLE);


    // Inflating with this as parent but attachToRoot false applies the layout's params, and
    // addView then attaches the root. The findViewById calls below search this view's children, so
    // they must come after addView.
    mRootLayout = inflator.inflate(R.layout.shwn_header, this, false);
    this.addView(mRootLayout);
    mRootLayout.setVisibility(VISIBLE);

    mBadge = (ImageView) findViewById(R.id.header_badge_image);
    mBackground = (ImageView) findViewById(R.id.header_background_image);
    mInfo = (ImageView) findViewById(R.id.header_info_image);
    mCounterText = (TextView) findViewById(R.id.header_counter_text);
    mBadgeLayout = (FrameLayout) findViewById(R.id.header_badge_layout);
    mButton = (Button) findViewById(R.id.header_button);

    mBackground.setOnClickListener(new OnClickListener()
    {

      @Override
      public void onClick(View view)
      {
        backgroundClicked();
      }
    });

    // A tap on the badge counts as a background tap and sends the same click event.
    mBadge.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        backgroundClicked();
      }
    });

    mButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        buttonClicked();
      }
    });

    mInfo.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        infoClicked();
      }
    });

    // setData and the other methods use mContext; the inflation above uses only the parameter.
    mContext = context;

  }

  @Override
  public void setData(HeaderModel model)
  {
    // A null model throws a NullPointerException here, before any view changes.
    Log.d(TAG, "setData: " + model.toString());
    // The model is stored before drawing, so the click handlers use its ids even if a later step
    // below throws.
    mModel = model;

    // BADGE
    // An unknown name (id 0) clears the badge, as it does the background.
    int badgeDrawable = ResourceUtils.getResourceDrawableId(getContext(), model.getBadgeImageFilename());
    mBadge.setImageDrawable(badgeDrawable != 0 ? mContext.getResources().getDrawable(badgeDrawable) : null);

    // BACKGROUND
    String backgroundImageFilename = model.getBackgroundImageFilename();
    // Any name starting with "http", https included, is loaded from the network by Glide; any
    // other name is looked up as a drawable resource. A null name throws here.
    if (backgroundImageFilename.startsWith("http")) {
      // IMAGE FROM URL
      Glide.with(mContext).load(backgroundImageFilename).into(mBackground);
    } else {
      // IMAGE FROM RESOURCE
      int backgroundDrawable = ResourceUtils.getResourceDrawableId(getContext(), backgroundImageFilename);
      if (backgroundDrawable != 0) {
        mBackground.setImageDrawable(mContext.getResources().getDrawable(backgroundDrawable));
      } else {
        // no image.
        mBackground.setImageDrawable(null);
      }
    }

    // Each branch sets the visibility of both the counter and the button, because an earlier
    // setData may have left either one visible.
    if (model.getLayoutType() == LayoutType.Counter)
    {
      mCounterText.setVisibility(VISIBLE);
      mButton.setVisibility(GONE);

      mCounterText.setText(model.getCounterText());
      setBottomMargin(mBadgeLayout, R.dimen.header_badge_margin_bottom_without_button);

    }
    else if (model.getLayoutType() == LayoutType.Default)
    {
      mCounterText.setVisibility(GONE);
      mButton.setVisibility(GONE);

      setBottomMargin(mBadgeLayout, R.dimen.header_badge_margin_bottom_without_button);
    }
    else if (model.getLayoutType() == LayoutType.Login)
    {
      mCounterText.setVisibility(GONE);
      mButton.setVisibility(VISIBLE);

      // The Login layout needs a non-null button model; without one this line throws.
      mButton.setText(mModel.getButtonModel().getTitle());

      setBottomMargin(mBadgeLayout, R.dimen.header_badge_margin_bottom_with_button);
    }
    else
    {
      // Any other layout type, null included, ends up here. By then the badge and background have
      // already been updated.
      throw new UnsupportedOperationException("The layout type " + model.getLayoutType() + " is not supported");
    }
  }

  @Override
  public void startAnimation()
  {
    // The badge layout is hidden first. Posting to a Handler on the calling thread's looper runs
    // the scale-in on a later pass of its message loop, not inside this call, so that thread must
    // have a looper.
    mBadgeLayout.setVisibility(INVISIBLE);
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        AnimationHelper.scaleInView(getContext(), mBadgeLayout);
      }
    });
  }

  @Override
  public void backgroundClicked()
  {
    if (mModel != null && mModel.getClickEventId() != null)
    {
      // The delegate gets an empty map as event data.
      event(mModel.getClickEventId(), new HashMap<String, Object>(){});

    }
    else
    {
      Log.w(TAG, "backgroundClicked: event id not correct setup");
    }

  }

  @Override
  public void infoClicked()
  {
    if (mModel != null && mModel.getInfoEventId() != null)
    {
      event(mModel.getInfoEventId(), new HashMap<String, Object>(){});
    }
    else
    {
      Log.w(TAG, "infoClicked: event id not correct setup");
    }

  }

  @Override
  public void buttonClicked()
  {
    // A button tap needs both a button model and its event id; a model without a button only logs
    // a warning.
    if (mModel != null && mModel.getButtonModel() != null && mModel.getButtonModel().getEventId() != null)
    {
      event(mModel.getButtonModel().getEventId(), new HashMap<String, Object>(){});
    }
    else
    {
      Log.w(TAG, "buttonClicked: event id not correct setup");
    }
  }

  public void setDelegate(ShakeAndWinDelegate delegate)
  {
    mDelegate = delegate;
  }

  @Override
  public void event(String eventName, HashMap<String, Object> eventData)
  {
    // Without a delegate, events are dropped with no log.
    if (mDelegate != null)
    {
      mDelegate.event(eventName, eventData);
    }
  }

  /**
   * The dimension resource is turned into whole pixels by truncation, so 12.5 px becomes 12. The
   * value is written into the view's existing margin params.
   */
  private void setBottomMargin(View targetView, int bottomMarginResId) {
    int bottomMargin = getContext().getResources().getDimensionPixelOffset(bottomMarginResId);
    ViewGroup.LayoutParams origLayoutParams = targetView.getLayoutParams();
    // If the params are not margin params, the margin stays unchanged and nothing is logged.
    if (origLayoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) origLayoutParams).bottomMargin = bottomMargin;
    }
  }
}
