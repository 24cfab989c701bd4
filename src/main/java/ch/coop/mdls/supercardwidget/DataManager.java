/*
 * Sends one signed form POST at a time to the update URL from an ApplicationContext and keeps the
 * last accepted server reply on disk. The constructor loads the saved ServerData from a private
 * file, or starts with an empty one, so mServerData is not null afterwards. sendRequestToServer
 * merges post data, login data and device info into form fields, signs them into an X-Pointer
 * header and queues a Volley request. On a reply, mServerData is replaced and stored only on a
 * successful login, certain error reasons trigger logout, and the listener then receives the
 * current data.
 */
package ch.coop.mdls.supercardwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Name of the private app file that holds mServerData as JSON between launches.
     */
    private static final String serverDataFilename = "serverData.json";

    private Context mContext;
    private RequestQueue mRequestQueue;

    /**
     * Latest accepted server state. loadServerData sets it in the constructor, and only a
     * successful login reply or logout replaces it.
     */
    private ServerData mServerData;
    /**
     * Blocks a second request while one is queued. It is set just before queuing and cleared in
     * both the success and the error callback.
     */
    private boolean mRequestRunning;

    public DataManager(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(mContext);
        loadServerData();
    }

    /**
     * Replaces the state with a new ServerData marked as not logged in and writes it over the
     * saved file.
     */
    public void logout() {
        mServerData = new ServerData();
        mServerData.setLoginSuccessful(false);
        storeServerData();
    }

    public ServerData getLatestServerData() {
        return mServerData;
    }

    /**
     * Callers can check this before calling sendRequestToServer, which otherwise logs and returns
     * without sending.
     */
    public boolean isRequestRunning() {
        return mRequestRunning;
    }

    /**
     * Called with mServerData after each request that was actually queued, whether it succeeded or
     * failed, but not when sendRequestToServer returned early.
     */
    public interface UpdateListener {
        void updateView(ServerData data);
    }

    /**
     * A JsonObjectRequest that sends a prebuilt form-encoded body instead of a JSON body and adds
     * the given headers; the reply is still parsed as a JSON object.
     */
    private static class ServerRequest extends JsonObjectRequest {

        private Map<String, String> mHeaders;
        private String mPostDataString;

        public ServerRequest(int method, String url, String postDataString, Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            // A null JSON body goes to the parent; getBody below supplies the real bytes.
            super(method, url, (JSONObject) null, listener, errorListener);
            mPostDataString = postDataString;
            mHeaders = headers;
        }
        @Override
        public Map<String, String> getHeaders() {
            // Volley expects a non-null map, so an absent header map becomes an empty one.
            return mHeaders == null ? Collections.<String, String>emptyMap() : mHeaders;
        }
        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded; charset=utf-8";
        }
        @Override
        public byte[] getBody() {
            try {
                return mPostDataString.getBytes("utf-8");
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mPostDataString, "utf-8");
                return null;
            }
        }
    }

    /**
     * Returns without sending, and without calling the listener, if the context, user name, update
     * URL, login data or post data is missing, or if a request is already running.
     */
    public void sendRequestToServer(ServerRequestInput requestInput, final UpdateListener listener) {

        ApplicationContext ac = requestInput.getApplicationContext();
        if (ac == null) {
            Log.e(TAG, "Missing applicationContext. Can't send request to server.");
            return;
        }
        if (ac.getUsername() == null || ac.getUsername().equals("")) {
            Log.e(TAG, "Missing username. Can't send request to server.");
            return;
        }
        if (ac.getUpdateUrl() == null || ac.getUpdateUrl().equals("") || ac.getLoginData() == null || ac.getPostData() == null) {
            Log.e(TAG, "Missing data. Can't send request to server.");
            return;
        }
        if (mRequestRunning) {
            Log.e(TAG, "Request already running. Can't send further request to server.");
            return;
        }
        // Set only after all checks pass, so a rejected call leaves the flag as it was.
        mRequestRunning = true;

        // Snapshot of the state at send time. The reply handler reads mServerData again, which may
        // differ if logout ran in the meantime.
        ServerData serverData = mServerData;

        // Post data

        HashMap<String, String> postData = new HashMap<>();

        JSONObject postDataFromApplicationContext = requestInput.getApplicationContext().getPostData();
        // Only string values from the context's post data are copied; numbers, booleans and nested
        // objects are skipped. Keys set below with the same name overwrite them.
        addDataToMapFromJson(postData, postDataFromApplicationContext);

        postData.put("w", String.valueOf(requestInput.getScreenWidth()));
        postData.put("h", String.valueOf(requestInput.getScreenHeight()));
        // The scale is multiplied by 160 and truncated, for example 2.625 gives 420 and 1.5 gives
        // 240.
        postData.put("dpi", String.valueOf((int)(requestInput.getScreenScale()*160)));
        postData.put("dt", requestInput.getDeviceTypeCode());

        // Login data

        JSONObject loginData = requestInput.getApplicationContext().getLoginData();
        // These keys are put into the JSONObject held by the ApplicationContext itself. Repeated
        // calls with the same context therefore overwrite them rather than adding more.
        try {
            loginData.put("bw", String.valueOf(requestInput.getBarcodeWidth()));
            loginData.put("bh", String.valueOf(requestInput.getBarcodeHeight()));
            loginData.put("sd", String.valueOf(requestInput.getScreenScale()));
            String barcodeHash = serverData.getScBarcodeHash();
            // The stored barcode hash is sent only when the last accepted reply provided one.
            if (barcodeHash != null) {
                loginData.put("barcodeHash", barcodeHash);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.put("part_login", loginData.toString());

        // MI data

        String uuidString = uuidWithPersistenceId(requestInput.getUuidPersistenceId());
        JSONObject mi = new JSONObject();
        try {
            mi.put("f", "upd");
            mi.put("uuid", uuidString);

            // Without previous server data, imgh and imgv are left out but part_mi is still sent as a dummy request to the backend.

            if (serverData != null && serverData.getMiImageVersion() != null) {
                if (serverData.getMiImageHash() != null) {
                    mi.put("imgh", serverData.getMiImageHash());
                }
                if (serverData.getMiImageVersion() !=null) {
                    mi.put("imgv", serverData.getMiImageVersion());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when the device info is unchanged and was sent less than 100 days ago; in
        // that case no info key is added.
        AppInfo appInfo = appInfoForServerWithInput(requestInput, requestInput.getApplicationContext().getUsername(), uuidString, serverData != null ? serverData.getMiInfoHash() : null, serverData != null ? serverData.getMiInfoDate() : null);
        JSONObject infoForServer = appInfo != null ? appInfo.getInfo() : null;
        if (infoForServer != null) {
            try {
                mi.put("info", infoForServer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            mi.put("bw", String.valueOf(requestInput.getBarcodeWidth()));
            mi.put("bh", String.valueOf(requestInput.getBarcodeHeight()));
            mi.put("sd", String.valueOf(requestInput.getScreenScale()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole MI object goes out as one JSON string field, like part_login.
        postData.put("part_mi", mi.toString());

        // Build post data string to send

        ArrayList<String> postDataComponents = new ArrayList<>();
        ArrayList<String> postDataComponentsEncoded = new ArrayList<>();
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String encodedValue = null;
            try {
                // If encoding fails, encodedValue stays null and the body carries key=null for
                // that field.
                encodedValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String component = key + "=" + value;
            String encodedComponent = key + "=" + encodedValue;
            postDataComponents.add(component);
            postDataComponentsEncoded.add(encodedComponent);
        }
        // For entries w=1080 and part_mi={...} this gives w=1080&part_mi=%7B... in HashMap order.
        String postDataString = TextUtils.join("&", postDataComponentsEncoded);

        // Build header field 'X-Pointer'

        Map<String,String> headers = new HashMap<>();
        // The signature covers the unencoded pairs after sorting, so the receiver must rebuild
        // them the same way from the decoded form fields.
        String pointerString = stringForPostDataComponents(postDataComponents, requestInput.getApplicationContext().getPointerString());
        headers.put("X-Pointer", pointerString);

        // Send request

        final AppInfo appInfoForServerFinal = appInfo;

        ServerRequest request = new ServerRequest(Request.Method.POST,
                requestInput.getApplicationContext().getUpdateUrl(),
                postDataString,
                headers,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject serverResponse) {

                        ServerData receivedServerData = new ServerData();
                        // The previous mServerData is passed in for parsing. Its info hash and
                        // date are then carried over by default.
                        receivedServerData.parseServerResponseData(serverResponse, mServerData);
                        receivedServerData.setMiInfoHash(mServerData.getMiInfoHash());
                        receivedServerData.setMiInfoDate(mServerData.getMiInfoDate());

                        // Only when the server reports a successful MI transfer and info was
                        // included do the new hash and date replace the old ones, which restarts
                        // the 100-day window.
                        if (receivedServerData.isMiTransferSuccessful() && appInfoForServerFinal != null) {
                            receivedServerData.setMiInfoHash(appInfoForServerFinal.getHashString());
                            receivedServerData.setMiInfoDate(appInfoForServerFinal.getDate());
                        }

                        // A failed login keeps the old state, unless the error reason is one of
                        // the four listed, which clears it through logout.
                        if (receivedServerData.isLoginSuccessful()) {
                            mServerData = receivedServerData;
                            storeServerData();
                        } else {
                            if ("AUTH".equals(receivedServerData.getErrorReason())
                                    || "AGB".equals(receivedServerData.getErrorReason())
                                    || "PENDING_ACTION_AGB".equals(receivedServerData.getErrorReason())
                                    || "PENDING_ACTION".equals(receivedServerData.getErrorReason())) {
                                logout();
                            }
                        }
                        // Cleared before notifying, so the listener may start the next request
                        // right away.
                        mRequestRunning = false;
                        if (listener != null) {
                            listener.updateView(mServerData);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures leave mServerData unchanged and report the current
                // state.
                mRequestRunning = false;
                if (listener != null) {
                    listener.updateView(mServerData);
                }
            }
        }
        );
        // Timeout of 10000 ms with one retry and a backoff multiplier of 1.0, so the retry also
        // waits 10 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mRequestQueue.add(request);
    }

    /**
     * json must not be null; sendRequestToServer checks the post data before calling this.
     */
    private void addDataToMapFromJson(HashMap<String, String> map, JSONObject json) {
        Iterator<String> itrKeys = json.keys();
        while (itrKeys.hasNext()) {
            String key = itrKeys.next();
            try {
                Object obj = json.get(key);
                if (obj instanceof String) {
                    map.put(key, (String)obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts the caller's list in place and joins it with &. It returns the Base64 HMAC-SHA256 of
     * that string, keyed by the pointer string, without line breaks. For example, w=1080, h=1920
     * and dt=x are signed as dt=x&h=1920&w=1080. Returns null if the algorithm is unavailable or
     * the key is rejected.
     */
    private String stringForPostDataComponents(ArrayList<String> postDataComponents, String pointerString) {
        Collections.sort(postDataComponents);
        String dataString = TextUtils.join("&", postDataComponents);
        String signature = null;
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(pointerString.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] macData = sha256_HMAC.doFinal(dataString.getBytes());
            signature = Base64.encodeToString(macData, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException|InvalidKeyException e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Builds app and device info and decides whether it must be sent. It is sent when the SHA-1 of
     * the info plus scid and uuid differs from the last transmitted hash, when no earlier send
     * date exists, or when the last send was at least 100 days ago. scid and uuid go into the hash
     * but not into the returned info.
     */
    private AppInfo appInfoForServerWithInput(ServerRequestInput input, String scid, String uuid, String lastSuccessfulTransmissionHash, Date lastSuccessfulTransmissionDate) {
        boolean needsTransmission = false;
        JSONObject info = new JSONObject();
        JSONObject infoForHash = null;
        String appVersion = null;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            JSONObject appInfo = new JSONObject();
            // Missing package info gives an empty version instead of a failure.
            appInfo.put("v", appVersion != null ? appVersion : "");
            appInfo.put("nm", "Supercard");
            appInfo.put("l", input.getApplicationContext().getLang());
            appInfo.put("dt", "");
            info.put("app", appInfo);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("osv", input.getSystemVersion());
            deviceInfo.put("osn", input.getSystemName());
            deviceInfo.put("l", Locale.getDefault().getLanguage());
            deviceInfo.put("nm", "");
            deviceInfo.put("md", input.getDeviceName());
            info.put("device", deviceInfo);
            // Copies info through its JSON text, so scid and uuid are added to the hash input
            // without changing the info sent to the server.
            infoForHash = new JSONObject(info.toString());
            infoForHash.put("scid", scid);
            infoForHash.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays empty if building the JSON failed; then only the date rule can trigger a send.
        String hashString = "";
        if (infoForHash != null) {
            hashString = base64SHA1(infoForHash.toString());
            if (hashString != null && !hashString.equals(lastSuccessfulTransmissionHash)) {
                needsTransmission = true;
            }
        }
        Date now = new Date();
        if (lastSuccessfulTransmissionDate != null) { // null means that mi info has never been sent
            double timeSinceLastTransmission = (double)(now.getTime() - lastSuccessfulTransmissionDate.getTime()) / 1000;
            // 86400 seconds a day times 100, so 99.5 days since the last send does not trigger a
            // send, while 100 days does.
            if (timeSinceLastTransmission >= 86400*100) {
                needsTransmission = true;
            }
        } else {
            needsTransmission = true;
        }
        if (needsTransmission) {
            AppInfo ai = new AppInfo();
            ai.setInfo(info);
            ai.setHashString(hashString);
            ai.setDate(now);
            return ai;
        }
        return null;
    }

    /**
     * Base64.DEFAULT appends a newline, which becomes part of the stored and compared hash.
     * Returns null on any failure.
     */
    public static String base64SHA1(String s) {
        String base64SHA1 = null;
        try{
            //Create an instance
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            //Update the digester with the specified byte array:
            digester.update(s.getBytes(StandardCharsets.UTF_8));
            //Encode string
            base64SHA1 = Base64.encodeToString(digester.digest(), Base64.DEFAULT);
        }catch(Exception e){
            e.printStackTrace();
        }
        return base64SHA1;
    }

    @SuppressLint("ApplySharedPref")
    private String uuidWithPersistenceId(String persistenceId) {
        SharedPreferences prefs = mContext.getSharedPreferences("SharedPrefsWidgetDataManager", Context.MODE_PRIVATE);
        String uuidString = prefs.getString(persistenceId, null);
        if (uuidString == null) {
            uuidString = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(persistenceId, uuidString);
            editor.commit();
        }
        return uuidString;
    }

    /**
     * Writes mServerData as JSON and replaces the whole file. Write errors are only logged, so the
     * in-memory state may then differ from the file.
     */
    private void storeServerData() {
        if (mServerData != null) {
            JSONObject serverDataJSON = mServerData.toJSONObject();
            if (serverDataJSON != null) {
                try (FileOutputStream outputStream = mContext.openFileOutput(serverDataFilename, Context.MODE_PRIVATE)) {
                    outputStream.write(serverDataJSON.toString().getBytes());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file into memory. A missing or unreadable file, or invalid JSON, leaves the
     * new default ServerData set at the end.
     */
    private void loadServerData() {
        String fileString = null;
        try (FileInputStream fileInputStream = mContext.openFileInput(serverDataFilename)) {
            ByteArrayOutputStream outputStreamBuffer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStreamBuffer.write(buffer, 0, bytesRead);
            }
            fileString = outputStreamBuffer.toString();
        } catch (IOException e) {
            // file is not present / cannot be opened
        }
        if (fileString != null) {
            try {
                JSONObject fileJSON = new JSONObject(fileString);
                ServerData serverData = new ServerData();
                serverData.fromJSONObject(fileJSON);
                mServerData = serverData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mServerData == null) {
            mServerData  = new ServerData();
        }
    }
}
