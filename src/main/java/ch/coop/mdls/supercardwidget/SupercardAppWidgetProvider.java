package ch.coop.mdls.supercardwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class SupercardAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "SupercardAppWidgetProvider";

    // keep a reference to the application context and the datamanager
    private ApplicationContext mApplicationContext;
    /**
     * These live only as long as this provider instance. The data manager is created on first use
     * in onUpdate.
     */
    private DataManager mDataManager;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Create the datamanager, if it doesn't exist yet
        if (mDataManager == null) {
            mDataManager = new DataManager(context);
        }

        // Read the application context from the encrypted shared preferences
        EncryptedSharedPreferences sharedPreferences = null;
        // If key or file creation fails, sharedPreferences stays null. This is then handled as a
        // missing application context.
        try {
            // MasterKey allows safely storing of your secrets.
            String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            // Create and open the EncryptedSharedPreferences file
            sharedPreferences = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                    "SharedPrefs",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

        // Parse the application context from the shared preferences
        String applicationContextJsonString = sharedPreferences != null ? sharedPreferences.getString("applicationContext", null) : null;
        JSONObject applicationContextJson = null;
        if (applicationContextJsonString != null) {
            try {
                applicationContextJson = new JSONObject(applicationContextJsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Convert the JSON to an application context object
        if (applicationContextJson == null) {
            // Without a context no request is sent and the widget view is not refreshed.
            Log.e(TAG, "Missing application context;");
        }
        else {
            ApplicationContext applicationContext = new ApplicationContext();
            applicationContext.parseApplicationContext(applicationContextJson);
            mApplicationContext = applicationContext;

            // Get latest ServerData
            ServerData latestServerData = mDataManager.getLatestServerData();

            boolean reloadWidgetView = false;

            // Parse the username from the application context
            String username = applicationContext.getUsername();

            // Check if we have a different username stored
            // OR if the user has logged out from the main-app
            if ((username == null || username.equals("")) ||
                    (latestServerData != null && latestServerData.isLoginSuccessful() && !latestServerData.getScidEmail().equals(username)) ) {

                mDataManager.logout();
                reloadWidgetView = true;
            }

            // Refresh at once so the logged-out state shows before any request completes.
            if (reloadWidgetView) {
                // Reload the widget view
                updateView(context, appWidgetManager, appWidgetIds);

                if (username == null || username.equals("")) {
                    // No user logged in, nothing to request
                    return;
                }
            }

            // Data required to send a request to the server
            // See `ServerRequestInput` class
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            ServerRequestInput requestInput = new ServerRequestInput();
            requestInput.setApplicationContext(applicationContext);
            // Key under which the request's UUID is kept, separate for the widget.
            requestInput.setUuidPersistenceId("extension.widget.uuid");
            requestInput.setScreenWidth(screenWidth);
            requestInput.setScreenHeight(screenHeight);
            // The barcode is requested at full screen width and a fixed height of 100 pixels.
            requestInput.setBarcodeWidth(screenWidth);
            requestInput.setBarcodeHeight(100);
            requestInput.setScreenScale(metrics.density);
            requestInput.setSystemName("android-widget");
            requestInput.setSystemVersion(Build.VERSION.RELEASE);
            requestInput.setDeviceName("");
            requestInput.setDeviceTypeCode("t");

            // Request the datamanager to send a request to the server.
            mDataManager.sendRequestToServer(requestInput, new DataManager.UpdateListener() {
                @Override
                public void updateView(ServerData serverData) {
                    // Update the widget view
                    SupercardAppWidgetProvider.this.updateView(context, appWidgetManager, appWidgetIds);
                }
            });

            // Update the widget view
            updateView(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Update the widget view with new data (either login screen, datamatrix or barcode)
     * @param context
     * @param appWidgetManager
     * @param appWidgetIds
     */
    private void updateView(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Every view state below is chosen only from the latest stored server data.
        ServerData serverData = mDataManager.getLatestServerData();

        int activityIndicatorId = R.id.activityIndicator;
        int loggedOutId = R.id.viewLoggedOut;
        int barcodeContainerId = R.id.viewBarcode;
        int datamatrixContainerId = R.id.viewDatamatrix;
        int introId = R.id.labelIntro;
        int loginLabelId = R.id.labelLogin;
        int cardLabelId = R.id.labelSupercardNumber;
        int barcodeCardLabelId = R.id.labelBarcodeSupercardNumber;
        int barcodeImageViewId = R.id.imageViewBarcode;
        int datamatrixImageViewId = R.id.imageViewDatamatrix;

        // Create an intent to open the main-app
        String packageName = context.getPackageName();
        Intent launchIntent = new Intent();
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.setComponent(new ComponentName(packageName, packageName + ".SupercardActivity"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        Date currentDate = new Date();
        // The current time in the data part makes each launch intent distinct. A PendingIntent
        // with a different data part is not matched to an earlier one.
        launchIntent.setData(Uri.parse("https://www.cardwidget.example/de/app-digitale-services/supercard-from-widget." + currentDate.getTime() + ".html"));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(packageName, R.layout.widget);

            // Logged in
            if (serverData.isLoginSuccessful()) {
                views.setViewVisibility(activityIndicatorId, View.GONE);
                views.setViewVisibility(loggedOutId, View.GONE);

                // Either show the datamatrix (information) or barcode
                // miStatus == Supercard
                if (serverData.getMiStatus() == 1) {
                    views.setViewVisibility(barcodeContainerId, View.GONE);
                    views.setViewVisibility(datamatrixContainerId, View.VISIBLE);

                    // Convert the image bytes into a bitmap object
                    byte[] imageData = serverData.getMiImageData();
                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                    // Show the image datamatrix in the image view
                    views.setImageViewBitmap(datamatrixImageViewId, imageBitmap);

                    // Show the card label
                    views.setTextViewText(cardLabelId, formatCardNumber(serverData.getScCardNumber()));

                    // We use the same `Intent` as for the `Jetzt anmelden` button, locating the main-app.
                    views.setOnClickPendingIntent(datamatrixContainerId, pendingIntent);
                }
                // Else show the barcode
                else {
                    views.setViewVisibility(barcodeContainerId, View.VISIBLE);
                    views.setViewVisibility(datamatrixContainerId, View.GONE);

                    // Convert the barcode bytes into a bitmap object
                    byte[] imageData = serverData.getScBarcodeData();
                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                    // Show the barcode in the image view
                    views.setImageViewBitmap(barcodeImageViewId, imageBitmap);

                    // Show the card label
                    views.setTextViewText(barcodeCardLabelId, formatCardNumber(serverData.getScCardNumber()));

                    // We use the same `Intent` as for the `Jetzt anmelden` button, locating the main-app.
                    views.setOnClickPendingIntent(barcodeContainerId, pendingIntent);
                }
            }
            // Logged out
            else {
                // Data is currently being loaded
                if (mDataManager.isRequestRunning()) {
                    views.setViewVisibility(activityIndicatorId, View.VISIBLE);
                    views.setViewVisibility(loggedOutId, View.GONE);
                    views.setViewVisibility(barcodeContainerId, View.GONE);
                    views.setViewVisibility(datamatrixContainerId, View.GONE);
                }
                // Data didn't load or user is not logged in
                else {
                    views.setViewVisibility(activityIndicatorId, View.GONE);
                    views.setViewVisibility(loggedOutId, View.VISIBLE);
                    views.setViewVisibility(barcodeContainerId, View.GONE);
                    views.setViewVisibility(datamatrixContainerId, View.GONE);

                    // On tapping the logged out view, use the intent from above to start the main-app
                    views.setOnClickPendingIntent(loggedOutId, pendingIntent);
                }
            }

            // Set the labels on the current view
            String lang;
            String textIntro;
            String textLogin;

            // Falls back to German when no context was parsed. Any language other than fr or it
            // also gets German.
            if (mApplicationContext != null) {
                lang = mApplicationContext.getLang();
            }
            else {
                lang = "de";
            }

            switch(lang) {
                case "fr":
                    textIntro = "Se connecter pour profiter des avantages.";
                    textLogin = "Se connecter";
                    break;
                case "it":
                    textIntro = "Effettua il login e approfitta dei vantaggi.";
                    textLogin = "Effettua il login";
                    break;
                default:
                    textIntro = "Mit der Supercard ID einloggen und von Vorteilen profitieren.";
                    textLogin = "Jetzt anmelden";
            }

            views.setTextViewText(introId, textIntro);
            views.setTextViewText(loginLabelId, textLogin);

            // Update the view
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Insert a space after every group of 4 characters
     * @param inputString
     */
    private String formatCardNumber(String inputString) {
        // Example: "1234567890123456" gives "1234 5678 9012 3456". Each insert lengthens the
        // string, so the step is 5, and no trailing space is added.
        StringBuilder sb = new StringBuilder(inputString);
        for (int i = 4; i < sb.length(); i += 5) {
            sb.insert(i, " ");
        }
        return sb.toString();
    }
}
