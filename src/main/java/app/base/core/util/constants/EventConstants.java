/*
 * Only string constants for the three push types, with a private constructor so the class holds
 * values and is never instantiated.
 */
package app.base.core.util.constants;

/**
 * Push message types, the values of the payload's type key. The two that open
 * DeepLinkingActivity double as its boolean intent extras.
 */
public final class EventConstants {
    public static final String TYPE_OPEN_APP = "open_app";
    public static final String TYPE_LAUNCH_PLAY_STORE = "launch_play_store";
    public static final String TYPE_OPEN_CARD = "open_card";

    private EventConstants() {
    }
}
