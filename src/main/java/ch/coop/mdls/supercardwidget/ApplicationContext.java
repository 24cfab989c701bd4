/*
 * Holds session settings read from one JSON object: login state, user name, language, update URL,
 * login and post payloads and a pointer string. DataManager reads them to build and sign a server
 * request.
 */
package ch.coop.mdls.supercardwidget;

import org.json.JSONObject;

public class ApplicationContext {

    private boolean isLoggedIn;
    private String username;
    private String lang;
    private String updateUrl;
    private JSONObject loginData;
    private JSONObject postData;
    private String pointerString;

    public ApplicationContext() {

    }

    /**
     * Every field is overwritten on each call. Missing keys give false for isLoggedIn and null for
     * the strings and objects, so callers must check for null.
     */
    public void parseApplicationContext(JSONObject applicationContext) {
        isLoggedIn = applicationContext.optBoolean("isLoggedIn", false);
        username = applicationContext.optString("u", null);
        lang = applicationContext.optString("lang", null);
        updateUrl = applicationContext.optString("updateUrl", null);
        loginData = applicationContext.optJSONObject("loginData");
        postData = applicationContext.optJSONObject("postData");
        pointerString = applicationContext.optString("pointerString", null);
    }

    // Getters

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public String getUsername() {
        return username;
    }

    public String getLang() {
        return lang;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public JSONObject getLoginData() {
        return loginData;
    }

    public JSONObject getPostData() {
        return postData;
    }

    public String getPointerString() {
        return pointerString;
    }
}
