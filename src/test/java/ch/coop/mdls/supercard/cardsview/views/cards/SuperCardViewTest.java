/*
 * Robolectric tests of SuperCardView. showCard binds one fixed model in a view of card size, and
 * the tests then read the nine children by index, along with their layout params. Progress 0 is
 * the full card; progress 1 is the overview at the scale given as the second argument. The tests
 * check texts, colors, sizes, margins, alpha, view scale and the background's scale at both ends,
 * and also the data matrix code area, gift cards, a model's own font, and a subtitle that wraps.
 */
package ch.coop.mdls.supercard.cardsview.views.cards;

import static ch.coop.mdls.supercard.cardsview.constants.Constants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutType;
import ch.coop.mdls.supercard.cardsview.model.CardLayoutVersion;
import ch.coop.mdls.supercard.cardsview.model.CardModel;
import ch.coop.mdls.supercard.cardsview.model.FontStyleModel;
import ch.coop.mdls.supercard.cardsview.util.CardDrawable;
import ch.coop.supercard.SupercardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SuperCardViewTest {
    /**
     * RED is the accent passed to bind, which the title and amount must show; GREY is the color
     * expected on the other labels.
     */
    private static final int RED = 0xFFCC0000;
    private static final int GREY = 0xFF9C9C9C;
    /**
     * Every asserted margin is offset by this card margin.
     */
    private static final int PAD = CardDrawable.CARD_MARGIN;

    private SuperCardView view;

    /**
     * Builds a fresh activity on each call, so tests share no view. It binds with RED, shows
     * progress 0 at scale 1, and returns the model so a test can change it and bind again.
     */
    private CardModel showCard(CardModel model) throws Exception {
        Activity activity = Robolectric.buildActivity(SupercardActivity.class).setup().get();
        view = new SuperCardView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(SingleCardView.CARD_WIDTH, SingleCardView.CARD_HEIGHT));
        // The raw bytes of a shipped drawable are set as the Base64 barcode image, so the code
        // view gets a real bitmap; readAllBytes needs Java 9 or later.
        try (InputStream in = activity.getResources().openRawResource(R.drawable.confetti1)) {
            model.setBarcodeImage(Base64.encodeToString(in.readAllBytes(), Base64.DEFAULT));
        }
        // The second name has no drawable, and the test expects child 1 to stay gone with no
        // image.
        model.setClubLogoNames(Arrays.asList("confetti1.png", "unknown-club.png"));
        model.setTitle("Supercard");
        model.setBalance("1250");
        model.setBalanceUnit("points");
        model.setSubtitle("1234 5678");
        model.setBalanceUpdateText("Updated today");
        view.bind(model, false, null, true, RED);
        view.setProgress(0f, 1f);
        return model;
    }

    private View child(int index) {
        return view.getChildAt(index);
    }

    private TextView text(int index) {
        return (TextView) view.getChildAt(index);
    }

    private FrameLayout.LayoutParams lp(int index) {
        return (FrameLayout.LayoutParams) child(index).getLayoutParams();
    }

    /**
     * Text size is compared in pixels, so the expected sp value is converted with the view's
     * display metrics; 0.01 allows for float rounding.
     */
    private static void assertStyle(TextView tv, String text, int color, float sp) {
        assertEquals(text, tv.getText().toString());
        assertEquals(color, tv.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, tv.getResources().getDisplayMetrics()),
                tv.getTextSize(), 0.01f);
    }

    @Test
    public void boundCardShowsItsPartsAndMovesThemWithProgress() throws Exception {
        showCard(new CardModel());

        ImageView logo = (ImageView) child(0);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(200, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, child(1).getVisibility());
        assertNull(((ImageView) child(1)).getDrawable());
        assertEquals(View.GONE, child(2).getVisibility());
        ImageView barcode = (ImageView) child(3);
        assertEquals(100, ((BitmapDrawable) barcode.getDrawable()).getBitmap().getHeight());
        // The barcode is stretched to fill its area, unlike the data matrix code in the next test.
        assertEquals(ImageView.ScaleType.FIT_XY, barcode.getScaleType());

        assertStyle(text(4), "Updated today", GREY, 10f);
        assertStyle(text(5), "Supercard", RED, 17f);
        assertStyle(text(6), "1250", RED, 25f);
        assertStyle(text(7), "1234 5678", GREY, 13f);
        assertStyle(text(8), "points", GREY, 13f);
        // A text with no font style of its own keeps the very same DEFAULT instance.
        assertSame(Typeface.DEFAULT, text(5).getTypeface());

        // progress 0: the card shown at full size
        assertEquals(PAD + BARCODE_TOP_MARGIN, lp(0).topMargin);
        // At progress 0 the logo and the code share one top margin.
        assertEquals(PAD + BARCODE_TOP_MARGIN, lp(3).topMargin);
        assertEquals(PAD + BARCODE_LEFT_MARGIN, lp(3).leftMargin);
        assertEquals(BARCODE_HEIGHT, lp(3).height);
        assertEquals(1f, child(3).getAlpha(), 0f);
        assertEquals(PAD + NAME_LEFT_MARGIN_CARD, lp(5).leftMargin);
        assertEquals(PAD + NUMBER_LEFT_MARGIN_CARD, lp(7).leftMargin);
        // Kept so the test can check later that the amount moves down at progress 1.
        int amountTop = lp(6).topMargin;
        // The number sits under the title by the title's measured height plus NUMBER_TOP_MARGIN,
        // so a taller title pushes it down.
        assertEquals(lp(5).topMargin + child(5).getMeasuredHeight() + NUMBER_TOP_MARGIN, lp(7).topMargin);
        assertEquals(1f, child(6).getScaleX(), 0f);
        // The background's scale follows progress: 0 here and 1 in the overview.
        assertEquals(0f, ((CardDrawable) view.getBackground()).scale, 0f);

        // progress 1: the overview, at a smaller scale
        view.setProgress(1f, 0.8f);
        // In the overview the logo and the code are fully faded out.
        assertEquals(0f, child(0).getAlpha(), 0f);
        assertEquals(0f, child(3).getAlpha(), 0f);
        // Sizes are scaled with an int cast that truncates; for example, a height of 101 at 0.8
        // gives 80.
        assertEquals((int) (BARCODE_HEIGHT * 0.8f), lp(3).height);
        assertEquals((int) (CLUB_LOGO_WIDTH * 0.8f), lp(0).width);
        assertEquals(PAD + NAME_LEFT_MARGIN_OVERVIEW, lp(5).leftMargin);
        assertEquals(PAD + NAME_TOP_MARGIN_OVERVIEW, lp(5).topMargin);
        assertEquals(0.8f, child(5).getScaleX(), 0f);
        // The amount's scale combines the overview scale with the ratio of overview to card amount
        // size.
        assertEquals(0.8f * AMOUNT_SIZE_OVERVIEW / AMOUNT_SIZE_CARD, child(6).getScaleY(), 0.001f);
        assertEquals(1f, child(6).getAlpha(), 0f);
        // Only the direction is checked: the amount ends lower than on the full card.
        assertEquals(true, lp(6).topMargin > amountTop);
        // The number and the unit fade out while the amount stays fully visible.
        assertEquals(0f, child(7).getAlpha(), 0f);
        assertEquals(0f, child(8).getAlpha(), 0f);
        assertEquals(1f, ((CardDrawable) view.getBackground()).scale, 0f);
    }

    /**
     * The data matrix layout must use its own height and keep the code's aspect ratio, and
     * rebinding as Barcode must undo both changes on the same view.
     */
    @Test
    public void dataMatrixGetsTheTallerUnstretchedCodeArea() throws Exception {
        CardModel model = new CardModel();
        model.setLayoutVersion(CardLayoutVersion.DataMatrix);
        showCard(model);
        ImageView code = (ImageView) child(3);
        // DATAMATRIX_HEIGHT replaces BARCODE_HEIGHT for the code area.
        assertEquals(DATAMATRIX_HEIGHT, lp(3).height);
        // setAdjustViewBounds(true) turns CENTER_INSIDE into FIT_CENTER: both keep the aspect ratio
        assertEquals(ImageView.ScaleType.FIT_CENTER, code.getScaleType());
        assertEquals(true, code.getAdjustViewBounds());

        // Rebinding the same view, so bind must reset the height and scale type, not only set them
        // for data matrix.
        model.setLayoutVersion(CardLayoutVersion.Barcode);
        view.bind(model, false, null, true, RED);
        assertEquals(BARCODE_HEIGHT, lp(3).height);
        assertEquals(ImageView.ScaleType.FIT_XY, code.getScaleType());
    }

    /**
     * A gift card layout leaves the title empty but still shows the amount.
     */
    @Test
    public void giftCardShowsNoTitle() throws Exception {
        CardModel model = new CardModel();
        model.setLayoutType(CardLayoutType.GiftCardChannel);
        showCard(model);
        assertEquals("", text(5).getText().toString());
        assertEquals("1250", text(6).getText().toString());
    }

    /**
     * A FontStyleModel on the subtitle sets its typeface, its color and its size in sp.
     */
    @Test
    public void modelsOwnFontStyleReplacesTheDefault() throws Exception {
        CardModel model = new CardModel();
        model.setSubtitleFontStyle(new FontStyleModel("monospace", "#123456", 20f));
        showCard(model);
        // The six-digit color string becomes an opaque color: #123456 is expected as 0xFF123456.
        assertStyle(text(7), "1234 5678", 0xFF123456, 20f);
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), text(7).getTypeface());
        // The style applies to the subtitle only; the update text still has DEFAULT.
        assertNotEquals(Typeface.DEFAULT, text(7).getTypeface());
        assertSame(Typeface.DEFAULT, text(4).getTypeface());
    }

    /**
     * Native graphics mode makes the long subtitle actually wrap. Once it wraps, the short
     * subtitle2 must be shown, and repeated progress calls must neither bring the long text back
     * nor move the title.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text that wraps in lines
    public void wrappingSubtitleKeepsItsShortFormOnEveryProgressCall() throws Exception {
        // The first bind in showCard used the short subtitle; this rebind is the one that wraps.
        CardModel model = showCard(new CardModel());
        model.setSubtitle("Karte 7001 4400 1234 5678 9012 nicht übertragbar");
        model.setSubtitle2("7001 … 3456");
        view.bind(model, false, null, true, RED);
        view.setProgress(0f, 1f);
        assertEquals("7001 … 3456", text(7).getText().toString());
        // The title's top margin is read only after a second call; the loop then checks that each
        // further call keeps both the text and that margin.
        view.setProgress(0f, 1f);
        int titleTop = lp(5).topMargin;
        for (int i = 0; i < 2; i++) {
            view.setProgress(0f, 1f);
            assertEquals("7001 … 3456", text(7).getText().toString());
            assertEquals(titleTop, lp(5).topMargin);
        }
    }
}
