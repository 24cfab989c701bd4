/*
 * Shows a list of coupons as fixed-size cells in a two-way grid. The owning scroller view passes
 * in a Data object through setData, which asks the grid to redraw. The grid then calls getCount
 * for the size and getView for each visible cell. getView inflates a cell only when no recycled
 * view is offered and caches its child views in a ViewHolder kept as the view's tag. On every call
 * it binds one coupon's text, colours and Glide-loaded images into that holder.
 */
package ch.coop.mdls.supercard.couponscroller;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;

import com.bumptech.glide.Glide;
import com.jess.ui.TwoWayAbsListView;

public class CouponScrollerAdapter
    extends BaseAdapter
{
    private Context mContext;
    /**
     * Null until the first setData; getCount and getItem treat null as an empty list.
     */
    private CouponScrollerView.Data mData;

    private int mCellWidth;
    private int mCellHeight;

    public CouponScrollerAdapter(Context context)
    {
        mContext = context;

        // The cell size is 150 by 176 dp, converted to pixels for the screen density and truncated
        // by the cast; at density 2.0 it is 300 by 352 pixels.
        mCellWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
        mCellHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics());
    }

    public void setData(CouponScrollerView.Data data)
    {
        // Only the reference is kept, so changes made later to data.coupons appear only after
        // another setData call.
        mData = data;

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null Data or a null coupon list counts as zero items, so the grid draws nothing before
        // the first setData.
        return (mData != null && mData.coupons != null) ? mData.coupons.size() : 0;
    }

    @Override
    public CouponScrollerView.Coupon getItem(int position)
    {
        // Returns null instead of throwing when the list is missing or the position is at or past
        // its end; the scroller view's click handler checks for that null.
        return (mData != null  && mData.coupons != null && position < mData.coupons.size()) ? mData.coupons.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0, so ids cannot tell coupons apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // The cell is inflated without a parent, so the layout root's own size is not used;
            // the next line sets the cell size with the grid's own LayoutParams type.
            view = inflater.inflate(R.layout.coupon_scroller_cell, null);
            view.setLayoutParams(new TwoWayAbsListView.LayoutParams(mCellWidth, mCellHeight));

            ViewHolder holder = new ViewHolder();

            holder.productImageView = (ImageView)view.findViewById(R.id.product_image_view);
            holder.productLogoView = (ImageView)view.findViewById(R.id.product_logo_view);
            holder.rebateImageView = (ImageView)view.findViewById(R.id.rebate_image_view);
            holder.clubImageView = (ImageView)view.findViewById(R.id.club_image_view);
            holder.trophyImageView = (ImageView)view.findViewById(R.id.trophy_image_view);
            holder.titleLabel = (TextView)view.findViewById(R.id.title_label);
            holder.statusLabel = (TextView)view.findViewById(R.id.status_label);
            holder.formatImageView = (ImageView)view.findViewById(R.id.format_image_view);
            holder.lineView = view.findViewById(R.id.product_line_view);

            // Storing the holder as the tag lets a recycled convertView skip these findViewById
            // lookups.
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)view.getTag();

        // Unlike getItem, this reads the list directly; the grid only asks for positions below
        // getCount, so here the list is non-null and the index is in range.
        CouponScrollerView.Coupon coupon = mData.coupons.get(position);

        // Every image slot is either loaded or cleared, because a recycled convertView may still
        // show the previous coupon's image; Glide's clear also stops a load of it still under way.
        if (coupon.productImageUrl != null && coupon.productImageUrl.length() > 0)
        {
            Glide.with(mContext).load(coupon.productImageUrl).into(holder.productImageView);
        }
        else
        {
            Glide.with(mContext).clear(holder.productImageView);
        }

        if (coupon.productLogoUrl != null && coupon.productLogoUrl.length() > 0)
        {
            Glide.with(mContext).load(coupon.productLogoUrl).into(holder.productLogoView);
        }
        else
        {
            Glide.with(mContext).clear(holder.productLogoView);
        }

        if (coupon.rebateImageUrl != null && coupon.rebateImageUrl.length() > 0)
        {
            Glide.with(mContext).load(coupon.rebateImageUrl).into(holder.rebateImageView);
        }
        else
        {
            Glide.with(mContext).clear(holder.rebateImageView);
        }

        // For resource ids, 0 means no image, because Android never hands out 0 as a valid
        // resource id.
        if (coupon.clubImageResourceId != 0)
        {
            Glide.with(mContext).load(coupon.clubImageResourceId).into(holder.clubImageView);
        }
        else
        {
            Glide.with(mContext).clear(holder.clubImageView);
        }

        if (coupon.trophyImageResourceId != 0)
        {
            Glide.with(mContext).load(coupon.trophyImageResourceId).into(holder.trophyImageView);
        }
        else
        {
            Glide.with(mContext).clear(holder.trophyImageView);
        }

        // Both labels are set on every call, so a recycled cell never keeps the previous coupon's
        // title or status.
        holder.titleLabel.setText(coupon.title);

        holder.statusLabel.setText(coupon.statusText);
        // Colours are packed ARGB ints. A Coupon built with the three-argument constructor has 0
        // here, which is fully transparent.
        holder.statusLabel.setTextColor(coupon.statusTextColor);

        if (coupon.formatImageResourceId != 0)
        {
            Glide.with(mContext).load(coupon.formatImageResourceId).into(holder.formatImageView);
        }
        else
        {
            Glide.with(mContext).clear(holder.formatImageView);
        }

        holder.lineView.setBackgroundColor(coupon.lineColor);

        return view;
    }

    /**
     * Holds the child views of one inflated cell so that rebinding a recycled cell does no
     * lookups.
     */
    static class ViewHolder
    {
        ImageView productImageView;
        ImageView productLogoView;
        ImageView rebateImageView;
        ImageView clubImageView;
        ImageView trophyImageView;
        TextView titleLabel;
        TextView statusLabel;
        ImageView formatImageView;
        View lineView;
    }
}
