package ch.coop.mdls.supercard.shakeandwin;

import java.util.HashMap;

/**
 * Receives the shake-and-win views' events: an event id and its data.
 */
public interface ShakeAndWinDelegate {
    void event(String eventName, HashMap<String, Object> eventData);
}
