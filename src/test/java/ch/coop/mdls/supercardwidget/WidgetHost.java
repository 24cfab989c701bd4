/*
 * Static helpers shared by the widget tests and WidgetStart. They start the local WidgetServer,
 * write the application context the widget reads from encrypted preferences, and place or update a
 * widget through Robolectric's AppWidgetManager shadow. They also wait for the widget's data
 * request and read back the views it shows. Callers store before place or update, and call await
 * before reading views, so the views reflect the stored context and the server's answer.
 */
package ch.coop.mdls.supercardwidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import ch.coop.mdls.supercardwidget.keystore.AndroidKeyStoreProvider;
import ch.coop.mdls.supercardwidget.server.WidgetServer;

import java.nio.file.Paths;
import java.security.Security;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The widget's host in runs and tests: the stand-ins, the stored context, the placed widget. */
class WidgetHost {

    static WidgetServer startServer() throws Exception {
        // The provider is registered before any store call, since store creates its master key
        // through MasterKeys.
        Security.addProvider(new AndroidKeyStoreProvider());
        // The pointer given here matches the pointerString that context writes; a context with
        // another pointer is refused, as the provider test checks.
        return new WidgetServer("widget-pointer", Paths.get(WidgetServer.ACCOUNTS), 0);
    }

    /** The application context as the app's JavaScript writes it. */
    static JSONObject context(WidgetServer server, String user, String credential, String lang) throws Exception {
        // isLoggedIn follows from whether user is non-null, and a null user or credential leaves
        // those keys out.
        return new JSONObject().put("isLoggedIn", user != null).put("u", user).put("lang", lang)
                .put("updateUrl", server.getUpdateUrl()).put("pointerString", "widget-pointer")
                .put("loginData", new JSONObject().put("email", user).put("credential", credential))
                .put("postData", new JSONObject().put("os", "android"));
    }

    static void store(JSONObject context) throws Exception {
        EncryptedSharedPreferences.create("SharedPrefs", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                RuntimeEnvironment.getApplication(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                .edit().putString("applicationContext", context.toString()).commit();
    }

    private static ShadowAppWidgetManager manager() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** The host inflates the layout and sends APPWIDGET_UPDATE to a new provider. */
    static int place() {
        // Returns the new widget id that every other helper takes.
        return manager().createWidget(SupercardAppWidgetProvider.class, R.layout.widget);
    }

    static void update(int id) {
        // Calls onReceive on the provider instance placed for this id instead of broadcasting, so
        // await then reads that same provider's data manager.
        manager().getAppWidgetProviderFor(id).onReceive(RuntimeEnvironment.getApplication(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    }

    /** Runs the main looper, where Volley answers, until the request is done. */
    static void await(int id) throws Exception {
        // The private field is read by reflection, so renaming it in the provider breaks this
        // helper.
        DataManager dataManager = ReflectionHelpers.getField(manager().getAppWidgetProviderFor(id), "mDataManager");
        // Polls every 20 ms for at most 1000 rounds, about 20 seconds, and runs the posted
        // main-looper work each round.
        for (int i = 0; i < 1000 && dataManager.isRequestRunning(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Assert.assertFalse("request still running", dataManager.isRequestRunning());
    }

    static View view(int id, int viewId) {
        return manager().getViewFor(id).findViewById(viewId);
    }

    static String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    static Bitmap bitmap(int id, int viewId) {
        // Assumes the image holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) view(id, viewId)).getDrawable()).getBitmap();
    }

    static boolean shown(int id, int viewId) {
        // INVISIBLE and GONE both count as not shown.
        return view(id, viewId).getVisibility() == View.VISIBLE;
    }
}
