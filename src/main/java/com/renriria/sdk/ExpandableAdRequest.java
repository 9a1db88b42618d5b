package com.renriria.sdk;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class ExpandableAdRequest extends AdRequest {

    private final static String TAG = "ExpandableAdRequest";

    /**
     * Initializes the AdRequest with the request details.
     *
     * @param target        - the WebView to present the AdRequest in.
     * @param adUnitId      - the ID of the AdUnit requested
     * @param listener      - the class that will receive AdRequest update events
     */
    ExpandableAdRequest(WebView target, String adUnitId, AdRequestListener listener) {
        super(target, adUnitId, listener);
        // Set after super() so it overrides any type the base constructor assigned.
        adType = AdType.EXPANDABLE;
    }

    @Override
    public boolean Show() {
        boolean success = false;

        // Only READYTOSHOW moves to SHOWN. In any other state, Show returns false and changes
        // nothing.
        if ((this.adView != null) && adRequestState == AdZoneAdRequestState.READYTOSHOW) {
            changeState(AdZoneAdRequestState.SHOWN);
            this.adView.setVisibility(View.VISIBLE);
            success = true;
        }

        return success;
    }

    @Override
    protected void renderAd() {
        try{
            this.Load(adZoneAdResponse);
            // Reached only if Load did not throw. On failure the state stays as it was and the
            // listener gets E_30402.
            changeState(AdZoneAdRequestState.READYTOSHOW);
        } catch (Exception ex) {
            Log.d(TAG, AdZoneError.E_30402 + " Failed to load ad, " + ex.getMessage());
            if (adRequestListener != null) {
                adRequestListener.OnFailed(this, AdZoneError.E_30402);
            }
        }
    }
}
