/*
 * Serves bundled raw resources as JavaScript to a WebView in place of requests whose URL path has
 * been registered. Message handler classes add path-to-resource mappings, and optionally a
 * callback, through registerInjectionRequest while this handler is constructed. Both
 * createResponse overloads then look up the request's path and, on a match, open the raw resource
 * and wrap it as a text/javascript response. A null return tells the caller no substitution
 * applies.
 */
package com.renriria.sdk;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for intercepting WebView resource requests.
 * A request is intercepted if its URL path has an entry in the registry `injectionLookup`
 */
class ResourceHandler {

    private static final String TAG = "AdZoneResourceHandler";

    /**
     * Keyed by URL path alone, so host and query string do not affect matching; registering a path
     * again replaces its resource ID.
     */
    private Map<String,Integer> injectionLookup = new HashMap<String,Integer>();
    /**
     * Holds callbacks only for paths registered with a non-null event.
     */
    private Map<String, ValueCallback<WebView>> injectionEventLookup = new HashMap<String,ValueCallback<WebView>>();

    /**
     * Registrations run in this order, so when two handlers register the same path, the later
     * one's resource wins.
     */
    ResourceHandler() {
        LogMessageHandler.Register(this);
        FractionalMessageHandler.Register(this);
        MoPubMessageHandler.Register(this);
        MRAIDMessageHandler.Register(this);
    }

    WebResourceResponse createResponse(WebView webView, String url) {

        Uri myURI = Uri.parse(url);

        if (!this.injectionLookup.containsKey(myURI.getPath())) {
            return null;
        }
        else {
            return createJSResponse(webView,myURI.getPath());
        }

    }

    /**
     * Only reached after containsKey succeeded, so get(key) is non-null when unboxed. The callback
     * fires while the response is built, before the WebView reads any of the script data.
     */
    private WebResourceResponse createJSResponse(WebView webView, String key) {
        InputStream data = webView.getResources().openRawResource(this.injectionLookup.get(key));

        // if we have an injection event, call it afterward.
        if (this.injectionEventLookup.containsKey(key)) {
            ValueCallback<WebView> injectionEventLogic = this.injectionEventLookup.get(key);
            injectionEventLogic.onReceiveValue(webView);
        }
        return new WebResourceResponse("text/javascript", "UTF-8", data);
    }

    /**
     * Same lookup as the string overload, but the URI comes from the request object, which needs
     * API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    WebResourceResponse createResponse(WebView webView, WebResourceRequest request) {
        Uri myURI = request.getUrl();

        if (!injectionLookup.containsKey(myURI.getPath())) {
            return null;
        }
        else {
            return createJSResponse(webView, myURI.getPath());
        }
    }

    void registerInjectionRequest(String requestPath, int rawResourceDataID, ValueCallback<WebView> injectionEvent) {
        Log.v(TAG, "Adding injection target " + requestPath + " - " + rawResourceDataID);
        injectionLookup.put(requestPath, rawResourceDataID);

        // A null event leaves any callback registered earlier for this path in place.
        if (injectionEvent != null) {
            injectionEventLookup.put(requestPath, injectionEvent); }
    }
}
