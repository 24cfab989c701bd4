package ch.coop.mdls.supercard.shakeandwin;

/**
 * A button of the shake-and-win views: its title and the event id a tap raises.
 */
public class ButtonModel {
    private final String title;
    private final String eventId;

    public ButtonModel(String title, String eventId) {
        this.title = title;
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getEventId() {
        return eventId;
    }
}
