/*
 * Sends messages that web content posts to the "log" handler into Android's Log, at info, warn,
 * debug or error level by command name. Each level reads its text from the "message" query
 * parameter, and the "*" entry logs the whole Uri of any other command. The ResourceHandler
 * overload of Register does nothing.
 */
package com.renriria.sdk;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/* package */class LogMessageHandler
{
    /**
     * Tag used for every line logged from web content.
     */
    private final static String TAG = "LOG";

    /* package */
    static void Register(MessageHandler messageHandler, WebView webViewObj)
    {
        // Maps command names to callbacks, and the bridge uses this map for the "log" handler
        // name.
        Map<String, Callback2> tmpLookup = new HashMap<String, Callback2>();

        tmpLookup.put("log", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                LogMessageHandler.onLogMessage(view, uri);
            }
        });

        tmpLookup.put("warn", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                LogMessageHandler.onWarnMessage(view, uri);
            }
        });

        tmpLookup.put("debug", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                LogMessageHandler.onDebugMessage(view, uri);
            }
        });

        tmpLookup.put("error", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri uri)
            {
                LogMessageHandler.onErrorMessage(view, uri);
            }
        });

        // Fallback for unknown log commands
        //
        tmpLookup.put("*", new Callback2<WebView, Uri>()
        {
            @Override
            public void callback(WebView view, Uri url)
            {
                LogMessageHandler.onFallbackMessage(view, url);
            }
        });

        // Registered under the handler name "log", so a message's command, such as "warn", picks
        // the callback.
        messageHandler.addHandler("log", tmpLookup);

    }

    /* package */
    static void Register(ResourceHandler resourceHandler)
    {

    }

    // Message Handling
    //
    @SuppressWarnings("UnusedParameters")
    private static void onLogMessage(WebView view, Uri url)
    {
        // A missing message parameter is logged as "null", since Log throws on a null message.
        Log.i(TAG, String.valueOf(url.getQueryParameter("message")));
    }

    @SuppressWarnings("UnusedParameters")
    private static void onWarnMessage(WebView view, Uri url)
    {
        // Same as onLogMessage but at warn level; debug and error below differ only in level.
        Log.w(TAG, String.valueOf(url.getQueryParameter("message")));
    }

    @SuppressWarnings("UnusedParameters")
    private static void onDebugMessage(WebView view, Uri url)
    {
        Log.d(TAG, String.valueOf(url.getQueryParameter("message")));
    }

    @SuppressWarnings("UnusedParameters")
    private static void onErrorMessage(WebView view, Uri url)
    {
        Log.e(TAG, String.valueOf(url.getQueryParameter("message")));
    }

    @SuppressWarnings("UnusedParameters")
    private static void onFallbackMessage(WebView view, Uri url)
    {
        // Logs the whole Uri, so the command name and all parameters show.
        Log.w(TAG, "Unknown Message: " + url.toString());
    }


}
