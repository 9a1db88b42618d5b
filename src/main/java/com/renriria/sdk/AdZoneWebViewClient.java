/*
 * Drives an ad WebView. URL navigations are offered to a MessageHandler bound to the owning
 * AdRequest, and resource loads are offered to a ResourceHandler. When a handler declines, the
 * stock WebViewClient behaviour applies. Each finished page other than about:blank is reported to
 * the MessageHandler after a short delay. That delayed report holds the WebView and the handler
 * weakly, so it is skipped if either has been collected by the time it runs.
 */
package com.renriria.sdk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

class AdZoneWebViewClient extends WebViewClient {

	private static final String TAG = "AdZoneWebViewClient";
	/**
	 * The page-loaded notice is posted this many milliseconds after onPageFinished, so it never
	 * arrives in the same call.
	 */
	private static final long PAGE_LOADED_DELAY_MILLISECONDS=100;
	
	private final MessageHandler messageHandler;
	private ResourceHandler resourceHandler;

	/**
	 * The client builds its own handlers, so messages from this WebView reach only the request
	 * passed in here.
	 */
	public AdZoneWebViewClient(AdRequest parent) {
		this.messageHandler = new MessageHandler(parent);
		this.resourceHandler = new ResourceHandler();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap bitmap) {
		super.onPageStarted(view, url, bitmap);
		Log.v(TAG, "Page Started - " + url);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String uri) {
		Uri url = Uri.parse(uri);
		Log.d(TAG, "URL Loading A: " + uri);
		boolean handled = messageHandler.handleMessage(view, url);
		return handled || super.shouldOverrideUrlLoading(view, uri);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		Uri uri = request.getUrl();
		Log.d(TAG, "URL Loading B: " + uri);

		boolean handled = messageHandler.handleMessage(view, uri);
		return handled || super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public void onPageFinished(WebView view, String urlString) {

		Uri url = Uri.parse(urlString);
		Log.v(TAG, "Page Loaded - " + url);

		// Blank pages are filtered out, so loading about:blank raises no page-loaded notice.
		if (!url.toString().equals("about:blank")) {
	    notifyOnDelay(view, url);
		}
	}

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = this.resourceHandler.createResponse(view, url);
        Log.d(TAG, "Should Intercept A: " + url);
        if (response == null) {
            response = super.shouldInterceptRequest(view, url);
        }

        return response;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse response = this.resourceHandler.createResponse(view, request);
        Log.d(TAG, "Should Intercept B: " + request.getUrl().toString());
		if (response == null) {
			response = super.shouldInterceptRequest(view, request);
		}
		return response;
	}

    /**
     * new Handler() binds to the calling thread's Looper. Because onPageFinished runs on the UI
     * thread, the runnable also runs there, after the delay.
     */
    private void notifyOnDelay(WebView wv, Uri url) {
        Log.d(TAG, "Notify message handlers " + url);
        boolean success =  new Handler().postDelayed(new WeakRunnable(this.messageHandler, wv, url), PAGE_LOADED_DELAY_MILLISECONDS);
        // postDelayed returns false when the Looper is quitting; in that case the page-loaded
        // notice is lost.
        if(!success) {
            Log.d(TAG, "Failed to notify message handlers ");
        }
    }

	/**
	 * Holds the WebView and its handler only weakly, so a pending post does not keep a destroyed
	 * WebView or its handler alive.
	 */
	private static final class WeakRunnable implements Runnable {

		private final WeakReference<MessageHandler> wMessageHandler;
		private final WeakReference<WebView> wWebView;
		private final Uri uri;

		protected WeakRunnable(MessageHandler messageHandler, WebView wvView, Uri uri) {
			wMessageHandler = new WeakReference<>(messageHandler);
			wWebView = new WeakReference<>(wvView);
			this.uri = uri;
		}

		@Override
		public void run() {
			MessageHandler messageHandler = wMessageHandler.get();
			WebView webView = wWebView.get();
			Log.d(TAG, "Validate message handler for Page loaded notification "+ uri);
			// Either weak reference may have been cleared before this runs, and then the notice is
			// dropped.
			if (webView != null && messageHandler != null) {
				Log.d(TAG, "Notify message handlers about Page load "+ uri);
				messageHandler.onPageLoaded(webView, uri);
			} else {
				Log.d(TAG, "Cannot notify message handlers on destroyed object");
			}
		}
	}
}
