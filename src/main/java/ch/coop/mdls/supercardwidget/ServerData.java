/*
 * Holds the login and mobile-info results of one server response, filled either by parsing that
 * response or by restoring a stored JSON snapshot. parseServerResponseData walks the response's
 * parts array. For each login or mi part whose result is OK, it takes the new values and falls
 * back to the previous ServerData's value for any field the part omits. toJSONObject and
 * fromJSONObject round-trip the fields for storage, carrying byte arrays as Base64 text and the
 * info date as epoch milliseconds.
 */
package ch.coop.mdls.supercardwidget;

import android.util.Base64;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//
//  This object contains the data responded by the application server.
//
//  It also contains all the necessary methods to load and save its data to and from JSON.
//

public class ServerData implements Serializable {

    // Supercard Data
    private boolean loginSuccessful;
    private String errorReason;
    private String scidEmail;
    private String scCardNumber;
    private byte[] scBarcodeData;
    private String scBarcodeHash;

    // Mobile Info Data
    private boolean miTransferSuccessful;
    private int miStatus;
    private String miInfoHash;
    private Date miInfoDate;
    private String miImageHash;
    private String miImageVersion;
    private byte[] miImageData;

    public boolean isLoginSuccessful() {
        return loginSuccessful;
    }
    public void setLoginSuccessful(boolean loginSuccessful) {
        this.loginSuccessful = loginSuccessful;
    }
    public String getErrorReason() {
        return errorReason;
    }
    public String getScidEmail() {
        return scidEmail;
    }
    public String getScCardNumber() {
        return scCardNumber;
    }
    public byte[] getScBarcodeData() {
        return scBarcodeData;
    }
    public String getScBarcodeHash() {
        return scBarcodeHash;
    }
    public boolean isMiTransferSuccessful() {
        return miTransferSuccessful;
    }
    public int getMiStatus() {
        return miStatus;
    }
    public String getMiInfoHash() {
        return miInfoHash;
    }
    /**
     * miInfoHash and miInfoDate are the only mobile-info fields with setters;
     * parseServerResponseData never sets them, so they change only through these setters or
     * fromJSONObject.
     */
    public void setMiInfoHash(String miInfoHash) {
        this.miInfoHash = miInfoHash;
    }
    public Date getMiInfoDate() {
        return miInfoDate;
    }
    public void setMiInfoDate(Date miInfoDate) {
        this.miInfoDate = miInfoDate;
    }
    public String getMiImageHash() {
        return miImageHash;
    }
    public String getMiImageVersion() {
        return miImageVersion;
    }
    public byte[] getMiImageData() {
        return miImageData;
    }

