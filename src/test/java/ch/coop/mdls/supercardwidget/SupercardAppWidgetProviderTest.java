/*
 * Exercises SupercardAppWidgetProvider against a local WidgetServer started fresh for each test,
 * through the WidgetHost helpers. Each test stores a context JSON in encrypted preferences, places
 * or updates a widget, waits for its request, and reads the shown views and the stored ServerData.
 * The tests cover the manifest registration, the no-context and logged-out states in three
 * languages, barcode and datamatrix cards, refused, empty and failed-login answers, and when the
 * mobile info is sent again. server.getAnswered counts the requests the server answered, and it
 * stays put for a request the server refuses.
 */
package ch.coop.mdls.supercardwidget;

import static ch.coop.mdls.supercardwidget.WidgetHost.*;
import static org.junit.Assert.*;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import ch.coop.mdls.supercardwidget.server.WidgetServer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupercardAppWidgetProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private WidgetServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the context for the fixed example account, varying only the credential and the
     * language.
     */
    private JSONObject anna(String credential, String lang) throws Exception {
        return context(server, "anna.muster@example.org", credential, lang);
    }

    @Test
    public void withoutContextNothingIsRequestedOrShown() throws Exception {
        // 128 is PackageManager.GET_META_DATA, which is needed for receiver.metaData to be filled.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), 128).get(0).activityInfo;
        assertEquals(SupercardAppWidgetProvider.class.getName(), receiver.name);
        assertEquals(R.xml.supercard_widget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

        int id = place();
        // Without a stored context no request starts, so await returns at once and the spinner
        // stays.
        await(id);
        assertEquals(0, server.getAnswered());
        assertTrue(shown(id, R.id.activityIndicator));
        assertFalse(shown(id, R.id.viewLoggedOut));
    }

    @Test
    public void withoutUserTheLoggedOutViewShowsInItsLanguage() throws Exception {
        for (String[] lang : new String[][] {{"de", "Jetzt anmelden", "Mit"}, {"fr", "Se connecter", "Se connecter pour"}, {"it", "Effettua il login", "Effettua il login e"}}) {
            // A null user stores isLoggedIn false and leaves out u and email, because org.json's
            // put removes a key when its value is null.
            store(context(server, null, null, lang[0]));
            int id = place();
            assertTrue(shown(id, R.id.viewLoggedOut));
            assertFalse(shown(id, R.id.activityIndicator) || shown(id, R.id.viewBarcode));
            assertEquals(lang[1], text(id, R.id.labelLogin));
            assertTrue(text(id, R.id.labelIntro).startsWith(lang[2]));
        }
        // None of the three placements reaches the server.
        assertEquals(0, server.getAnswered());
    }

    @Test
    public void loggedInSendsOneRequestAndShowsTheBarcode() throws Exception {
        store(anna("anna-pass-1", "de"));
        int id = place();
        // The spinner shows until the answer arrives.
        assertTrue(shown(id, R.id.activityIndicator));
        // An update right after place, both before awaiting, still yields a single answered
        // request.
        update(id);
        await(id);
        // The extra wait means a second request, if one were sent, would be counted before the
        // check.
        Thread.sleep(200);
        assertEquals(1, server.getAnswered());
        assertTrue(shown(id, R.id.viewBarcode));
        assertFalse(shown(id, R.id.activityIndicator) || shown(id, R.id.viewLoggedOut) || shown(id, R.id.viewDatamatrix));
        // The stored number 2501234567890123 is shown in groups of four: 2501 2345 6789 0123.
        assertEquals("2501 2345 6789 0123", text(id, R.id.labelBarcodeSupercardNumber));
        assertEquals(100, bitmap(id, R.id.imageViewBarcode).getHeight());

        ServerData stored = new DataManager(app).getLatestServerData();
        assertTrue(stored.isLoginSuccessful());
        assertEquals("2501234567890123", stored.getScCardNumber());
        assertTrue(stored.getScBarcodeData().length > 0);
    }

    @Test
    public void miStatusOneShowsTheDatamatrix() throws Exception {
        // A second account, in Italian, is answered with the datamatrix layout instead of the
        // barcode.
        store(context(server, "luca.rossi@example.org", "luca-pass-2", "it"));
        int id = place();
        await(id);
        assertTrue(shown(id, R.id.viewDatamatrix));
        assertFalse(shown(id, R.id.viewBarcode));
        assertEquals("2509 8765 4321 0987", text(id, R.id.labelSupercardNumber));
        assertEquals(100, bitmap(id, R.id.imageViewDatamatrix).getWidth());
    }

    @Test
    public void aRefusedRequestKeepsTheCardAndAnAuthAnswerLogsOut() throws Exception {
        store(anna("anna-pass-1", "de"));
        int id = place();
        await(id);
        // A different pointerString is refused: the answered count stays at 1 and the card stays.
        store(anna("anna-pass-1", "de").put("pointerString", "other"));
        update(id);
        await(id);
        assertEquals(1, server.getAnswered());
        assertTrue(shown(id, R.id.viewBarcode));

        // An answer without a login part has no error reason: it keeps the card too.
        HttpServer noLogin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies with the two-byte body "{}", whose length matches the header.
        noLogin.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes());
            }
        });
        noLogin.start();
        try {
            // Only updateUrl is redirected; the rest of the context is the usual logged-in one.
            store(anna("anna-pass-1", "de").put("updateUrl", "http://127.0.0.1:" + noLogin.getAddress().getPort() + "/"));
            update(id);
            await(id);
        } finally {
            noLogin.stop(0);
        }
        assertTrue(shown(id, R.id.viewBarcode));

        // With a wrong credential the server answers (the count rises to 2) with a failed login,
        // so the widget logs out and stores an unsuccessful login.
        store(anna("changed", "de"));
        update(id);
        await(id);
        assertEquals(2, server.getAnswered());
        assertTrue(shown(id, R.id.viewLoggedOut));
        assertFalse(new DataManager(app).getLatestServerData().isLoginSuccessful());
    }

    @Test
    public void mobileInfoIsSentAgainOnlyWhenChangedOrAfter100Days() throws Exception {
        store(anna("anna-pass-1", "de"));
        int id = place();
        await(id);
        // The uuid the widget stored identifies its mobile infos on the server. The list is read
        // once and its size is checked again later, so it must grow as later requests arrive.
        List<JSONObject> infos = server.getMiInfos(app.getSharedPreferences("SharedPrefsWidgetDataManager", 0).getString("extension.widget.uuid", null));
        assertEquals(1, infos.size());
        update(id);
        await(id);
        // The same context again sends no second mobile info.
        assertEquals(1, infos.size());
        store(anna("anna-pass-1", "fr"));
        update(id);
        await(id);
        // A changed language counts as changed info, so it is sent again.
        assertEquals(2, infos.size());
        // A newly placed widget with unchanged info does not send it.
        await(place());
        assertEquals(2, infos.size());

        Path file = app.getFileStreamPath("serverData.json").toPath();
        JSONObject data = new JSONObject(Files.readString(file));
        // Back-dating miInfoDate in the stored serverData.json by 100 days (100 × 86400000 ms)
        // makes the next request send the info again.
        Files.writeString(file, data.put("miInfoDate", System.currentTimeMillis() - 100 * 86400000L).toString());
        await(place());
        assertEquals(3, infos.size());
    }
}
