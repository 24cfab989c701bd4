/*
 * Hosts a ParticipationView in a SupercardActivity and checks that each show method swaps in the
 * matching screen as its only, full-size child. It also checks that the gift screen's timers,
 * taps, win or lose variant and confetti behave as its models say. Events reach the test through a
 * delegate, set in setUp before any screen is shown, that records event ids in order. Time moves
 * only when a test asks: the choreographer is paused and idle advances the main looper's clock, so
 * delays such as the gift's auto-open run on demand. The gift helper builds a full GiftModel whose
 * subtitle delay is half its auto-open delay.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.ButtonModel;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterModel;
import ch.coop.mdls.supercard.shakeandwin.counter.CounterView;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorModel;
import ch.coop.mdls.supercard.shakeandwin.error.ErrorView;
import ch.coop.mdls.supercard.shakeandwin.participation.model.CloseGiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.GiftModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.LoadingModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftCardModel;
import ch.coop.mdls.supercard.shakeandwin.participation.model.OpenGiftModel;
import ch.coop.supercard.SupercardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParticipationViewTest {

    private final List<String> events = new ArrayList<>();
    private ParticipationView view;

    @Before
    public void setUp() {
        // Infinite view animations would otherwise push the clock on with every frame.
        ShadowChoreographer.setPaused(true);
        // The activity is built fresh for each test, so looper state and the delegate do not carry
        // over between tests.
        SupercardActivity activity = Robolectric.buildActivity(SupercardActivity.class).setup().get();
        view = new ParticipationView(activity);
        activity.setContentView(view);
        // Only the event id is recorded; the data argument is ignored.
        view.setDelegate((eventId, data) -> events.add(eventId));
    }

    @Test
    public void showsEachScreenInTurn() {
        ErrorModel error = new ErrorModel();
        error.setTitle("Oops");
        error.setMessage("No connection");
        error.setButtonModel(new ButtonModel("Retry", "retry"));
        // The error screen shows the model's message, and its action button raises the button
        // model's event id.
        view.showError(error);
        assertScreen(ErrorView.class);
        assertEquals("No connection", text(view, R.id.message_text));
        view.findViewById(R.id.action_button).performClick();
        assertEquals(Arrays.asList("retry"), events);

        LoadingModel loading = new LoadingModel();
        loading.setTitle("Loading");
        view.showLoading(loading);
        // Both loading methods use one screen class, and the second call must update the title on
        // it.
        assertScreen(ParticipationLoadingView2.class);
        assertEquals("Loading", text(view, R.id.title));
        // An animation on the centre ball shows that the loading screen started animating.
        assertNotNull(view.findViewById(R.id.ball_center).getAnimation());
        loading.setTitle("Almost there");
        view.showLoading2(loading);
        assertScreen(ParticipationLoadingView2.class);
        assertEquals("Almost there", text(view, R.id.title));

        CounterModel counter = new CounterModel();
        counter.setTitle("Next try in");
        counter.setCounterText("3 days");
        view.showCounter(counter);
        assertScreen(CounterView.class);
        assertEquals("3 days", text(view, R.id.counter_text));
        // The counter model has no button model, so the action button stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.action_button).getVisibility());

        // The one-second delay keeps the gift closed here because no looper time passes.
        view.showGift(gift(1000, true));
        assertScreen(ParticipationGiftView.class);
        assertEquals("Shake!", text(view, R.id.title_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.gift_close_layout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the confetti
    public void giftOpensByItselfAfterItsDelayOnceAndShowsTheWinWithConfetti() {
        // gift(1000, true) puts the subtitle at 500 ms and the auto-open at 1000 ms.
        view.showGift(gift(1000, true));
        // Before its delay the hint is INVISIBLE rather than GONE, and the close button appears
        // only once the gift opens.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.hint_text).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.close_button).getVisibility());
        // At 500 ms the hint shows, but nothing has opened yet.
        idle(500);
        assertEquals(View.VISIBLE, view.findViewById(R.id.hint_text).getVisibility());
        assertTrue(events.isEmpty());

        // Another 500 ms, 1000 in all, opens the winning variant, raises "auto" and shows the
        // card's title.
        idle(500);
        assertEquals(Arrays.asList("auto"), events);
        assertEquals(View.GONE, view.findViewById(R.id.gift_close_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.gift_open_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.close_button).getVisibility());
        assertEquals("10 points", text(view.findViewById(R.id.gift_card_open_layout), R.id.title_text));
        // This tap comes after the automatic open, and the final events check shows that it raises
        // no second open event.
        view.findViewById(R.id.gift_card_close_layout).performClick();
        idle(100);
        // After 100 ms the emitter holds six particle views.
        ViewGroup emitter = view.findViewById(R.id.emitter_layout);
        assertEquals(6, emitter.getChildCount());
        // Five more 100 ms steps run the particles before they are drawn.
        for (int frame = 0; frame < 5; frame++) {
            idle(100);
        }
        // particles of several pixels: 1-2 px ones covered a few hundred px in all
        Bitmap drawn = Bitmap.createBitmap(emitter.getWidth(), emitter.getHeight(), Bitmap.Config.ARGB_8888);
        // Every child draws onto the same bitmap, so overlapping particles count once.
        for (int i = 0; i < emitter.getChildCount(); i++) {
            emitter.getChildAt(i).draw(new Canvas(drawn));
        }
        int shown = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                // ">>> 24" takes the top byte of the ARGB colour, which is the alpha; any non-zero
                // alpha counts as a drawn pixel.
                shown += drawn.getPixel(x, y) >>> 24 > 0 ? 1 : 0;
            }
        }
        // The message carries the count, so a failure shows how far short it fell.
        assertTrue(shown + " px", shown > 5000);
        // Two more seconds past the delay show that the auto-open fires only once.
        idle(2000);
        assertEquals(Arrays.asList("auto"), events);
    }

    @Test
    public void tapBeforeTheDelayOpensTheNotWinningCardAndItsButtonsRaiseTheirEvents() {
        // The losing variant, tapped before its 1000 ms delay, raises the manual id and shows the
        // not-successful card with its note text.
        view.showGift(gift(1000, false));
        view.findViewById(R.id.gift_card_close_layout).performClick();
        assertEquals(Arrays.asList("manual"), events);
        assertEquals(View.VISIBLE, view.findViewById(R.id.gift_open_not_successful_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.gift_open_layout).getVisibility());
        assertEquals("Sorry", text(view.findViewById(R.id.gift_card_open_not_successful_layout), R.id.note_text));
        // Letting the delay run out afterwards adds no "auto" event and starts no confetti.
        idle(2000);
        assertEquals(Arrays.asList("manual"), events);
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.emitter_layout)).getChildCount());

        // The not-successful card raises the card id, and the close button raises the gift's
        // button event id.
        view.findViewById(R.id.gift_card_open_not_successful_layout).performClick();
        view.findViewById(R.id.close_button).performClick();
        assertEquals(Arrays.asList("manual", "card", "close"), events);
    }

    @Test
    public void giftWithNoDelayOpensAtOnce() {
        // With a delay of 0, showGift opens the gift and raises "auto" within the call, with no
        // looper time.
        GiftModel gift = gift(0, true);
        // An image name that has no drawable leaves the open card's image null without stopping
        // the open.
        gift.getOpenGiftModel().getCardModel().setCardImageFilename("no_such_image");
        view.showGift(gift);
        assertEquals(Arrays.asList("auto"), events);
        assertEquals(View.VISIBLE, view.findViewById(R.id.gift_open_layout).getVisibility());
        assertNull(((ImageView) view.findViewById(R.id.gift_card_open_layout).findViewById(R.id.gift_open_image)).getDrawable());
        view.findViewById(R.id.gift_card_open_layout).performClick();
        assertEquals(Arrays.asList("auto", "card"), events);
    }

    @Test
    public void eventsWithoutADelegateAreDropped() {
        // With a null delegate, no tap or timer may throw, and the gift still opens.
        view.setDelegate(null);
        view.showGift(gift(1000, true));
        view.findViewById(R.id.gift_card_close_layout).performClick();
        view.findViewById(R.id.gift_card_open_layout).performClick();
        view.findViewById(R.id.close_button).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.gift_open_layout).getVisibility());
        assertTrue(events.isEmpty());
    }

    /**
     * Passes only when the view holds exactly one child of exactly this class; getClass is
     * compared, so subclasses fail.
     */
    private void assertScreen(Class<?> type) {
        assertEquals(1, view.getChildCount());
        assertEquals(type, view.getChildAt(0).getClass());
        // each screen fills the view
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(414, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 414);
        assertEquals(320, view.getChildAt(0).getWidth());
        assertEquals(414, view.getChildAt(0).getHeight());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // idleFor advances the looper's clock and runs every task due by then, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The text and event ids are fixed, while delayMs and win choose the timing and the variant.
     * For example, gift(1000, …) shows the subtitle at 500 ms and auto-opens at 1000 ms, and
     * gift(0, …) does both at 0. The winning card shows the card's title, and the losing card
     * shows its note.
     */
    private static GiftModel gift(long delayMs, boolean win) {
        CloseGiftModel close = new CloseGiftModel();
        close.setTitle("Shake!");
        close.setSubtitle("Tap the gift");
        close.setAutoEventId("auto");
        close.setManualEventId("manual");
        close.setAutoOpenCardDelayMs(delayMs);
        close.setShowSubtitleDelayMs(delayMs / 2);
        OpenGiftCardModel card = new OpenGiftCardModel();
        card.setCardImageFilename("confetti2.png");
        card.setTitle("10 points");
        card.setNote("Sorry");
        card.setCardTappedEventId("card");
        OpenGiftModel open = new OpenGiftModel();
        open.setTitle("Opened");
        open.setShowVariantSuccess(win);
        open.setCardModel(card);
        GiftModel gift = new GiftModel();
        gift.setButtonModel(new ButtonModel("Close", "close"));
        gift.setCloseGiftModel(close);
        gift.setOpenGiftModel(open);
        return gift;
    }
}
