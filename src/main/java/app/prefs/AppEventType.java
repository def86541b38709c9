/*
 * Pairs each of two app events with a boxed numeric id and a name; only the id has a getter.
 */
package app.prefs;

public enum  AppEventType {
    INSTALLED(1l, "INSTALL"),
    OPENED(2l, "OPEN");

    private Long eventId;
    private String eventName;

    public final Long getId() {
        return eventId;
    }

    private AppEventType(Long eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }
}
