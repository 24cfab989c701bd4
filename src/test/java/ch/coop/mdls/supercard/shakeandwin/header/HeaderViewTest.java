/*
 * Drives a HeaderView inside a Robolectric-built SupercardActivity through setData, startAnimation
 * and its click listeners. It checks visibility, text, badge margin, images and the event ids the
 * taps raise. JUnit creates one test instance per method, so each test gets a fresh activity,
 * header and events list from the field initialisers. Every model comes from one builder that
 * varies only the layout type and the background, so each test changes just the field it is about.
 * Loading a background from a URL is checked against a local HttpServer that serves a PNG taken
 * from the project's drawables.
 */
package ch.coop.mdls.supercard.shakeandwin.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.mdls.supercard.shakeandwin.ButtonModel;
import ch.coop.mdls.supercard.shakeandwin.LayoutType;
import ch.coop.supercard.SupercardActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HeaderViewTest {

    /**
     * setup() takes the activity through create, start and resume, so setContentView and the main
     * looper behave as they do on a running screen.
     */
    private final Activity activity = Robolectric.buildActivity(SupercardActivity.class).setup().get();
    private final HeaderView header = new HeaderView(activity);
    private final List<String> events = new ArrayList<>();

    /**
     * Fills every field the header reads. The badge "confetti1.png" resolves from the app's
     * drawables. The counter text "3 left" is asserted in the Counter case, and the ids "open",
     * "info" and the button's "login" are the values the tap test expects.
     */
    private HeaderModel model(LayoutType type, String background) {
        HeaderModel model = new HeaderModel();
        model.setLayoutType(type);
        model.setBadgeImageFilename("confetti1.png");
        model.setBackgroundImageFilename(background);
        model.setCounterText("3 left");
        model.setButtonModel(new ButtonModel("Log in", "login"));
        model.setClickEventId("open");
        model.setInfoEventId("info");
        return model;
    }

    /**
     * The generic return lets callers assign to TextView or ImageView without a cast; a wrong type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return header.findViewById(id);
    }

    /**
     * Reads the badge layout's bottom margin, which setData switches between the two
     * header_badge_margin_bottom dimens depending on whether the button is shown.
     */
    private int badgeMargin() {
        return ((ViewGroup.MarginLayoutParams) view(R.id.header_badge_layout).getLayoutParams()).bottomMargin;
    }

    /**
     * A pixel offset is the dimension converted to pixels with the fraction truncated, the same
     * whole-pixel form that layout margins hold, so the two compare with assertEquals.
     */
    private int dimen(int id) {
        return activity.getResources().getDimensionPixelOffset(id);
    }

    @Test
    public void showsEachLayoutType() {
        activity.setContentView(header);
        TextView counter = view(R.id.header_counter_text);
        TextView button = view(R.id.header_button);
        int without = dimen(R.dimen.header_badge_margin_bottom_without_button);
        int with = dimen(R.dimen.header_badge_margin_bottom_with_button);
        // If both dimens resolved to the same pixels, the margin checks below could not tell the
        // layouts apart.
        assertTrue(without != with);

        // Login shows only the button, with the model's label, and uses the with-button margin.
        header.setData(model(LayoutType.Login, "confetti2"));
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Log in", button.getText().toString());
        assertEquals(with, badgeMargin());
        assertNotNull(((ImageView) view(R.id.header_badge_image)).getDrawable());

        header.setData(model(LayoutType.Counter, "confetti2"));
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("3 left", counter.getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(without, badgeMargin());

        // Login comes first so that Default has to undo the button and margin that Login set,
        // rather than pass by starting from the layout's defaults.
        header.setData(model(LayoutType.Login, "confetti2"));
        header.setData(model(LayoutType.Default, "confetti2"));
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(without, badgeMargin());
    }

    @Test
    public void loadsTheBackgroundFromAUrlOrADrawableName() throws Exception {
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/confetti1.png"));
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bg.png", exchange -> {
            // The handler counts requests so the test can assert the image was fetched exactly
            // once.
            requests.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        ImageView background = view(R.id.header_background_image);
        try {
            activity.setContentView(header);
            // Runs the work posted while the view attached, before setData starts the load.
            ShadowLooper.idleMainLooper();
            header.setData(model(LayoutType.Default, "http://127.0.0.1:" + server.getAddress().getPort() + "/bg.png"));
            // The image arrives asynchronously and is delivered on the looper. The loop polls
            // every 50 ms for at most 100 rounds, about 5 seconds, and ends as soon as a drawable
            // is set.
            for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        } finally {
            // Stopping in finally keeps a failing load from leaving the port bound.
            server.stop(0);
        }
        assertEquals(1, requests.get());
        assertNotNull(background.getDrawable());

        // A name with the ".png" extension is still found among the drawables, and no looper run
        // is needed for it.
        header.setData(model(LayoutType.Default, "confetti2.png"));
        assertNotNull(background.getDrawable());
        // Names that match no drawable clear both images to null instead of leaving the previous
        // picture.
        HeaderModel unknown = model(LayoutType.Default, "no_such_image");
        unknown.setBadgeImageFilename("no_such_badge");
        header.setData(unknown);
        assertNull(background.getDrawable());
        assertNull(((ImageView) view(R.id.header_badge_image)).getDrawable());
    }

    @Test
    public void tapsRaiseTheModelsEventIds() {
        // Before setData the header has no model, so this tap must not fail and raises nothing.
        view(R.id.header_background_image).performClick();
        header.setData(model(LayoutType.Login, "confetti2"));
        // With a model but no delegate the tap is dropped, which is why "open" appears only twice
        // below.
        view(R.id.header_background_image).performClick();
        header.setDelegate((name, data) -> events.add(name));
        view(R.id.header_background_image).performClick();
        view(R.id.header_badge_image).performClick();
        view(R.id.header_info_image).performClick();
        view(R.id.header_button).performClick();
        // The background and the badge both raise the click id, the info image raises the info id,
        // and the button raises its ButtonModel's event id.
        assertEquals(List.of("open", "open", "info", "login"), events);

        events.clear();
        HeaderModel empty = model(LayoutType.Login, "confetti2");
        // With null ids on the click, info and button sources, taps raise nothing at all, not
        // events with null names.
        empty.setClickEventId(null);
        empty.setInfoEventId(null);
        empty.setButtonModel(new ButtonModel("Log in", null));
        header.setData(empty);
        view(R.id.header_background_image).performClick();
        view(R.id.header_badge_image).performClick();
        view(R.id.header_info_image).performClick();
        view(R.id.header_button).performClick();
        assertEquals(List.of(), events);
    }

    @Test
    public void aModelWithoutLayoutTypeThrows() {
        try {
            // Without a layout type setData must throw UnsupportedOperationException; fail()
            // catches the case where it returns normally.
            header.setData(model(null, "confetti2"));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void startAnimationScalesTheBadgeIn() {
        activity.setContentView(header);
        header.setData(model(LayoutType.Default, "confetti2"));
        View badge = view(R.id.header_badge_layout);
        // Pending layout work is drained first, so runOneTask below runs the task that
        // startAnimation posts and not an older one.
        ShadowLooper.idleMainLooper();
        header.startAnimation();
        // The badge is hidden at once and shown only by the next task, where its scale starts at
        // 0.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ShadowLooper.shadowMainLooper().runOneTask();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(0f, badge.getScaleX(), 0.01f);
        // One second of looper time lets the scale finish at full size on both axes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, badge.getScaleX(), 0.01f);
        assertEquals(1f, badge.getScaleY(), 0.01f);
    }
}
