package com.renriria.sdk;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * An ad requested from the AdZone ad server for one ad unit, shown in a WebView.
 */
public abstract class AdRequest {

    private static final String TAG = "AdRequest";

    static final String USER_AGENT = "AdZone-Android/" + AdZone.getVersion();

    enum AdType {
        EXPANDABLE,
        INTERSTITIAL,
        REWARDED
    }

    WebView adView;
    String adUnitID;
    AdRequestListener adRequestListener;
    AdType adType = AdType.EXPANDABLE;
    AdZoneAdRequestState adRequestState = AdZoneAdRequestState.CREATED;
    String adZoneAdResponse;
    boolean validResponse = false;
    ImageView closeImageButton;

    private boolean backPressEnabled = false;

    AdRequest(WebView webViewObj, String adUnitId, AdRequestListener listener) {
        adView = webViewObj;
        adUnitID = adUnitId;
        adRequestListener = listener;

        Initialize();
    }

    /**
     * Shows the ad once it is ready.
     *
     * @return true if the ad is being shown
     */
    public abstract boolean Show();

    /**
     * Called once the ad server's response is in adZoneAdResponse.
     */
    protected abstract void renderAd();

    AdType getAdType() {
        return adType;
    }

    /**
     * Readies adView for the ad: JavaScript on, and a client that serves the injected scripts and
     * hands the page's messages to the message handlers.
     */
    void Initialize() {
        adView.getSettings().setJavaScriptEnabled(true);
        adView.setWebViewClient(new AdZoneWebViewClient(this));
    }

    /**
     * Asks the ad server for an ad for this ad unit and the device's advertising id.
     */
    void requestAd() {
        Resources resources = adView.getResources();
        String url = resources.getString(R.string.adZoneHost) + resources.getString(R.string.adZonePath)
                + "?adUnitId=" + Uri.encode(adUnitID) + "&idfa=" + Uri.encode(IDFA.get());

        NetworkConnector.getNetworkResponse(url, new NetworkConnector.NetworkResponseHandler() {
            @Override
            public void onComplete(boolean success, String responseText) {
                // A response that arrives after the request was cleared is dropped.
                if (adRequestState == AdZoneAdRequestState.CLEARED) {
                    return;
                }

                if (success && responseText != null) {
                    adZoneAdResponse = responseText;
                    validResponse = true;
                    renderAd();
                } else {
                    Log.d(TAG, AdZoneError.E_30403 + " No ad for " + adUnitID);
                    if (adRequestListener != null) {
                        adRequestListener.OnFailed(AdRequest.this, AdZoneError.E_30403);
                    }
                }
            }
        });
    }

    /**
     * Loads the ad's HTML with the ad host as base URL, so the page's script requests reach
     * ResourceHandler.
     */
    protected void Load(String adResponse) throws Exception {
        adView.loadDataWithBaseURL(adView.getResources().getString(R.string.adZoneHost),
                adResponse, "text/html", "UTF-8", null);
    }

    void changeState(AdZoneAdRequestState state) {
        Log.d(TAG, "State of " + adUnitID + ": " + adRequestState + " -> " + state);
        adRequestState = state;
    }

    /**
     * Blanks the view, pauses the web view timers when configured, and drops the listener.
     */
    public void clear() {
        changeState(AdZoneAdRequestState.CLEARED);

        if (adView != null) {
            adView.loadUrl(adView.getResources().getString(R.string.clearURLPath));

            if (AdZoneConfigurations.needToPauseWebviewTimersOnAdClose()) {
                adView.pauseTimers();
            }
        }

        adRequestListener = null;
    }

    void enableBackPress(boolean enable) {
        backPressEnabled = enable;
    }

    /**
     * A rewarded ad holds back until the user has been rewarded.
     */
    boolean isBackPressAllowed() {
        return adType != AdType.REWARDED || backPressEnabled;
    }

    /**
     * Tells the ad whether it can be seen.
     */
    void setVisibility(boolean visible) {
        Object tagObject = adView == null ? null : adView.getTag(R.id.FM_MRAIDHandler);

        if (tagObject instanceof MRAIDMessageHandler) {
            ((MRAIDMessageHandler) tagObject).bridge.setVisibility(visible);
        }
    }
}
