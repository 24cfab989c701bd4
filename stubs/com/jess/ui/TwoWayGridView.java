// Stand-in for TwoWayGridView's com.jess.ui (not served): a grid that fills its height with rows of
// the adapter's cells and scrolls sideways through the columns. Only the visible cells are children;
// cells scrolled out go to a scrap list and come back to the adapter as getView's convertView. A data
// set change rebinds every cell; a tap on a cell goes to the OnItemClickListener with its position.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayDeque;

public class TwoWayGridView extends TwoWayAbsListView
{
	private final SparseArray<View> mActive = new SparseArray<>();
	private final ArrayDeque<View> mScrap = new ArrayDeque<>();
	private final GestureDetector mGestures;
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mCellWidth;
	private int mCellHeight;
	private int mRows = 1;

	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
			onChanged();
		}
	};

	public TwoWayGridView(Context context)
	{
		super(context);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
			{
				// This stub only scrolls sideways and ignores the vertical drag; a fling is not
				// handled, so the grid stops when the finger lifts, unlike the library's grid,
				// which flings and can be set to scroll either way.
				scrollBy((int)dx, 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return tapAt((int)e.getX() + getScrollX(), (int)e.getY());
			}
		});
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null)
		{
			adapter.registerDataSetObserver(mObserver);
		}
		mScrap.clear();
		mObserver.onChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mGestures.onTouchEvent(event);
	}

	@Override
	public void scrollTo(int x, int y)
	{
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int columns = (count + mRows - 1) / mRows;
		super.scrollTo(Math.max(0, Math.min(x, columns * mCellWidth - getWidth())), 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		fill();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		fill();
		scrollTo(getScrollX(), 0);
	}

	private boolean tapAt(int x, int y)
	{
		for (int i = 0; i < mActive.size(); i++)
		{
			View child = mActive.valueAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
			{
				int position = mActive.keyAt(i);
				return performItemClick(child, position, mAdapter.getItemId(position));
			}
		}
		return false;
	}

	// Scraps the cells that left the view (all of them after a data change) and binds the newly
	// visible positions, reusing scrapped cells.
	private void fill()
	{
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = mActive.size() - 1; i >= 0; i--)
		{
			if (mDataChanged || mActive.keyAt(i) >= count)
			{
				scrap(i);
			}
		}
		mDataChanged = false;
		if (count == 0 || getWidth() == 0)
		{
			return;
		}
		if (mCellWidth == 0)
		{
			bind(0);
		}
		mRows = Math.max(1, getHeight() / mCellHeight);
		int first = getScrollX() / mCellWidth * mRows;
		int last = Math.min(count, ((getScrollX() + getWidth() - 1) / mCellWidth + 1) * mRows);
		for (int i = mActive.size() - 1; i >= 0; i--)
		{
			if (mActive.keyAt(i) < first || mActive.keyAt(i) >= last)
			{
				scrap(i);
			}
		}
		for (int position = first; position < last; position++)
		{
			View child = mActive.get(position);
			if (child == null)
			{
				child = bind(position);
			}
			int left = position / mRows * mCellWidth;
			int top = position % mRows * mCellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		invalidate();
	}

	private void scrap(int index)
	{
		View child = mActive.valueAt(index);
		mActive.removeAt(index);
		removeViewInLayout(child);
		mScrap.push(child);
	}

	private View bind(int position)
	{
		View child = mAdapter.getView(position, mScrap.poll(), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = generateDefaultLayoutParams();
		}
		child.measure(spec(params.width), spec(params.height));
		mCellWidth = Math.max(1, child.getMeasuredWidth());
		mCellHeight = Math.max(1, child.getMeasuredHeight());
		addViewInLayout(child, -1, params, true);
		mActive.put(position, child);
		return child;
	}

	private static int spec(int size)
	{
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}
}
