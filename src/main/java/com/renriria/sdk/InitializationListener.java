package com.renriria.sdk;

/**
 * Callers implement this to learn whether AdZone initialization finished or failed.
 */
public interface InitializationListener
{
    /**
     * Callback to notify that the AdZone initialization has failed.
     * @param adZoneError Entity that holds error code and message if any error
     */
    void onFailure(AdZoneError adZoneError);

    /**
     * Callback to notify that the AdZone has completed the initialization.
     */
    void onSuccess();
}
