/*
 * Routes messages that ad web content sends under the "fm" handler name to native code, and makes
 * the bundled fm.js script available to pages. Register(MessageHandler, AdRequest) builds a map
 * from command name to callback, and the bridge uses it for that handler name. The failLoad, nobid
 * and shouldRewardUser callbacks act on the AdRequest captured at registration. The version
 * callback writes a static string that every instance shares. The same Register also adds a
 * page-loaded listener that starts the rewarded timer script in rewarded requests' web views.
 */
package com.renriria.sdk;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/* package */ class FractionalMessageHandler
{
    private final static String TAG = "Fractional";

    /**
     * The bridge sends a message to this lookup only when the message names this handler key.
     */
    private final static String HANDLER_NAME = "fm";
    private final static String PARAM_ERROR = "error";

    /* package */ FractionalMessageHandler(@NonNull AdRequest _adRequest)
    {
        // Each handler keeps its own request, so a web view's messages act on its own ad.
        adRequest = _adRequest;
    }

    // Configuration - SDK Related Messages
    //
    /* package */ static void Register(ResourceHandler resourceHandler)
    {
        // Ties the "/fm.js" path to the bundled raw resource R.raw.fm through the resource
        // handler.
        resourceHandler.registerInjectionRequest("/fm.js", R.raw.fm, null);
    }

    /* package */
    static void Register(MessageHandler bridgeMessageHandler,
                         AdRequest _adRequest)
    {
        // Each registration builds its own instance, which the anonymous callbacks below close
        // over, so each web view's messages reach the request it was registered with.
        final FractionalMessageHandler nativeMessageHandler = new FractionalMessageHandler(_adRequest);

        // Keys are command names, and each value takes the web view and the message Uri.
        Map<String, Callback2> tmpLookup = new HashMap<String, Callback2>();

        // The version callback is static, so the last version reported by any web view replaces
        // the one before.
        tmpLookup.put("version", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                FractionalMessageHandler.onVersionMessage(view, uri);
            }
        });

        tmpLookup.put("failLoad", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                nativeMessageHandler.onFailLoadMessage(view, uri);
            }
        });


        tmpLookup.put("nobid", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                nativeMessageHandler.onNoBidMessage(view, uri);
            }
        });

        // The "*" key catches commands with no entry of their own.
        tmpLookup.put("*", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri url)
            {
                FractionalMessageHandler.onFallbackMessage(view, url);
            }
        });


        tmpLookup.put("shouldRewardUser", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri url)
            {
                nativeMessageHandler.shouldRewardUser(view, url);
            }
        });

        // Without a bridge, neither the command map nor the page-loaded listener is added.
        if (bridgeMessageHandler != null)
        {
            bridgeMessageHandler.addHandler(HANDLER_NAME, tmpLookup);
        }

        if (bridgeMessageHandler == null)
        {
            return;
        }

        // Runs for each page that finishes loading in a web view this bridge serves.
        bridgeMessageHandler.addOnPageLoadedListener(
                new Callback2<WebView, Uri>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void callback(WebView webViewObj, Uri urlOfPage) {
                        // Blank pages are skipped; loadInterstitial in InterstitialAdRequest loads
                        // about:blank into an old view, and that load must not start a timer.
                        if ((urlOfPage != null && urlOfPage.toString()
                                                        .equals("about:blank"))) {

                        } else if (nativeMessageHandler.adRequest.getAdType() == AdRequest.AdType.REWARDED) {

                            // evaluateJavascript needs API 19 (KITKAT), hence the RequiresApi
                            // annotation on this callback.
                            webViewObj.evaluateJavascript(RewardedAdRequest.JS_REWARDED, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.w(TAG, "Initiated rewarded video " +
                                                  "timer , value = " + s);
                                }
                            });
                        }
                    }
                }
        );
    }

    /* package */
    static String getJSVersionString()
    {
        // Stays null until some page sends a version message.
        return _JSVersionString;
    }

    private static String _JSVersionString;
    private final AdRequest adRequest;

    // Message Handling
    //
    @SuppressWarnings("UnusedParameters")
    private static void onVersionMessage(WebView view, Uri url)
    {
        // getQueryParameter returns null when versionString is absent, so such a message clears
        // the earlier value.
        _JSVersionString = url.getQueryParameter("versionString");
    }

    @SuppressWarnings("UnusedParameters")
    private void onFailLoadMessage(WebView view, Uri url)
    {
        Log.w(TAG, "Fail Load");

        if (adRequest != null && adRequest.adRequestListener != null)
        {
            // failLoad and nobid both report E_30401, so the listener cannot tell them apart.
            adRequest.adRequestListener.OnFailed(adRequest, AdZoneError.E_30401);
        }


    }


    @SuppressWarnings("UnusedParameters")
    private void onNoBidMessage(WebView view, Uri url)
    {
        Log.w(TAG, "Ad request failed");

        if (adRequest != null && adRequest.adRequestListener != null)
        {
            adRequest.adRequestListener.OnFailed(adRequest, AdZoneError.E_30401);
        }

    }

    @SuppressWarnings("UnusedParameters")
    private static void onFallbackMessage(WebView view, Uri url)
    {
        Log.w(TAG, "Unknown Message: " + url.toString());
    }


    @SuppressWarnings("UnusedParameters")
    private void shouldRewardUser(WebView view, Uri url)
    {
        // Messages are ignored unless this handler's request is rewarded. Back is enabled first, then
        // the listener is told, then the MRAID close runs.
        if (adRequest != null && adRequest.getAdType() == AdRequest.AdType.REWARDED)
        {
            adRequest.enableBackPress(true);

            if (adRequest.adRequestListener != null &&
                adRequest.adRequestListener instanceof RewardedAdRequestListener)
            {
                ((RewardedAdRequestListener) adRequest.adRequestListener).shouldRewardUser();
            }

            // The MRAID handler is found through the view tag R.id.FM_MRAIDHandler, the same
            // lookup InterstitialAdRequest.Load uses.
            Object tagObject = adRequest.adView.getTag(R.id.FM_MRAIDHandler);

            // The instanceof test also rejects null, so a view with no MRAID handler is simply not
            // closed.
            if (tagObject != null && tagObject instanceof MRAIDMessageHandler)
            {
                MRAIDMessageHandler mraidHandler = (MRAIDMessageHandler)tagObject;

                mraidHandler.handleCustomClose();
            }
        }
    }

}
