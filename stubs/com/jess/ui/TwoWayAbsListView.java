// Stand-in for TwoWayGridView's com.jess.ui (not served): the list view base over a ListAdapter and
// the layout params its cells carry.
package com.jess.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter>
{
	public TwoWayAbsListView(Context context)
	{
		super(context);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public LayoutParams(int width, int height)
		{
			super(width, height);
		}
	}
}
