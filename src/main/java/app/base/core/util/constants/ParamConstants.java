/*
 * Key names are read from RequestKeys when the class loads. The first group names fields in a
 * received push's data, the second the extras put on tap and delete intents, and the last the
 * token fields.
 */
package app.base.core.util.constants;

import app.constants.RequestKeys;

/**
 * Push payload keys, taken from RequestKeys, and the intent extras of notification taps and
 * dismissals.
 */
public final class ParamConstants {
    public static final String MESSAGE_TYPE = RequestKeys.Companion.getTypeKey();
    public static final String PUSH_TITLE = RequestKeys.Companion.getTitleKey();
    public static final String BODY = RequestKeys.Companion.getShortMessageKey();
    public static final String EXPANDED_TEXT = RequestKeys.Companion.getLongMessageKey();
    public static final String PUSH_NOTIFICATION_ID = RequestKeys.Companion.getIdKey();
    public static final String PUSH_CARD_ID = RequestKeys.Companion.getAppPkIdKey();
    public static final String PUSH_CARD_TITLE = RequestKeys.Companion.getCTitleKey();
    public static final String PLAY_STORE_URL = RequestKeys.Companion.getUrlKey();

    /**
     * NOTIFICATION_ID uses getIdAltKey, not the getIdKey behind PUSH_NOTIFICATION_ID.
     * DeepLinkingActivity and NotificationDismissReceiver both read the id through this one.
     */
    public static final String NOTIFICATION_ID = RequestKeys.Companion.getIdAltKey();
    /**
     * Same getter as PUSH_CARD_ID, so the card id keeps one key name in the payload and on the
     * intent.
     */
    public static final String CARD_ID = RequestKeys.Companion.getAppPkIdKey();
    public static final String TITLE = RequestKeys.Companion.getTitleUpperKey();
    public static final String FROM_NOTIFICATION = "fromNotification";

    public static final String TOKEN = RequestKeys.Companion.getPushTokenKey();
    public static final String DEVICE_TOKEN = RequestKeys.Companion.getDeviceTokenKey();

    private ParamConstants() {
    }
}
