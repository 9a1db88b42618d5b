package com.renriria.sdk;

/**
 * Callers implement this to hear how an ad request goes.
 */
public interface AdRequestListener {
    void OnLoaded(AdRequest adRequest);

    void OnFailed(AdRequest adRequest, AdZoneError adZoneError);

    void OnCollapsed(AdRequest adRequest);
}
