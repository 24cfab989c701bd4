/*
 * Checks CustomizeModule's text measuring, its font replacement and its device-state calls. Before
 * each test the app's activity is built and resumed, and then a fresh module is made. Sizes
 * returned by sizeOfText are expected in dp, so each figure is compared with the pixel measure of
 * the module's own private TextView, halved for density 2. That TextView is read through
 * reflection, so the size of the last measured text can be checked after every call.
 */
package ch.include7.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.TextView;

import ch.coop.supercard.SupercardActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

// Density 2 (xhdpi), so that a figure left in pixels differs from its dp value.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CustomizeModuleTest {
    /**
     * An asset path, opened through the activity's AssetManager both by the module and by the
     * expected Typeface.
     */
    private static final String FONT = "fonts/DejaVuSansMono.ttf";
    /**
     * The lines are split by newlines, so every bounded case below expects a lineCount of 3.
     */
    private static final String THREE_LINES = "one\ntwo\nthree";

    private CustomizeModule module;

    @Before
    public void openApp() {
        // Builds and resumes the app's activity before the module is created.
        Robolectric.buildActivity(SupercardActivity.class).setup();
        module = new CustomizeModule();
    }

    /**
     * Keys and values alternate: map("text", "a", "fontSize", 20) gives {text=a, fontSize=20}. An
     * odd count throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
     * ClassCastException.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Accepts any Number, so a result stored as Integer or as Float compares as a float.
     */
    private static float num(HashMap result, String key) {
        return ((Number) result.get(key)).floatValue();
    }

    // The module's own TextView, to see what it measured.
    private TextView measured() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed; setAccessible lets
        // the private field be read.
        Field field = CustomizeModule.class.getDeclaredField("tv");
        field.setAccessible(true);
        return (TextView) field.get(module);
    }

    @Test
    public void sizeOfTextMeasuresTextInDp() throws Exception {
        // At density 2, a fontSize of 20 is expected to become a text size of 40 px, and x and y
        // are the measured pixels halved.
        HashMap size = module.sizeOfText(map("text", "Hello world", "fontSize", 20));
        TextView tv = measured();
        assertEquals("Hello world", tv.getText().toString());
        assertEquals(40f, tv.getTextSize(), 0f);
        assertEquals(tv.getMeasuredWidth() / 2f, num(size, "x"), 0.01f);
        assertEquals(tv.getMeasuredHeight() / 2f, num(size, "y"), 0.01f);
        assertEquals(1, size.get("lineCount"));
        // lineHeight is compared unhalved, with the TextView's value in pixels.
        assertEquals(tv.getLineHeight(), size.get("lineHeight"));
        // With a single line, the last line spans the whole width and its top is 0.
        assertEquals(num(size, "x"), num(size, "lastLineWidth"), 0.01f);
        assertEquals(0f, num(size, "lastLineTop"), 0f);
    }

    @Test
    public void htmlWinsOverTextAndNeitherMeasuresEmptyText() throws Exception {
        // When html and text are both given, the markup wins: its tags are stripped to "ab" and
        // the text is kept as a Spanned.
        HashMap html = module.sizeOfText(map("html", "<b>ab</b>", "text", THREE_LINES, "fontSize", 20));
        assertEquals("ab", measured().getText().toString());
        assertTrue(measured().getText() instanceof Spanned);
        // Bold markup is expected to measure the same width as plain "ab", within 0.01.
        assertEquals(num(module.sizeOfText(map("text", "ab", "fontSize", 20)), "x"), num(html, "x"), 0.01f);

        // With neither key given, an empty string is measured, giving a width of 0.
        HashMap none = module.sizeOfText(map("fontSize", 20));
        assertEquals("", measured().getText().toString());
        assertEquals(0f, num(none, "x"), 0f);
        assertEquals(0f, num(none, "lastLineWidth"), 0f);
    }

    @Test
    public void fontWeightAndFamilySetTheTypeface() throws Exception {
        module.sizeOfText(map("text", "a", "fontSize", 20, "fontWeight", "bold", "fontFamily", "serif"));
        assertEquals(Typeface.BOLD, measured().getTypeface().getStyle());
        // The expected face is serif turned bold, so the family and the weight combine.
        assertEquals(Typeface.create(Typeface.create("serif", Typeface.NORMAL), Typeface.BOLD), measured().getTypeface());

        module.sizeOfText(map("text", "a", "fontSize", 20, "fontWeight", "normal"));
        assertEquals(Typeface.NORMAL, measured().getTypeface().getStyle());
        // With normal weight and no family, the expected face is Typeface.SANS_SERIF.
        assertEquals(Typeface.SANS_SERIF, measured().getTypeface());
    }

    @Test
    public void eachBoundCaseReturnsDp() throws Exception {
        // With both bounds set, y is exactly the height bound and x is at most the width bound.
        HashMap both = module.sizeOfText(map("text", THREE_LINES, "fontSize", 20, "width", 10, "height", 15));
        assertEquals(3, both.get("lineCount"));
        assertTrue(num(both, "x") <= 10f);
        assertEquals(15f, num(both, "y"), 0f);

        // The expected y of 15 for a height of 15.9 shows that the bound is cut to a whole number;
        // x falls back to the measured width.
        HashMap height = module.sizeOfText(map("text", THREE_LINES, "fontSize", 20, "height", 15.9));
        assertEquals(3, height.get("lineCount"));
        assertEquals(15f, num(height, "y"), 0f);
        assertEquals(measured().getMeasuredWidth() / 2f, num(height, "x"), 0.01f);

        // With only a width, x is the bound and y is the measured height halved; the text spans
        // three lines, so the last line starts below the top.
        HashMap width = module.sizeOfText(map("text", THREE_LINES, "fontSize", 20, "width", 10));
        assertEquals(3, width.get("lineCount"));
        assertEquals(10f, num(width, "x"), 0f);
        assertEquals(measured().getMeasuredHeight() / 2f, num(width, "y"), 0.01f);
        assertTrue(num(width, "lastLineTop") > 0f);
    }

    @Test
    public void customizeAppearanceReplacesMonospaceWithTheAssetFont() {
        Typeface before = Typeface.MONOSPACE;
        // An empty map changes nothing and returns false.
        assertFalse(module.customizeAppearance(new HashMap()));
        assertSame(before, Typeface.MONOSPACE);
        try {
            // customizeAppearance is expected to return false even when it replaces the font.
            assertFalse(module.customizeAppearance(map("fontFileMonospace", FONT)));
            assertEquals(Typeface.createFromAsset(module.getActivity().getAssets(), FONT), Typeface.MONOSPACE);
            assertNotEquals(before, Typeface.MONOSPACE);
        } finally {
            // Typeface.MONOSPACE is static and shared by later tests in the same JVM, so the old
            // face is put back even when an assertion fails.
            FontsOverride.replaceFont("MONOSPACE", before);
        }
    }

    @Test
    @Config(qualifiers = "fr-rCH-xhdpi")
    public void deviceStateCalls() {
        Context context = module.getActivity();
        // The vibrator flag is flipped both ways to show that hasVibrator reads it on each call.
        shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(true);
        assertTrue(module.hasVibrator());
        shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        assertFalse(module.hasVibrator());
        // The test writes ANDROID_ID itself, so ssaid is checked against a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", module.ssaid());
        assertEquals("fr", module.deviceLanguage());
        assertEquals("hello world", module.example());
        assertEquals("hello world", module.getExampleProp());
    }

    @Test
    public void ringerModeNamesEachMode() {
        AudioManager audio = (AudioManager) module.getActivity().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("silent", module.ringerMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals("vibrate", module.ringerMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals("normal", module.ringerMode());
        // This value is written straight into the shadow's static field, bypassing setRingerMode,
        // so that none of the three named modes matches it.
        ReflectionHelpers.setStaticField(ShadowAudioManager.class, "ringerMode", 7);
        assertEquals("other", module.ringerMode());
    }
}
