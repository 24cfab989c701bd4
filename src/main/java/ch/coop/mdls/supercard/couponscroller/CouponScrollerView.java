/*
 * Places a TwoWayGridView of coupon cells inside a scroller container and turns taps on cells into
 * coupon identifiers. Both constructors build the adapter and the grid once. setData passes the
 * coupon list straight to the adapter. A tap looks up the coupon by its position through the
 * adapter and hands its identifier to the delegate, if one has been set.
 */
package ch.coop.mdls.supercard.couponscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.coop.mdls.supercard.ScrollerAbstract;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.List;

public class CouponScrollerView
    extends ScrollerAbstract
{
    private static final String TAG = CouponScrollerView.class.getSimpleName();

    public interface Delegate
    {
        /**
         * Receives the identifier of the tapped coupon, which can be null if the coupon was built
         * without one.
         */
        void selectedCoupon(String identifier);
    }

    private CouponScrollerAdapter mAdapter;

    private Delegate mDelegate;

    /**
     * A plain holder whose public fields are read by the adapter. Fields that a shorter
     * constructor leaves unset stay null or 0, and the adapter treats those values as no image.
     */
    public static class Coupon
    {
        public String identifier;
        public String title;

        public String productImageUrl;
        public String productLogoUrl;

        public String rebateImageUrl;
        public int clubImageResourceId;

        public int trophyImageResourceId;

        public String statusText;
        public int statusTextColor;

        public int formatImageResourceId;

        public int lineColor;

        public Coupon(String identifier, String title, String productImageUrl, String productLogoUrl, String rebateImageUrl, int clubImageResourceId, String statusText, int statusTextColor, int formatImageResourceId, int lineColor)
        {
            this.identifier = identifier;
            this.title = title;

            this.productImageUrl = productImageUrl;
            this.productLogoUrl = productLogoUrl;

            this.rebateImageUrl = rebateImageUrl;
            this.clubImageResourceId = clubImageResourceId;

            this.statusText = statusText;
            this.statusTextColor = statusTextColor;

            this.formatImageResourceId = formatImageResourceId;

            this.lineColor = lineColor;
        }

        /**
         * Leaves the logo, rebate and status strings null and every resource id and colour 0. The
         * adapter then clears those image slots, shows an empty status and paints the status text
         * and the line transparent.
         */
        public Coupon(String identifier, String title, String productImageUrl)
        {
            this.identifier = identifier;
            this.title = title;

            this.productImageUrl = productImageUrl;
        }

        /**
         * Lets callers fill the public fields one by one.
         */
        public Coupon()
        {
        }
    }

    public static class Data
    {
        /**
         * May be null; the adapter then shows no cells.
         */
        public List<Coupon> coupons;
    }

    public CouponScrollerView(Context context, AttributeSet attributes)
    {
        super(context, attributes);

        initializeComponents(context);
    }

    public CouponScrollerView(Context context)
    {
        super(context);

        initializeComponents(context);
    }

    private void initializeComponents(Context context)
    {
        // Asks the parent to let this view fill it in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.setLayoutParams(params);

        // The adapter is created here in both constructors, so setData can always pass data to it.
        mAdapter = new CouponScrollerAdapter(context);

        TwoWayGridView twoWayGridView = new TwoWayGridView(context);

        twoWayGridView.setAdapter(mAdapter);

        this.addView(twoWayGridView);

        twoWayGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View view, int position, long id)
            {
                // The delegate is read at tap time, so setDelegate may be called before or after
                // setData.
                if (mDelegate != null)
                {
                    CouponScrollerView.Coupon coupon  = mAdapter.getItem(position);

                    // A null coupon, from a missing list or an out-of-range position, is ignored
                    // rather than reported.
                    if (coupon != null)
                    {
                        mDelegate.selectedCoupon(coupon.identifier);
                    }
                }
            }
        });
    }

    public void setDelegate(Delegate delegate)
    {
        mDelegate = delegate;
    }

    public void setData(Data data)
    {
        mAdapter.setData(data);
    }
}