    /**
     * Parses the server JSON response and stores the data in its object properties.
     * @param responseObject - the server JSON response
     * @param previousServerData - the previous ServerData
     */
    public void parseServerResponseData(JSONObject responseObject, ServerData previousServerData) {

        // Both flags start false, so a response that lacks a part, or whose part reports anything
        // but OK, counts as failed for that part.
        loginSuccessful = false;
        miTransferSuccessful = false;

        try {
            // Read all the required parts out of the server JSON response
            JSONArray parts = (JSONArray) responseObject.opt("parts");

            // Without a parts array both flags stay false and every other field keeps its current
            // value.
            if (parts != null) {
                // A non-object entry makes getJSONObject throw JSONException, ending the loop at
                // the catch below; parts handled before it keep their effect.
                for (int i = 0; i < parts.length(); i++) {
                    // Get the part
                    JSONObject part = parts.getJSONObject(i);

                    // The null fallbacks let a missing key be told apart from a present one, which
                    // drives the keep-previous choices below.
                    String partId = part.optString("partId", null);
                    JSONObject data = part.optJSONObject("data");

                    // login
                    if (partId != null && partId.equals("login") && data != null) {
                        String result = data.optString("result", null);

                        if (result != null) {
                            if (result.equals("OK")) {
                                loginSuccessful = true;
                                errorReason = null;

                                String scidEmailNew = data.optString("email", null);
                                if (scidEmailNew != null) {
                                    scidEmail = scidEmailNew;
                                } else {
                                    // previousServerData is read whenever an OK part omits a
                                    // field, so it must be non-null in that case. For example, an
                                    // OK login without an email keeps the email from the prior
                                    // snapshot.
                                    scidEmail = previousServerData.scidEmail;
                                }

                                String scCardNumberNew = data.optString("cardNumber", null);
                                if (scCardNumberNew != null) {
                                    scCardNumber = scCardNumberNew;
                                } else {
                                    scCardNumber = previousServerData.scCardNumber;
                                }

                                // Only the presence of the barcode object decides between a new
                                // image and the previous one; its data string is Base64-decoded.
                                JSONObject barcode = data.optJSONObject("barcode");
                                if (barcode != null) {
                                    scBarcodeData = imageDataFromString(barcode.optString("data"));
                                } else {
                                    scBarcodeData = previousServerData.scBarcodeData;
                                }

                                String scBarcodeHashNew = data.optString("barcodeHash", null);
                                if (scBarcodeHashNew != null) {
                                    scBarcodeHash = scBarcodeHashNew;
                                } else {
                                    scBarcodeHash = previousServerData.scBarcodeHash;
                                }

                            } else if (result.equals("NOK")) {
                                // NOK clears all card fields so no card from a prior login
                                // survives. Any other result value leaves them as they were,
                                // though loginSuccessful stays false from the reset above.
                                loginSuccessful = false;
                                errorReason = data.optString("reason");

                                scidEmail = null;
                                scCardNumber = null;
                                scBarcodeData = null;
                                scBarcodeHash = null;
                            }

                        }
                    }

                    // mi
                    else if (partId != null && partId.equals("mi") && data != null) {
                        // Unlike login, the mi part has no failure branch: a result other than OK
                        // leaves miStatus and the image fields untouched.
                        String result = data.optString("result", null);

                        if (result != null) {
                            if (result.equals("OK")) {

                                // optInt falls back to 0 when st is absent or not a number.
                                miTransferSuccessful = true;

                                // Mobile info status
                                miStatus = data.optInt("st");

                                String miImageHashNew = data.optString("imgh", null);
                                if (miImageHashNew != null) {
                                    miImageHash = miImageHashNew;
                                } else {
                                    miImageHash = previousServerData.miImageHash;
                                }

                                String miImageVersionNew = data.optString("imgv", null);
                                if (miImageVersionNew != null) {
                                    miImageVersion = miImageVersionNew;
                                } else {
                                    miImageVersion = previousServerData.miImageVersion;
                                }

                                // img carries the image as Base64 text; when it is absent, the
                                // previous image bytes are reused.
                                String imageDataString = data.optString("img", null);
                                if (imageDataString != null) {
                                    miImageData = imageDataFromString(imageDataString);
                                } else {
                                    miImageData = previousServerData.miImageData;
                                }

                            }
                        }
                    }

                }
            }

        } catch (JSONException e) {
            // A JSON error leaves the fields set before it in place, so the object may hold a mix
            // of new and earlier values.
            e.printStackTrace();
        }

    }

    private byte[] imageDataFromString(String imageDataString) {
        // Base64.DEFAULT decoding throws IllegalArgumentException on malformed text, which the
        // JSONException handler in the caller does not catch.
        return imageDataString != null ? Base64.decode(imageDataString, Base64.DEFAULT) : null;
    }

    /**
     * Convert this objects properties to a JSON object.
     */
    public JSONObject toJSONObject() {
        // org.json drops a key when put is given a null value, so null strings are simply absent.
        // The two byte arrays and the date are guarded because encoding them needs a non-null
        // value.
        JSONObject serverData = new JSONObject();

        try {
            serverData.put("loginSuccessful", loginSuccessful);
            serverData.put("errorReason", errorReason);
            serverData.put("scidEmail", scidEmail);
            serverData.put("scCardNumber", scCardNumber);
            if (scBarcodeData != null) {
                serverData.put("scBarcodeData", Base64.encodeToString(scBarcodeData, Base64.DEFAULT));
            }
            serverData.put("scBarcodeHash", scBarcodeHash);
            serverData.put("miStatus", miStatus);
            serverData.put("miInfoHash", miInfoHash);
            if (miInfoDate != null) {
                serverData.put("miInfoDate", miInfoDate.getTime());
            }
            serverData.put("miImageHash", miImageHash);
            serverData.put("miImageVersion", miImageVersion);
            if (miImageData != null) {
                serverData.put("miImageData", Base64.encodeToString(miImageData, Base64.DEFAULT));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return serverData;
    }

    /**
     * Parse a JSON object to populate this objects properties.
     */
    public void fromJSONObject(JSONObject serverData) {
        // optString and optLong return their defaults for absent keys, so a field stored as null
        // does not come back as null. For example, a missing miInfoDate becomes a Date at epoch
        // millisecond 0.
        loginSuccessful = serverData.optBoolean("loginSuccessful", false);
        errorReason = serverData.optString("errorReason");
        scidEmail = serverData.optString("scidEmail");
        scCardNumber = serverData.optString("scCardNumber");
        scBarcodeData = Base64.decode(serverData.optString("scBarcodeData"), Base64.DEFAULT);
        scBarcodeHash = serverData.optString("scBarcodeHash");
        miStatus = serverData.optInt("miStatus");
        miInfoHash = serverData.optString("miInfoHash");
        miInfoDate = new Date(serverData.optLong("miInfoDate"));
        miImageHash = serverData.optString("miImageHash");
        miImageVersion = serverData.optString("miImageVersion");
        miImageData = Base64.decode(serverData.optString("miImageData"), Base64.DEFAULT);
    }

}
