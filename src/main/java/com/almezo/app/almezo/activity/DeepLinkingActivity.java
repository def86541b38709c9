/*
 * Records the click under the notification id, then always starts MainActivity with the
 * handle-intent flag and finishes. It adds either the rate popup flag or the start screen flag
 * with the card id, depending on which boolean type extra is true.
 */
package com.almezo.app.almezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.EventTracker;
import app.base.core.util.constants.EventConstants;
import app.base.core.util.constants.ParamConstants;
import app.constants.OnboardingConfig;
import app.constants.RequestKeys;

/**
 * Opened by a tapped push: the play-store type shows the app's store page, the card type loads the
 * start page and hands it the card id, both through MainActivity.
 */
public final class DeepLinkingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        EventTracker.companion.trackPushClicked(intent.getStringExtra(ParamConstants.NOTIFICATION_ID));
        Intent next = new Intent(this, MainActivity.class);
        next.putExtra(RequestKeys.Companion.getShouldHandleIntentKey(), true);
        // The store extra is checked first, so an intent with both set opens the rate popup. With
        // neither set, MainActivity gets only the handle-intent flag.
        if (intent.getBooleanExtra(EventConstants.TYPE_LAUNCH_PLAY_STORE, false)) {
            next.putExtra(OnboardingConfig.Companion.getShowRatePopupKey(), true);
        } else if (intent.getBooleanExtra(EventConstants.TYPE_OPEN_CARD, false)) {
            next.putExtra(OnboardingConfig.Companion.getLoadStartScreenKey(), true);
            next.putExtra(RequestKeys.Companion.getPushDataKey(), intent.getStringExtra(ParamConstants.CARD_ID));
        }
        startActivity(next);
        finish();
    }
}
