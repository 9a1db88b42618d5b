package com.renriria.sdk;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches the page's messages, URLs such as log://warn?message=..., to the handler registered
 * under the URL's scheme; the command is the URL's host, and "*" catches any command not listed.
 */
/* package */ class MessageHandler
{
    private final Map<String, Map<String, Callback2>> handlers = new HashMap<String, Map<String, Callback2>>();
    private final List<Callback2<WebView, Uri>> onPageLoadedListeners = new ArrayList<Callback2<WebView, Uri>>();

    /* package */ MessageHandler(AdRequest adRequest)
    {
        LogMessageHandler.Register(this, adRequest.adView);
        FractionalMessageHandler.Register(this, adRequest);
        MRAIDMessageHandler.Register(this, adRequest);
    }

    /* package */ void addHandler(String handlerName, Map<String, Callback2> lookup)
    {
        handlers.put(handlerName, lookup);
    }

    /* package */ void addOnPageLoadedListener(Callback2<WebView, Uri> listener)
    {
        onPageLoadedListeners.add(listener);
    }

    /**
     * @return true when the URL was a message for a registered handler, false for a URL to load
     */
    @SuppressWarnings("unchecked")
    /* package */ boolean handleMessage(WebView view, Uri url)
    {
        Map<String, Callback2> lookup = handlers.get(url.getScheme());

        if (lookup == null)
        {
            return false;
        }

        Callback2 callback = lookup.containsKey(url.getHost()) ? lookup.get(url.getHost()) : lookup.get("*");

        if (callback != null)
        {
            callback.callback(view, url);
        }

        return true;
    }

    /* package */ void onPageLoaded(WebView view, Uri url)
    {
        for (Callback2<WebView, Uri> listener : onPageLoadedListeners)
        {
            listener.callback(view, url);
        }
    }
}
