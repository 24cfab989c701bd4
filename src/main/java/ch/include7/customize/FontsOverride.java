package ch.include7.customize;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the static default typefaces (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a font
 * file from the app's assets, so that text drawn with that typeface afterwards uses the file.
 */
public final class FontsOverride
{
	private static final String LCAT = "FontsOverride";

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName)
	{
		final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		replaceFont(staticTypefaceFieldName, regular);
	}

	protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface)
	{
		try {
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, newTypeface);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			Log.e(LCAT, "Could not replace the typeface " + staticTypefaceFieldName, e);
		}
	}
}
