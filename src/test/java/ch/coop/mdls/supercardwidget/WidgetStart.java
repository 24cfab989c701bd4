package ch.coop.mdls.supercardwidget;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ch.coop.mdls.supercardwidget.server.WidgetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the widget in Robolectric against the backend stand-in and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {

    @Test
    public void start() throws Exception {
        WidgetServer server = WidgetHost.startServer();
        String user = System.getProperty("widget.user", "anna.muster@example.org");
        String credential = System.getProperty("widget.credential", "anna-pass-1");
        WidgetHost.store(WidgetHost.context(server, user, credential, System.getProperty("widget.lang", "de")));
        int id = WidgetHost.place();
        boolean datamatrix = WidgetHost.shown(id, R.id.viewDatamatrix);
        if (datamatrix || WidgetHost.shown(id, R.id.viewBarcode)) {
            ImageView image = (ImageView) WidgetHost.view(id, datamatrix ? R.id.imageViewDatamatrix : R.id.imageViewBarcode);
            BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
            System.out.println("Widget shows card " + WidgetHost.text(id, datamatrix ? R.id.labelSupercardNumber : R.id.labelBarcodeSupercardNumber)
                    + " with its " + (datamatrix ? "datamatrix" : "barcode") + " (" + drawable.getBitmap().getWidth() + " x " + drawable.getBitmap().getHeight() + " px)");
        } else {
            System.out.println("Widget shows the logged-out view: " + WidgetHost.text(id, R.id.labelIntro) + " / " + WidgetHost.text(id, R.id.labelLogin));
        }
        server.stop();
    }
}
