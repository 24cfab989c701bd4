/*
 * Robolectric tests of CouponScrollerView against a local HTTP server that answers every path with
 * the same PNG and records each path it is asked for. show sizes the scroller, sets the coupons,
 * runs the main looper and returns the grid. The tests find cells by title, wait until the images
 * fetched from the server are shown, tap cells with synthetic touches, and check what the delegate
 * reports, that recycled cells are cleared, and what empty or shrinking data does.
 */
package ch.coop.mdls.supercard.couponscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;
import ch.coop.supercard.SupercardActivity;

import com.jess.ui.TwoWayGridView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CouponScrollerViewTest {

    /**
     * The six image views that a coupon built by full fills; the short constructor fills only the
     * product image.
     */
    private static final int[] IMAGES = {R.id.product_image_view, R.id.product_logo_view, R.id.rebate_image_view,
            R.id.club_image_view, R.id.trophy_image_view, R.id.format_image_view};

    private HttpServer server;
    private String url;
    /**
     * Written on the server's thread, so adds are synchronized on the list.
     */
    private final List<String> served = new ArrayList<>();
    private final List<String> taps = new ArrayList<>();
    private Activity activity;
    private CouponScrollerView scroller;

    @Before
    public void setUp() throws Exception {
        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/confetti1.png"));
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any path gets the same image with status 200, so a test learns which urls were asked for
        // only through served.
        server.createContext("/", exchange -> {
            synchronized (served) {
                served.add(exchange.getRequestURI().getPath());
            }
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(SupercardActivity.class).setup().get();
        scroller = new CouponScrollerView(activity);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Image urls are the server url, then the id, then p, l or r and .png; for id a these are
     * /ap.png, /al.png and /ar.png. The two colors are expected on the status label and the
     * product line.
     */
    private CouponScrollerView.Coupon full(String id, int statusColor, int lineColor) {
        CouponScrollerView.Coupon coupon = new CouponScrollerView.Coupon(id, "Title " + id, url + "/" + id + "p.png",
                url + "/" + id + "l.png", url + "/" + id + "r.png", R.drawable.confetti1, "Status " + id, statusColor,
                R.drawable.confetti2, lineColor);
        coupon.trophyImageResourceId = R.drawable.confetti2;
        return coupon;
    }

    /**
     * An explicit size decides how many cells fit. Running the looper lets the posted layout make
     * the cells before the grid, taken as child 0, is returned.
     */
    private TwoWayGridView show(int width, int height, CouponScrollerView.Coupon... coupons) {
        activity.setContentView(scroller, new ViewGroup.LayoutParams(width, height));
        CouponScrollerView.Data data = new CouponScrollerView.Data();
        data.coupons = coupons == null ? null : Arrays.asList(coupons);
        scroller.setData(data);
        ShadowLooper.idleMainLooper();
        return (TwoWayGridView) scroller.getChildAt(0);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s, and runs the main looper each time so
     * results posted from loader threads are applied. It then fails if the condition still does
     * not hold.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Searches only the cells that are currently children, so it returns null for a coupon that is
     * laid out off screen.
     */
    private static View cell(ViewGroup grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.title_label);
            if (label.getText().toString().equals(title)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean loaded(View cell, int... ids) {
        for (int id : ids) {
            if (((ImageView) cell.findViewById(id)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cell's left edge is shifted by the grid's horizontal scroll, giving a point 5 px inside
     * its corner; a down and an up 10 ms apart make one tap.
     */
    private static void tap(View grid, View cell) {
        float x = cell.getLeft() + 5 - grid.getScrollX();
        float y = cell.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The delegate is set before the data, so each tap reports a coupon id.
     */
    @Test
    public void showsOneCellPerCouponAndReportsTheTappedCoupon() throws Exception {
        scroller.setDelegate(taps::add);
        TwoWayGridView grid = show(600, 400, full("a", Color.GREEN, Color.RED),
                new CouponScrollerView.Coupon("b", "Title b", url + "/bp.png"), full("c", Color.BLUE, Color.YELLOW));

        // At 600 by 400 all three coupons get a cell.
        assertEquals(3, grid.getChildCount());
        View a = cell(grid, "Title a");
        View b = cell(grid, "Title b");
        View c = cell(grid, "Title c");
        // Coupon b has only a product image url, so only that view is awaited for it.
        await(() -> loaded(a, IMAGES) && loaded(c, IMAGES) && loaded(b, R.id.product_image_view));
        TextView status = a.findViewById(R.id.status_label);
        assertEquals("Status a", status.getText().toString());
        assertEquals(Color.GREEN, status.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.product_line_view).getBackground()).getColor());
        assertEquals(Color.BLUE, ((TextView) c.findViewById(R.id.status_label)).getCurrentTextColor());
        // b's missing urls leave its other images empty.
        assertNull(((ImageView) b.findViewById(R.id.product_logo_view)).getDrawable());
        assertNull(((ImageView) b.findViewById(R.id.club_image_view)).getDrawable());
        // Checks a subset of the requested paths, one or more from each coupon.
        assertTrue(served.containsAll(Arrays.asList("/ap.png", "/al.png", "/ar.png", "/bp.png", "/cr.png")));

        tap(grid, c);
        tap(grid, a);
        // Ids are reported in tap order, not in grid order.
        assertEquals(Arrays.asList("c", "a"), taps);
    }

    /**
     * At 300 by 200 only two cells fit, so scrolling on makes c and d reuse the views of a and b.
     * Nothing left over from a or b may show in them.
     */
    @Test
    public void recycledCellsKeepNothingOfTheCouponBefore() throws Exception {
        TwoWayGridView grid = show(300, 200, full("a", Color.GREEN, Color.RED), full("b", Color.BLUE, Color.YELLOW),
                new CouponScrollerView.Coupon("c", "Title c", url + "/cp.png"), new CouponScrollerView.Coupon("d", "Title d", null));
        List<View> before = Arrays.asList(cell(grid, "Title a"), cell(grid, "Title b"));

        // A scroll of 300 is one width, which brings the next two coupons into view.
        grid.scrollTo(300, 0);
        View c = cell(grid, "Title c");
        View d = cell(grid, "Title d");
        assertEquals(2, grid.getChildCount());
        assertTrue(before.contains(c) && before.contains(d));
        await(() -> loaded(c, R.id.product_image_view));
        // About 300 ms more, so any image still loading for a or b would have arrived before the
        // checks.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        for (int id : IMAGES) {
            assertNull(((ImageView) d.findViewById(id)).getDrawable());
            assertTrue(id == R.id.product_image_view || ((ImageView) c.findViewById(id)).getDrawable() == null);
        }
        // d sets no status color or line color, so both must be back at 0, not a's or b's.
        assertEquals(0, ((TextView) d.findViewById(R.id.status_label)).getCurrentTextColor());
        assertEquals(0, ((ColorDrawable) d.findViewById(R.id.product_line_view).getBackground()).getColor());
    }

    /**
     * A tap without a delegate must not fail. A stale cell that is tapped after the data shrank
     * reports nothing, and null data or data without coupons leaves no cells.
     */
    @Test
    public void emptyDataShowsNothingAndStrayTapsReportNothing() {
        TwoWayGridView grid = show(600, 400, full("a", Color.GREEN, Color.RED), full("b", Color.BLUE, Color.YELLOW));
        // Tapped while no delegate is set.
        tap(grid, cell(grid, "Title b"));

        scroller.setDelegate(taps::add);
        View b = cell(grid, "Title b");
        CouponScrollerView.Data fewer = new CouponScrollerView.Data();
        fewer.coupons = Arrays.asList(full("a", Color.GREEN, Color.RED));
        scroller.setData(fewer);
        // Tapped before the looper lays out again; b is no longer in the data, so no id may be
        // reported.
        tap(grid, b);
        assertEquals(0, taps.size());
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getChildCount());

        // Null data and data with null coupons both clear the grid.
        scroller.setData(null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, grid.getChildCount());
        scroller.setData(new CouponScrollerView.Data());
        ShadowLooper.idleMainLooper();
        assertEquals(0, grid.getChildCount());
    }
}
