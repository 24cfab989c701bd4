package ch.coop.mdls.supercard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the native scroller views: a RelativeLayout that its subclass fills with its own grid.
 */
public abstract class ScrollerAbstract
    extends RelativeLayout
{
    public ScrollerAbstract(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    public ScrollerAbstract(Context context)
    {
        super(context);
    }
}
