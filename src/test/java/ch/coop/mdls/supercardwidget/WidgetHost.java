package ch.coop.mdls.supercardwidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import ch.coop.mdls.supercardwidget.keystore.AndroidKeyStoreProvider;
import ch.coop.mdls.supercardwidget.server.WidgetServer;

import java.nio.file.Paths;
import java.security.Security;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The widget's host for runs and tests: backend and keystore stand-ins, the stored context, the placed widget. */
class WidgetHost {
    static final String POINTER = "widget-pointer";

    static WidgetServer startServer() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        return new WidgetServer(POINTER, Paths.get(WidgetServer.ACCOUNTS), 0);
    }

    /** The application context as the app's JavaScript builds it; user null for none. */
    static JSONObject context(WidgetServer server, String user, String credential, String lang) throws Exception {
        return new JSONObject().put("isLoggedIn", user != null).put("u", user).put("lang", lang)
                .put("updateUrl", server.getUpdateUrl()).put("pointerString", POINTER)
                .put("loginData", new JSONObject().put("email", user).put("credential", credential))
                .put("postData", new JSONObject().put("appVersion", "5.6.0").put("os", "android"));
    }

    /** Stores it as the app does: EncryptedSharedPreferences "SharedPrefs", key "applicationContext". */
    static void store(JSONObject context) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EncryptedSharedPreferences.create("SharedPrefs", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), app,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                .edit().putString("applicationContext", context.toString()).commit();
    }

    static ShadowAppWidgetManager manager() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Places a widget (the host calls onUpdate) and waits for its request. */
    static int place() throws Exception {
        int id = manager().createWidget(SupercardAppWidgetProvider.class, R.layout.widget);
        await(id);
        return id;
    }

    /** The host's APPWIDGET_UPDATE broadcast to the widget's provider. */
    static void update(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        manager().getAppWidgetProviderFor(id).onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /** Runs the main looper, where Volley delivers, until the widget's request is done (at most 20 s). */
    static void await(int id) throws Exception {
        AppWidgetProvider provider = manager().getAppWidgetProviderFor(id);
        DataManager dataManager = ReflectionHelpers.getField(provider, "mDataManager");
        for (int i = 0; i < 1000 && dataManager.isRequestRunning(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (dataManager.isRequestRunning()) {
            throw new AssertionError("request still running");
        }
    }

    static View view(int id, int viewId) {
        return manager().getViewFor(id).findViewById(viewId);
    }

    static String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    static boolean shown(int id, int viewId) {
        return view(id, viewId).getVisibility() == View.VISIBLE;
    }
}
