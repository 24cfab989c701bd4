// Stand-in for TwoWayGridView's com.jess.ui (not served): the adapter view base, which hands a tap on
// an item to its OnItemClickListener.
package com.jess.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class TwoWayAdapterView<T extends Adapter> extends ViewGroup
{
	public interface OnItemClickListener
	{
		void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public TwoWayAdapterView(Context context)
	{
		super(context);
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	protected boolean performItemClick(View view, int position, long id)
	{
		if (mOnItemClickListener == null)
		{
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
