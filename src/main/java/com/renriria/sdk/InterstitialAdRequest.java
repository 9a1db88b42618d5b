/*
 * Interstitial form of AdRequest, in which loading and showing are split. renderAd only marks the
 * request READYTOSHOW and tells the listener it is loaded. Show then starts InterstitialActivity
 * with the ad unit id. The activity calls loadInterstitial with its own web view and close button,
 * and that method loads the stored response and marks the request SHOWN.
 */
package com.renriria.sdk;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class InterstitialAdRequest extends AdRequest
{
    private static final String TAG = "InterstitialAdRequest";

    InterstitialAdRequest(WebView webViewObj, String adUnitID,
                          AdRequestListener adRequestListener) {
        super(webViewObj, adUnitID, adRequestListener);

        adType = AdType.INTERSTITIAL;
    }


    @Override
    public boolean Show()
    {
        boolean show = false;

        // Show works only after a valid response has reached READYTOSHOW; otherwise the listener
        // gets E_30602 and false is returned.
        if (adView != null && validResponse && adRequestState == AdZoneAdRequestState.READYTOSHOW)
        {
            Intent interstitial = new Intent(adView.getContext(), InterstitialActivity.class);

            interstitial.putExtra(InterstitialActivity.INTENT_ADUNIT_KEY, adUnitID);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the view's context even when
            // that context is not an Activity.
            interstitial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            adView.getContext().startActivity(interstitial);

            show = true;
        }
        else
        {
            if (adRequestListener != null)
                adRequestListener.OnFailed(this, AdZoneError.E_30602);
        }

        return show;
    }

    @Override
    public void clear()
    {
        Log.d(TAG, "Clearing Interstitial Request");

        closeImageButton = null;

        super.clear();
    }

    @Override
    protected void renderAd()
    {
        // Rendering is deferred to the activity, so reaching this point only means the ad can be
        // shown.
        changeState(AdZoneAdRequestState.READYTOSHOW);

        if (adRequestListener != null)
            adRequestListener.OnLoaded(this);

    }

    void loadInterstitial(@NonNull WebView view, @NonNull ImageView closeButton) throws Exception
    {
        if (adView != null)
        {
            // The old view is blanked before it is dropped; FractionalMessageHandler ignores
            // about:blank page loads.
            adView.loadUrl("about:blank");

            adView = null;
        }

        adView = view;
        closeImageButton = closeButton;

        // Initialize runs against the new view, then the response saved during loading is loaded
        // into it.
        Initialize();
        Load(adZoneAdResponse);
        adView.setVisibility(View.VISIBLE);
        changeState(AdZoneAdRequestState.SHOWN);
    }

    @Override
    protected void Load(String adResponse) throws Exception
    {
        super.Load(adResponse);

        // A failure to set up the close button is only logged, so Load still completes.
        try
        {
            Object tagObject = adView.getTag(R.id.FM_MRAIDHandler);

            if (tagObject != null && tagObject instanceof MRAIDMessageHandler)
            {
                MRAIDMessageHandler mraidHandler = (MRAIDMessageHandler) tagObject;

                if (mraidHandler != null)
                {
                    mraidHandler.showCustomCloseButton();
                }
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, "Failed to configure close button for Interstitial, " + e.getMessage());
        }
    }
}
