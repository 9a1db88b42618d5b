/*
 * Binds one ad's web view to MRAID. The first Register serves the mraid.js script. The second
 * builds a handler for each AdRequest, tags the view with it, and maps the page's close and expand
 * commands; any other command gets an error event. When a page loads whose URL is null or not
 * about:blank, the handler sends the placement type, the default size, the default state and the
 * ready event. Expand and close then move the state between DEFAULT and EXPANDED, resizing the
 * view's layout params and reporting each step through the bridge.
 */
package com.renriria.sdk;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries out the page's mraid:// commands for one ad view and keeps the ad's MRAID state,
 * talking to the page through an MRAIDBridge.
 */
/* package */ class MRAIDMessageHandler
{
    private final static String TAG = "MRAID";

    private final static String HANDLER_NAME = "mraid";

    private final AdRequest adRequest;
    private final WebView view;
    /* package */ final MRAIDBridge bridge;
    /**
     * Leaves LOADING only when a page load is reported. Expand needs DEFAULT, and closing a banner
     * needs EXPANDED.
     */
    private EMRAIDState state = EMRAIDState.LOADING;
    // The view's layout size in pixels before it was expanded.
    private int defaultWidth;
    /**
     * Expand saves whatever the layout params held, which may be a negative constant such as
     * MATCH_PARENT. Close writes it back.
     */
    private int defaultHeight;

    private MRAIDMessageHandler(@NonNull AdRequest _adRequest)
    {
        adRequest = _adRequest;
        view = _adRequest.adView;
        // The bridge counts every ad type other than EXPANDABLE as interstitial, so a rewarded ad
        // takes the interstitial paths too.
        bridge = new MRAIDBridge(view, _adRequest.getAdType() != AdRequest.AdType.EXPANDABLE);
    }

    /* package */ static void Register(ResourceHandler resourceHandler)
    {
        // Lets the page's request for /mraid.js be answered from the raw mraid resource.
        resourceHandler.registerInjectionRequest("/mraid.js", R.raw.mraid, null);
    }

    /* package */
    static void Register(MessageHandler bridgeMessageHandler, AdRequest _adRequest)
    {
        final MRAIDMessageHandler mraidHandler = new MRAIDMessageHandler(_adRequest);

        // AdRequest.setVisibility finds this handler through the tag. Registering again for the
        // same view replaces it.
        mraidHandler.view.setTag(R.id.FM_MRAIDHandler, mraidHandler);

        Map<String, Callback2> tmpLookup = new HashMap<String, Callback2>();

        tmpLookup.put("close", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                mraidHandler.onCloseMessage();
            }
        });

        tmpLookup.put("expand", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                mraidHandler.onExpandMessage();
            }
        });

        tmpLookup.put("*", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                mraidHandler.bridge.notifyErrorEvent("Unsupported command", uri.getHost());
            }
        });

        bridgeMessageHandler.addHandler(HANDLER_NAME, tmpLookup);

        bridgeMessageHandler.addOnPageLoadedListener(new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView webViewObj, Uri urlOfPage)
            {
                // A finished about:blank load is not taken as the ad's page, so the ready sequence
                // is not sent for it.
                if (urlOfPage == null || !urlOfPage.toString().equals("about:blank"))
                {
                    mraidHandler.onPageLoaded();
                }
            }
        });
    }

    /**
     * Shows the close button, unless the ad may not be left yet (a rewarded ad before its reward).
     */
    /* package */ void showCustomCloseButton()
    {
        if (adRequest.closeImageButton != null && adRequest.isBackPressAllowed())
        {
            adRequest.closeImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the full-screen ad the way its close button does.
     */
    /* package */ void handleCustomClose()
    {
        if (adRequest.closeImageButton != null)
        {
            adRequest.closeImageButton.performClick();
        }
    }

    private void onPageLoaded()
    {
        // Placement and size are sent before the state change and the ready event, so both are set
        // by the time ready fires.
        bridge.setPlacementType();
        sendDefaultSize();
        changeState(EMRAIDState.DEFAULT);
        bridge.fireReady();
    }

    private void onCloseMessage()
    {
        // A full-screen ad closes through its close button. A rewarded ad that has not yet given
        // its reward falls through to the error branch.
        if (bridge.isInterstitial() && adRequest.isBackPressAllowed())
        {
            handleCustomClose();
        }
        else if (!bridge.isInterstitial() && state == EMRAIDState.EXPANDED)
        {
            // A banner collapses only from EXPANDED. Its saved layout size is restored and sent
            // again in dp before the state returns to DEFAULT and the listener hears OnCollapsed.
            ViewGroup.LayoutParams params = view.getLayoutParams();

            params.width = defaultWidth;
            params.height = defaultHeight;
            view.setLayoutParams(params);
            sendDefaultSize();
            changeState(EMRAIDState.DEFAULT);

            if (adRequest.adRequestListener != null)
            {
                adRequest.adRequestListener.OnCollapsed(adRequest);
            }
        }
        else
        {
            bridge.notifyErrorEvent("The ad can't close in state " + state, "close");
            // The page gets the error, and no nativeCallComplete follows for close.
            return;
        }

        bridge.nativeCallComplete("close");
    }

    private void onExpandMessage()
    {
        // Only an inline ad in DEFAULT can expand. An interstitial, or an ad that is EXPANDED or
        // still LOADING, gets an error event.
        if (bridge.isInterstitial() || state != EMRAIDState.DEFAULT)
        {
            bridge.notifyErrorEvent("The ad can't expand in state " + state, "expand");
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Saved before they are overwritten, so that close can put the banner back.
        defaultWidth = params.width;
        defaultHeight = params.height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();

        // Reports the whole screen in dp from the origin. For example, 1080x1920 px at density 3
        // is sent as 360x640.
        bridge.setExpandSizeChanges(0, 0, toDp(metrics.widthPixels), toDp(metrics.heightPixels));
        changeState(EMRAIDState.EXPANDED);
        bridge.nativeCallComplete("expand");
    }

    /**
     * Tells the ad its position and size in dp: the view's layout size, or the screen's for a view
     * that fills its parent.
     */
    private void sendDefaultSize()
    {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        // A width of zero or less is a layout constant, not a size, so the screen's width is used
        // instead. A width of 960 px at density 3 is sent as 320.
        int width = (params != null && params.width > 0) ? params.width : metrics.widthPixels;
        int height = (params != null && params.height > 0) ? params.height : metrics.heightPixels;

        bridge.setSizeChanges(toDp(location[0]), toDp(location[1]), toDp(width), toDp(height));
    }

    private int toDp(int pixels)
    {
        // Divides as a float and rounds to the nearest dp. For example, 151 px at density 2 is
        // 75.5, which is sent as 76.
        return Math.round(pixels / view.getResources().getDisplayMetrics().density);
    }

    private void changeState(EMRAIDState newState)
    {
        Log.d(TAG, "MRAID state " + state + " -> " + newState);
        state = newState;
        // Keeps the native state and the page's copy in step. The page gets the enum's toString
        // text.
        bridge.setState(newState.toString());
    }
}
