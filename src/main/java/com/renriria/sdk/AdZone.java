package com.renriria.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entry point to initialize AdZone and request ads.
 */
public abstract class AdZone {

    /**
     * All state below is static, so it is shared by every caller in the process and persists
     * across calls to Start.
     */
    private static final String TAG = "AdZone";

    private static Boolean networkAvailable = false;
    private static Boolean idfaRetrieved = false;
    private static Boolean initializationFailed = false;
    private static Boolean resourcesValidated = false;
    private static InitializationListener initializationListener;
    /**
     * Keyed by the ad unit id's hashCode(), so ids with equal hash codes share one slot and the
     * newer request replaces the older.
     */
    private static SparseArray<AdRequest> adRequestMap = new SparseArray<AdRequest>();

    // Hide the Constructor
    AdZone(){}

    /**
     * Initialize AdZone and attach it to the given Application.
     * IDFA will be fetched from the device
     *
     * @param context  application
     * @param callback  InitializationListener to handle state changes
     * @param adZoneConfigurationMap  can be null. Configuration map for AdZone that can be used to set certain optional configurations
     */
    public static void Start(@NotNull Application context, @NonNull final InitializationListener callback, @Nullable Map<String, Object> adZoneConfigurationMap) {

        Log.v(TAG, "Initializing AdZone: v" + getVersion());
        Log.v(TAG, "Attaching to " + context);

        // A failed Start before this one does not hold this one back.
        initializationFailed = false;
        initializationListener = callback;

        // The IDFA result arrives through this callback and may come after Start has already
        // returned, even after a later Start, so the callback completes the latest start or
        // reports its failure.
        IDFA.init(context, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean success) {
                idfaRetrieved = success;
                if (success) {
                    checkToComplete(initializationListener);
                } else {
                    initializationListener.onFailure(AdZoneError.E_30000);
                }
            }
        });

        networkAvailable = isNetworkAvailable(context);

        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            Log.v(TAG, "Detected a tablet");
        } else {
            Log.v(TAG, "Detected a phone");
        }

        // if no internet connectivity fail instantly
        if (!networkAvailable) {
            Log.e(TAG, "No internet connection available.");
            initializationFailed = true;
            callback.onFailure(AdZoneError.E_30600);
        } else if (!ValidateResources(context.getResources())) {
            initializationFailed = true;
            callback.onFailure(AdZoneError.E_30102);
        } else {
            // Configuration is applied only on this path; on either failure the previous values
            // (default false) stay in effect.
            AdZoneConfigurations.initializeConfig(adZoneConfigurationMap);
            // This is reached only after network and resource checks pass; when the IDFA is not
            // in yet, its callback completes the start instead.
            checkToComplete(callback);
        }
    }

    /**
     * Request for Rewarded in the provided activity for the provided adUnit and listener for status updates.
     *
     * @param context  activity context
     * @param adUnitId - the unique Ad Unit ID for which a Rewarded ad is to be requested.
     * @param listener  listener for state change
     *
     * @return Rewarded Ad, if successful, otherwise null
     */
    public static AdRequest Rewarded(@NotNull final Context context, @NotNull String adUnitId, @Nullable RewardedAdRequestListener listener) {
        AdRequest request = null;

        if (context == null) {
            Log.e(TAG, AdZoneError.E_30400.toString() + " Empty context");
            if (listener != null) {
                listener.OnFailed(null, AdZoneError.E_30400);
            }
        } else if (!isNetworkAvailable(context)) {
            Log.e(TAG, AdZoneError.E_30600.toString());
            if (listener != null) {
                listener.OnFailed(null, AdZoneError.E_30600);
            }
        } else {
            // A fresh WebView is built for each full-screen request, unlike the banner sizes,
            // which reuse the caller's view.
            WebView webview = new WebView(context);
            // Any earlier request for the same ad unit is cleared before the new one is created,
            // so at most one request per id stays in the map.
            clearAdRequest(adUnitId);
            try {
                request = new RewardedAdRequest(webview, adUnitId, listener);
            } catch (UnsupportedOperationException exception) {
                if (listener != null) {
                    listener.OnFailed(null, AdZoneError.E_30401);
                }
                return null;
            }
            catch (Exception ex) {
                request = null;
                //Snag the exception so it doesn't fail the entire request
            }
            if ( request == null ) {
                if ( listener != null ) {
                    listener.OnFailed(null, AdZoneError.E_30402);
                }
            } else {
                // The request is stored before requestAd() so it can be found by id while loading.
                addToRequestMap(adUnitId, request);
                request.requestAd();
            }
        }

        return request;
    }

    /**
     * Request for Interstitial in the provided activity for the provided adUnit and listener for status updates.
     *
     * @param context  activity context
     * @param adUnitId - the unique Ad Unit ID for which a Interstital is to be requested.
     * @param listener  listener for state change
     *
     * @return Interstitial Ad, if successful, otherwise null
     */
    public static AdRequest Interstitial(@NotNull final Context context, @NotNull String adUnitId, @Nullable AdRequestListener listener) {
        AdRequest request = null;

        if (context == null) {
            Log.e(TAG, AdZoneError.E_30400.toString() + " Empty Webview");
            if ( listener != null ) {
                listener.OnFailed(null, AdZoneError.E_30400);
            }
        } else if ( !isNetworkAvailable(context) ) {
            Log.e(TAG, AdZoneError.E_30600.toString());
            if ( listener != null ) {
                listener.OnFailed(null, AdZoneError.E_30600);
            }
        } else {
            WebView webview = new WebView(context);
            // Same ordering as Rewarded: clear the old request, build the new one, then store it
            // before loading.
            clearAdRequest(adUnitId);
            try {
                request = new InterstitialAdRequest(webview, adUnitId, listener);
            } catch (UnsupportedOperationException exception) {
                if (listener != null) {
                    listener.OnFailed(null, AdZoneError.E_30401);
                }
                return null;
            }
            catch (Exception ex) {
                request = null;
                //Snag the exception so it doesn't fail the entire request
            }
            if ( request == null ) {
                if ( listener != null ) {
                    listener.OnFailed(null, AdZoneError.E_30402);
                }
            } else {
                addToRequestMap(adUnitId, request);
                request.requestAd();
            }
        }

        return request;
    }

    /**
     * Request for Banner Ad in the provided webview target for the provided adUnit and listener for status updates.
     *
     * @param target
     * @param adUnitId - the unique Ad Unit ID for which a Banner is to be requested.
     * @param listener - listener for state change
     *
     * @return the AdRequest, if successful, otherwise null
     */
    public static AdRequest Banner(@NotNull WebView target, @NotNull String adUnitId, @Nullable AdRequestListener listener){
        return DisplayNonInterstitial(AdSize.BANNER, target, adUnitId, listener);
    }

    /**
     * Request for MRect Ad in the provided webview target for the provided adUnit and listener for status updates.
     *
     * @param target
     * @param adUnitId - the unique Ad Unit ID for which a MRect is to be requested.
     * @param listener - listener for state change
     *
     * @return the AdRequest, if successful, otherwise null
     */
    public static AdRequest MRect(@NotNull WebView target, @NotNull String adUnitId, @Nullable AdRequestListener listener){
        return DisplayNonInterstitial(AdSize.MEDIUM_RECTANGLE, target, adUnitId, listener);
    }

    /**
     * Request for SkyScraper Ad in the provided webview target for the provided adUnit and listener for status updates.
     *
     * @param target
     * @param adUnitId - the unique Ad Unit ID for which a SkyScraper is to be requested.
     * @param listener - listener for state change
     *
     * @return the AdRequest, if successful, otherwise null
     */
    public static AdRequest SkyScraper(@NotNull WebView target, @NotNull String adUnitId, @Nullable AdRequestListener listener){
        return DisplayNonInterstitial(AdSize.WIDE_SKYSCRAPER, target, adUnitId, listener);
    }

    /**
     * Request for LeaderBoard Ad in the provided webview target for the provided adUnit and listener for status updates.
     *
     * @param target
     * @param adUnitId - the unique Ad Unit ID for which a LeaderBoard is to be requested.
     * @param listener - listener for state change
     *
     * @return the AdRequest, if successful, otherwise null
     */
    public static AdRequest Leaderboard(@NotNull WebView target, @NotNull String adUnitId, @Nullable AdRequestListener listener){
        return DisplayNonInterstitial(AdSize.LEADERBOARD, target, adUnitId, listener);
    }

    public static String getVersion() {
        return "1.0.4";
    }

    public static String getJSVersionString() {
        return FractionalMessageHandler.getJSVersionString();
    }

    /**
     * True only when an active network exists and reports connected. A null active network counts
     * as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shared path for all fixed-size banner formats. Unlike the full-screen requests, an empty ad
     * unit id is rejected here with E_30400.
     */
    private static AdRequest DisplayNonInterstitial(AdSize adSize, @NotNull WebView target, @NotNull String adUnitId, @Nullable AdRequestListener listener) {
        AdRequest request = null;

        if (target == null) {
            Log.e(TAG, AdZoneError.E_30400.toString() + " Empty Webview");
            if ( listener != null ) {
                listener.OnFailed(null, AdZoneError.E_30400);
            }
        } else if ( TextUtils.isEmpty(adUnitId) ) {
            Log.e(TAG, AdZoneError.E_30400.toString() + " Empty AdUnit Id");
            if ( listener != null ) {
                listener.OnFailed(null, AdZoneError.E_30400);
            }
        } else if ( !isNetworkAvailable(target.getContext()) ) {
            Log.e(TAG, AdZoneError.E_30600.toString());
            if ( listener != null ) {
                listener.OnFailed(null, AdZoneError.E_30600);
            }
        } else {
            clearAdRequest(adUnitId);
            // The target is resized before the request is built, so the ad loads into a view of
            // the final size.
            setWebViewSize(adSize, target);
            try {
                request = new ExpandableAdRequest(target, adUnitId, listener);
            } catch (UnsupportedOperationException exception) {
                if (listener != null) {
                    listener.OnFailed(null, AdZoneError.E_30401);
                }
                return null;
            }
            catch (Exception ex) {
                request = null;
                //Snag the exception so it doesn't fail the entire request
            }
            if ( request == null ) {
                if ( listener != null ) {
                    listener.OnFailed(null, AdZoneError.E_30402);
                }
            } else {
                addToRequestMap(adUnitId, request);
                request.requestAd();
            }
        }

        return request;
    }

    static synchronized AdRequest getAdRequest(@NonNull String key) {
        return adRequestMap.get(key.hashCode());
    }

    static synchronized void clearAdRequest(@NonNull String key) {
        try {
            // Failures while clearing are logged and swallowed, so a broken request never blocks a
            // new one for the same id.
            AdRequest tempAdRequest = adRequestMap.get(key.hashCode());
            if (tempAdRequest != null) {
                tempAdRequest.clear();
                adRequestMap.remove(key.hashCode());
            }
        }
        catch (Exception ex) {
            Log.d(TAG, "Failed to clear listener for ad unit " + key);
        }
    }

    public static synchronized void clearAllRequests(){
        if (adRequestMap.size() > 0) {
            // Each entry is cleared in its own try, so one failing clear() does not stop the rest;
            // the map is emptied afterwards regardless.
            for (int adIndex = 0; adIndex < adRequestMap.size(); adIndex++) {
                try {
                    AdRequest tempAdRequest = adRequestMap.valueAt(adIndex);
                    tempAdRequest.clear();
                } catch (Exception ex) {
                    Log.d(TAG, AdZoneError.E_30700.toString() + " Failed to clear ad request");
                }
            }
            adRequestMap.clear();
        }
    }

    private static synchronized void addToRequestMap(@NonNull String key, AdRequest request) {
        if ( request != null ) {
            adRequestMap.put(key.hashCode(), request);
        }
    }

    /**
     * Calls onSuccess only when all four flags hold at the time of the call. If they do not, this
     * method calls neither onSuccess nor onFailure.
     */
    private static void checkToComplete(InitializationListener finalCallback) {
        if (networkAvailable && idfaRetrieved && resourcesValidated && !initializationFailed) {
            finalCallback.onSuccess();
        }
    }

    private static void setWebViewSize(@Nullable AdSize adSize, @NotNull WebView wv) {

        ViewGroup.LayoutParams wvParams = wv.getLayoutParams();
        // A view without layout params gets RelativeLayout params filling the parent before any
        // size is applied.
        if (wvParams == null) {
            wvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (adSize != null) {
            // AdSize sizes are in dp; these calls convert them to pixels for the view's display
            // density.
            wvParams.width = adSize.getWidthInPixels(wv.getContext());
            wvParams.height = adSize.getHeightInPixels(wv.getContext());
        } else {
            wvParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wvParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        wv.setTag(R.id.FM_WebViewSize, adSize);
        wv.setLayoutParams(wvParams);
    }

    //ensure that all of the fundamental resources are valid prior to init
    private static boolean ValidateResources(Resources resources) {
        boolean retval = false;

        if (R.raw.mraid == 0 || R.raw.fm == 0 || R.raw.fm == R.raw.mraid) {
            Log.d(TAG, AdZoneError.E_30102 + " IDS Are Invalid");
        } else if (!isRawResourceValid(resources, R.raw.fm)
                || !isRawResourceValid(resources, R.raw.mraid)) {
            Log.d(TAG, AdZoneError.E_30102 + " Raw Resources Are Invalid");
        } else if ((resources.getString(R.string.adZoneHost).length() == 0)
                || (resources.getString(R.string.adZonePath).length() == 0)
                || (resources.getString(R.string.clearURLPath).length() == 0)) {
            Log.d(TAG, AdZoneError.E_30102 + " Strings Are Invalid");
        } else if (resources.getDrawable(R.drawable.close_button) == null) {
            Log.d(TAG, AdZoneError.E_30102 + " Close Button is Invalid");
        } else {
            retval = true;
            // Side effect read by checkToComplete; it is set only when every check passes.
            resourcesValidated = true;
        }

        return retval;
    }

    // A raw resource is valid when it opens; the stream is closed again at once.
    private static boolean isRawResourceValid(Resources resources, int id) {
        try (InputStream stream = resources.openRawResource(id)) {
            return true;
        } catch (Resources.NotFoundException | IOException exception) {
            return false;
        }
    }
}
