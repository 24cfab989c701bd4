/*
 * Runs the widget once for the account given by the widget.user and widget.credential system
 * properties, defaulting to the first test account. It prints either the logged-out labels or the
 * card number with the image kind and its size in pixels.
 */
package ch.coop.mdls.supercardwidget;

import static ch.coop.mdls.supercardwidget.WidgetHost.shown;
import static ch.coop.mdls.supercardwidget.WidgetHost.text;

import android.graphics.Bitmap;

import ch.coop.mdls.supercardwidget.server.WidgetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Places the widget against the backend stand-in and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {

    @Test
    public void start() throws Exception {
        WidgetServer server = WidgetHost.startServer();
        WidgetHost.store(WidgetHost.context(server, System.getProperty("widget.user", "anna.muster@example.org"),
                System.getProperty("widget.credential", "anna-pass-1"), "de"));
        int id = WidgetHost.place();
        WidgetHost.await(id);
        boolean dm = shown(id, R.id.viewDatamatrix);
        // The datamatrix is preferred when it is shown, then the barcode; when neither is shown
        // the image stays null and the logged-out labels are printed.
        Bitmap image = dm || shown(id, R.id.viewBarcode) ? WidgetHost.bitmap(id, dm ? R.id.imageViewDatamatrix : R.id.imageViewBarcode) : null;
        System.out.println(image == null ? "Widget shows: " + text(id, R.id.labelIntro) + " " + text(id, R.id.labelLogin)
                : "Widget shows card " + text(id, dm ? R.id.labelSupercardNumber : R.id.labelBarcodeSupercardNumber) + " with its "
                + (dm ? "datamatrix, " : "barcode, ") + image.getWidth() + " x " + image.getHeight() + " px");
        server.stop();
    }
}
