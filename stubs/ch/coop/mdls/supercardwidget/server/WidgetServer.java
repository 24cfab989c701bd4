// Stand-in for the app's backend that answers the home-screen widget (not served): a small HTTP server on
// 127.0.0.1, its port chosen when it starts, that answers DataManager's POST. It checks the X-Pointer
// signature (Base64 HMAC-SHA256 of the sorted, unencoded key=value pairs, keyed by the pointer string it
// shares with the app's context), checks part_login against the accounts file it ships (accounts.csv
// beside this file), answers part_mi, draws the barcode and datamatrix PNGs with ZXing, leaves out an
// image whose hash (and version) the request shows as current, and keeps the mobile info it is sent.
package ch.coop.mdls.supercardwidget.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetServer {

    /** The accounts file this stand-in ships, relative to the project folder. */
    public static final String ACCOUNTS = "stubs/ch/coop/mdls/supercardwidget/server/accounts.csv";
    /** The version of the datamatrix image this server draws (imgv). */
    private static final String IMAGE_VERSION = "1";

    private final HttpServer http;
    private final String pointerString;
    // e-mail -> {e-mail, credential, card number, mi status}
    private final Map<String, String[]> accounts = new HashMap<>();
    // uuid -> the mobile infos received from that installation, oldest first
    private final Map<String, List<JSONObject>> miInfos = new ConcurrentHashMap<>();
    private final AtomicInteger answered = new AtomicInteger();

    public WidgetServer(String pointerString, Path accountsFile, int port) throws IOException {
        this.pointerString = pointerString;
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split(",");
            if (!line.startsWith("#") && fields.length == 4) {
                accounts.put(fields[0], fields);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/update", this::handle);
        http.start();
    }

    public String getUpdateUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/update";
    }

    /** Signed requests answered so far. */
    public int getAnswered() {
        return answered.get();
    }

    /** The mobile infos received from the installation with this uuid. */
    public List<JSONObject> getMiInfos(String uuid) {
        List<JSONObject> infos = miInfos.get(uuid);
        return infos != null ? infos : Collections.<JSONObject>emptyList();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                throw new IllegalArgumentException("POST only");
            }
            // Form pairs: the signature covers them decoded, sorted and joined by '&'
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            List<String> components = new ArrayList<>();
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    params.put(key, value);
                    components.add(key + "=" + value);
                }
            }
            Collections.sort(components);
            if (!signatureMatches(String.join("&", components), exchange.getRequestHeaders().getFirst("X-Pointer"))) {
                status = 403;
                body = "{\"error\":\"X-Pointer\"}";
            } else {
                JSONObject login = new JSONObject(params.get("part_login"));
                JSONObject mi = new JSONObject(params.get("part_mi"));
                String[] account = accounts.get(login.optString("email"));
                if (account != null && !account[1].equals(login.optString("credential"))) {
                    account = null;
                }
                JSONArray parts = new JSONArray();
                parts.put(new JSONObject().put("partId", "login").put("data", loginData(account, login)));
                parts.put(new JSONObject().put("partId", "mi").put("data", miData(account, mi)));
                body = new JSONObject().put("parts", parts).toString();
                answered.incrementAndGet();
            }
        } catch (RuntimeException | JSONException | WriterException | GeneralSecurityException e) {
            status = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean signatureMatches(String data, String header) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(pointerString.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        return header != null && MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), header.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject loginData(String[] account, JSONObject login) throws JSONException, WriterException, GeneralSecurityException {
        if (account == null) {
            return new JSONObject().put("result", "NOK").put("reason", "AUTH");
        }
        int width = login.optInt("bw", 300);
        int height = login.optInt("bh", 100);
        String hash = sha256("barcode|" + account[2] + "|" + width + "|" + height);
        JSONObject data = new JSONObject().put("result", "OK").put("email", account[0])
                .put("cardNumber", account[2]).put("barcodeHash", hash);
        if (!hash.equals(login.optString("barcodeHash"))) {
            data.put("barcode", new JSONObject().put("data", png(BarcodeFormat.CODE_128, account[2], width, height)));
        }
        return data;
    }

    private JSONObject miData(String[] account, JSONObject mi) throws JSONException, WriterException, GeneralSecurityException {
        JSONObject info = mi.optJSONObject("info");
        if (info != null) {
            miInfos.computeIfAbsent(mi.optString("uuid"), k -> new CopyOnWriteArrayList<>()).add(info);
        }
        if (account == null) {
            return new JSONObject().put("result", "NOK");
        }
        int side = mi.optInt("bh", 100);
        String hash = sha256("datamatrix|" + account[2] + "|" + side);
        JSONObject data = new JSONObject().put("result", "OK").put("st", Integer.parseInt(account[3]))
                .put("imgh", hash).put("imgv", IMAGE_VERSION);
        if (!hash.equals(mi.optString("imgh")) || !IMAGE_VERSION.equals(mi.optString("imgv"))) {
            data.put("img", png(BarcodeFormat.DATA_MATRIX, account[2], side, side));
        }
        return data;
    }

    private static String sha256(String s) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }

    private static String png(BarcodeFormat format, String text, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Arguments, all optional: pointer string, port (0: any free one), accounts file. */
    public static void main(String[] args) throws IOException {
        String pointerString = args.length > 0 ? args[0] : "widget-pointer";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Path accountsFile = Paths.get(args.length > 2 ? args[2] : ACCOUNTS);
        WidgetServer server = new WidgetServer(pointerString, accountsFile, port);
        System.out.println("Widget backend stand-in at " + server.getUpdateUrl() + ", pointerString " + pointerString);
    }
}
