package ch.coop.mdls.supercardwidget;

import org.json.JSONObject;

import java.util.Date;

/**
 * The mobile info to send to the server, with the hash and date that are stored once the server
 * has taken it.
 */
public class AppInfo {

    private JSONObject info;
    private String hashString;
    private Date date;

    public AppInfo() {

    }

    public JSONObject getInfo() {
        return info;
    }

    public void setInfo(JSONObject info) {
        this.info = info;
    }

    public String getHashString() {
        return hashString;
    }

    public void setHashString(String hashString) {
        this.hashString = hashString;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
