// Stand-in for the Titanium SDK (not served): resolves a font family name to a system typeface.
package org.appcelerator.titanium.util;

import android.content.Context;
import android.graphics.Typeface;

public class TiUIHelper
{
	public static Typeface toTypeface(Context context, String fontFamily)
	{
		return fontFamily == null ? Typeface.DEFAULT : Typeface.create(fontFamily, Typeface.NORMAL);
	}
}
