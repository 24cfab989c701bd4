/*
 * Swaps a single child view inside this layout to show an error, loading, gift or counter state.
 * Each show method removes the view in currentView, builds a new child from mContext, gives it its
 * model, records it as currentView and adds it. The loading and gift views are then started. Child
 * events reach the outer delegate through this class's event method, except for the gift view,
 * which gets the delegate directly.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.shakeandwin.ShakeAndWinDelegate;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterModel;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterView;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorModel;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorView;
import ch.coop.mdls.supercard.shakeandwin.participation.ParticipationInterface;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;

import java.util.HashMap;

/**
 * Container that shows one participation state (error, loading, gift, counter) at a time.
 */
public class ParticipationView extends RelativeLayout implements ParticipationInterface, ShakeAndWinDelegate {
    public static final String TAG = ParticipationView.class.getSimpleName();
    /**
     * Kept from the constructor so every show method builds its child views with the same context.
     */
    private Context mContext;
    private LayoutInflater mInflator;
    private ShakeAndWinDelegate mDelegate;



    private View currentView;

    public ParticipationView(Context context) {
        super(context);
        initializeComponents(context);
    }

    public ParticipationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeComponents(context);
    }

    /**
     * Makes the view fill its parent and stay visible; both constructors run this before any show
     * method can be called.
     */
    private

    void initializeComponents(Context context) {
        mInflator = LayoutInflater.from(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
        mContext = context;
    }
    /**
     * currentView still points at the detached view afterwards; each caller overwrites it right
     * away, so only the newest child stays attached.
     */
    private void removeCurrentView() {
        if (currentView != null) {
            this.removeView(currentView);
        }
    }

    @Override
    public void showError(ErrorModel errorModel) {
        removeCurrentView();
        ErrorView errorView = new ErrorView(mContext);
        currentView = errorView;
        // The error view reports to this container, whose event method forwards to mDelegate only
        // if one is set when the event fires.
        errorView.setDelegate(this);
        errorView.setData(errorModel);
        addView(currentView);
    }

    @Override
    public void showLoading(LoadingModel model) {
        removeCurrentView();
        ParticipationLoadingView2 loadingView = new ParticipationLoadingView2 (mContext);
        loadingView.setData(model);
        currentView = loadingView;
        addView(currentView);
        // start is called only once the view is in the hierarchy.
        loadingView.start();
    }

    @Override
    public void showLoading2(LoadingModel model) {
        removeCurrentView();
        ParticipationLoadingView2 loadingView2 = new ParticipationLoadingView2(mContext);
        loadingView2.setData(model);
        currentView = loadingView2;
        addView(currentView);
        loadingView2.start();
    }

    @Override
    public void showGift(GiftModel model) {

        removeCurrentView();
        final ParticipationGiftView giftView = new ParticipationGiftView(mContext);
        // Unlike the error and counter views, the gift view gets mDelegate itself. It therefore
        // keeps whichever delegate was set when showGift ran and skips the null check in event.
        giftView.setDelegate(this.mDelegate);
        giftView.setData(model);
        currentView = giftView;

        addView(currentView);
        giftView.start();

    }

    @Override
    public void showCounter(CounterModel counterModel) {
        removeCurrentView();
        CounterView counterView = new CounterView(mContext);
        currentView = counterView;
        counterView.setDelegate(this);
        counterView.setData(counterModel);
        addView(counterView);
    }

    /**
     * Call this before showGift if the gift view should report events; the other child views read
     * the delegate through event at the moment they fire.
     */
    public void setDelegate(ShakeAndWinDelegate mDelegate) {
        this.mDelegate = mDelegate;
    }

    @Override
    public void event(String type, HashMap<String, Object> data) {
        if (mDelegate != null) {
            mDelegate.event(type, data);
        }

    }
}
