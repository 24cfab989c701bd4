/*
 * Exposes device queries and a text-measuring helper to Titanium JavaScript through
 * Kroll-annotated methods. The main path is sizeOfText: it loads plain or HTML text into one
 * off-screen TextView, applies the font, weight and size, and measures the view under optional
 * width and height limits. It then converts the pixel results back to density-independent units.
 * The TextView and the display metrics are kept in fields and reused by later calls, so each call
 * overwrites the text of the one before. Other methods read the ringer mode, vibrator presence,
 * device language and the Secure ANDROID_ID setting. Two private helpers query Google Play
 * services availability.
 */
package ch.include7.customize;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.util.TiUIHelper;

@Kroll.module(name="Customize", id="ch.include7.customize")
public class CustomizeModule extends KrollModule
{
	// Standard Debugging variables
	private static final String LCAT = "CustomizeModule";
	
	/**
	 * Created on the first sizeOfText call and reused afterwards; each call resets its text,
	 * typeface and size before measuring.
	 */
	private TextView tv;
	/**
	 * Filled once from the activity's default display; its density converts dp inputs to pixels
	 * and measured pixels back to dp.
	 */
	private DisplayMetrics metrics;

	public CustomizeModule()
	{
		super();
	}
	
	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		// put module init code that needs to run when the application is created
	}
	
	// Methods
	@Kroll.method
	public String example()
	{
		// Fixed sample return value with no device access.
		return "hello world";
	}
	
	// Properties
	@Kroll.getProperty
	public String getExampleProp()
	{
		Log.d(LCAT, "get example property");
		return "hello world";
	}
	
	@Kroll.setProperty
	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}
	
	// customizeAppearance
	@Kroll.method
	public boolean customizeAppearance(HashMap obj) {
		// Only the fontFileMonospace key is acted on; other keys in the map are ignored.
		if (obj.containsKey("fontFileMonospace")) {
			String fontFileMonospace = (String)obj.get("fontFileMonospace");
			FontsOverride.setDefaultFont(getActivity(), "MONOSPACE", fontFileMonospace);
		}
		// Returns false in every case, whether or not a font was applied.
		return false;
	}
	
	// sizeOfText
	@Kroll.method
	public HashMap sizeOfText(HashMap options)
	{
		// The display metrics are read from the activity on the first call only.
		if (metrics==null) {
			metrics = new DisplayMetrics();
	        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
				
		String text = (String)options.get("text");
		String html = (String)options.get("html");
		// fontSize must be present and numeric; otherwise the cast or unboxing throws.
		float  fontSize = ((Number)options.get("fontSize")).floatValue();
		int style = Typeface.NORMAL; // BOLD, ITALIC, NORMAL
		// Only the exact value "bold" changes the style; any other fontWeight leaves it NORMAL.
		if (options.containsKey("fontWeight")) {
			String fontWeight = (String)options.get("fontWeight");
			if (fontWeight.equals("bold")) {
				style = Typeface.BOLD;
			}
		}
		// Falls back to sans-serif unless fontFamily is given, in which case Titanium resolves the
		// family name to a Typeface.
		Typeface tf = Typeface.SANS_SERIF;
		if (options.containsKey("fontFamily")) {
			String fontFamily = (String)options.get("fontFamily");
			tf = TiUIHelper.toTypeface(getActivity(), fontFamily);
		}
		
		// The view is never attached to a window; it exists only so measure() can lay out the
		// text.
		if (tv == null) {
			tv = new TextView(getActivity());
			tv.setLayoutParams(new android.view.ViewGroup.LayoutParams(
			    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		float x = 0f;
		float y = 0f;
		
		// Text, typeface and size are set inside one batch edit before any measuring happens.
		tv.beginBatchEdit();
		
		// HTML wins when both keys are present; with neither, an empty string is measured.
		if (html==null && text!=null) {
			tv.setText(text, TextView.BufferType.NORMAL);
		} else if (html!=null) {
			tv.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
		} else {
			tv.setText("", TextView.BufferType.NORMAL);
		}
		
		tv.setTypeface(tf, style);
		// fontSize is read as dp, so a value of 14 at density 2.0 gives 28 px text.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		
		tv.endBatchEdit();
		
	    int widthMeasureSpec;
	    int heightMeasureSpec;
	    if (options.containsKey("height") && options.containsKey("width")) {
	    	// Inputs are in dp and are scaled to pixels and floored, e.g. width 101 at density 1.5
	    	// gives 151.5, floored to 151 px.
	    	int height = (int)Math.floor( ((Number)options.get("height")).intValue()*metrics.density );
	    	int width = (int)Math.floor( ((Number)options.get("width")).intValue()*metrics.density );
		    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		    
		    tv.measure(widthMeasureSpec, heightMeasureSpec);
		    
	    	// With both limits, height is the smaller of the limit and the measured height, and
	    	// width is the measured width. At density 2.0, a limit of 100 dp (200 px) and a
	    	// measured 150 px give y = 75.
	    	y = Math.min(height, tv.getMeasuredHeight())/metrics.density;
	    	x = tv.getMeasuredWidth()/metrics.density;
	    } else if (options.containsKey("height")) {
	    	int height = (int)Math.floor( ((Number)options.get("height")).intValue()*metrics.density );
		    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		    
		    tv.measure(widthMeasureSpec, heightMeasureSpec);
		    
	    	// With only a height limit, y reports the limit itself, not the measured height; width
	    	// is left unbounded.
	    	y = height/metrics.density;
	    	x = tv.getMeasuredWidth()/metrics.density;
	    } else if (options.containsKey("width")) {
	    	int width = (int)Math.floor( ((Number)options.get("width")).intValue()*metrics.density );
		    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    
		    tv.measure(widthMeasureSpec, heightMeasureSpec);
		    
	    	// With only a width limit, x reports the limit itself, and the text wraps to it so y
	    	// reflects the wrapped height.
	    	x = width/metrics.density;
	    	y = tv.getMeasuredHeight()/metrics.density;
	    } else {
		    // With no limits, both dimensions are unbounded and the text keeps its natural
		    // single-line or explicit-break layout.
		    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    
		    tv.measure(widthMeasureSpec, heightMeasureSpec);
		    
	    	x = tv.getMeasuredWidth()/metrics.density;
	    	y = tv.getMeasuredHeight()/metrics.density;
	    }
		
		// lineCount
		int lineCount = tv.getLineCount();
		// -1 marks "no value" when there are no lines or the layout is not yet available.
		float lastLineWidth = -1f;
		float lastLineTop = -1f;
		if (lineCount > 0) {
			Layout layout = tv.getLayout();
			if (layout != null) {
				// Width and top of the final line are converted to dp, which is useful for placing
				// content after the last word.
				lastLineWidth = layout.getLineWidth(lineCount-1)/metrics.density;
				lastLineTop = layout.getLineTop(lineCount-1)/metrics.density;
			}
		}
		
		HashMap<String, Object> retVal = new HashMap<String, Object>();
        retVal.put("x", new Float(x));
        retVal.put("y", new Float(y));
        retVal.put("lineCount", lineCount);
        // lineHeight is returned in raw pixels, unlike the other size values, which are divided by
        // density.
        retVal.put("lineHeight", tv.getLineHeight());
        retVal.put("lastLineWidth", new Float(lastLineWidth));
        retVal.put("lastLineTop", new Float(lastLineTop));

		return retVal;
	}
	
	/* hasVibrator
	 * returns boolean
	 * whether vibrator is available
	 */
	@Kroll.method
	public boolean hasVibrator() {
		// Asks the activity for the vibrator system service and reports whether the hardware has a
		// vibrator.
		Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		return v.hasVibrator();
	}
	
	/* ringerMode
	 * returns string
	 * possible values: silent, vibrate, normal, other (not expected)
	 */
	@Kroll.method
	public String ringerMode() {
		AudioManager am = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);

		String sTemp = "";
		// Maps the AudioManager ringer mode constants to lowercase names for JavaScript.
		switch (am.getRingerMode())
		{
		    case AudioManager.RINGER_MODE_SILENT:
		        sTemp = "silent";
		        break;
		    case AudioManager.RINGER_MODE_VIBRATE:
		        sTemp = "vibrate";
		        break;
		    case AudioManager.RINGER_MODE_NORMAL:
		        sTemp = "normal";
		        break;
		    // Any mode value outside the three known constants is reported as "other".
		    default:
		    	sTemp = "other";
		}
		return sTemp;
	}
	
	/* ssaid
	 * string
	 * the value of Settings.Secure.ANDROID_ID
	 */
	@Kroll.method
	public String ssaid() {
		// Returns the ANDROID_ID string from Settings.Secure via the activity's content resolver.
		return Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/* deviceLanguage
	 * string
	 * device settings language
	 */
	@Kroll.method
	public String deviceLanguage() {
		// Returns only the language part of the default locale, for example "en", without the
		// country.
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * True only when Google Play services reports SUCCESS for this activity; any other status,
	 * resolvable or not, gives false.
	 */
	private boolean isGooglePlayServicesAvailable() {
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int status = apiAvailability.isGooglePlayServicesAvailable(getActivity());
	    if (status != ConnectionResult.SUCCESS) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Same check as above, but on failure it also shows the Play services error dialog when the
	 * error is user-resolvable. It still returns false either way.
	 */
	private boolean checkPlayServicesWithDialog() {
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int status = apiAvailability.isGooglePlayServicesAvailable(getActivity());
	    if (status != ConnectionResult.SUCCESS) {
	        if(apiAvailability.isUserResolvableError(status)) {
	            final int RQ_CODE = 9000;
	            // Request code 9000 is passed to the dialog, so the activity result can be matched
	            // to it.
	            apiAvailability.getErrorDialog(getActivity(), status, RQ_CODE).show();
	        }
	        return false;
	    }
	    return true;
	}

}
