package com.renriria.sdk;

import android.util.Log;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 *
 * Class to query and read AdZone SDK configurations.
 *
 */

public class AdZoneConfigurations {

    /**
     * Option to specify whether WebTimers should be paused when ad is closed.
     * <BR>
     * In certain scenarios when an Ad is closed, associated WebViews can
     * continue running some GC related processes. Switching this to true can
     * pause those timers. Default value will be false.
     */
    public static final String SHOULD_PAUSE_WEBVIEWTIMERS_ON_ADCLOSE = "optimization.shouldPauseWebViewTimersOnAdClose";

    private static final String TAG = "AdZoneConfigurations";

    /**
     * Default false. It keeps the last value applied through initializeConfig.
     */
    private static boolean shouldPauseWebViewTimersOnAdclose = false;

    private AdZoneConfigurations() {
    }

    public static boolean needToPauseWebviewTimersOnAdClose() {
        return shouldPauseWebViewTimersOnAdclose;
    }

    static void initializeConfig(@Nullable Map<String, Object> adZoneConfigurationMap) {
        // A null map, or a map without the key, leaves the current setting unchanged.
        if (adZoneConfigurationMap != null) {
            setShouldPauseWebviewTimers(adZoneConfigurationMap.get(SHOULD_PAUSE_WEBVIEWTIMERS_ON_ADCLOSE));
        }
    }

    private static void setShouldPauseWebviewTimers(Object value) {
        // Only a Boolean value is applied. Strings such as "true" and other types are ignored
        // without any log.
        if (value != null && (value instanceof Boolean)) {
            Log.d(TAG, "AdZone configuration for " + SHOULD_PAUSE_WEBVIEWTIMERS_ON_ADCLOSE + " set to " + value);
            shouldPauseWebViewTimersOnAdclose = (Boolean) value;
        }
    }

}
