/*
 * Shows an interstitial ad that was already loaded, in a full-screen activity. It starts with an
 * ad unit id in its intent, looks up the matching request through AdZone, and builds a layout of a
 * web view with a close button in the top-right corner. It then passes both to loadInterstitial.
 * If no request is found, or loading throws, the activity finishes; only the load failure is
 * reported to the listener. While it runs, the request decides whether the back key works and
 * receives the web view's visibility changes. onDestroy reports the collapse and clears the
 * request.
 */
package com.renriria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class InterstitialActivity extends Activity
{
    /**
     * InterstitialAdRequest.Show puts the ad unit id under this key before starting the activity.
     */
    public static final String INTENT_ADUNIT_KEY = "adUnitId";

    private final String TAG = "InterstitialActivity";
    /**
     * Id given to the root layout.
     */
    private int CONTAINER_ID = 100;
    private String adUnitId;

    private RelativeLayout mRelativeLayout;
    private RelativeLayout mFullScreenLayout;
    private InterstitialAdRequest instlRequest = null;
    private InterstitialWebView intstWebView;
    private ImageView closeButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Null when the intent carries no ad unit extra.
        adUnitId = getIntent().getStringExtra(INTENT_ADUNIT_KEY);

        if (adUnitId != null)
            instlRequest = (InterstitialAdRequest) AdZone.getAdRequest(adUnitId);

        if (instlRequest == null) {
            Log.d(TAG, AdZoneError.E_30501 + " Failed to show Interstitial, ad unit information " +
                    "missing");

            // No listener is told here, since there is no request to reach one through.
            closeInterstitial();
        } else  {
            // Must come before setContentInView, because Android allows requestWindowFeature only
            // before content is added.
            enforceFullScreen();
            setContentInView();
            try {
                // loadInterstitial puts this activity's web view and close button in place of the
                // request's earlier view.
                instlRequest.loadInterstitial(intstWebView, closeButtonView);
            } catch (Exception e) {
                Log.d(TAG,
                      AdZoneError.E_30501.toString() +
                        ", failed to render intertitial " + e.getMessage());

                    if (instlRequest != null && instlRequest.adRequestListener != null)
                        instlRequest.adRequestListener.OnFailed(instlRequest, AdZoneError.E_30501);

                    finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the views detaches the web view before the request is told of the collapse and
        // cleared.
        if (mRelativeLayout != null) {
            mRelativeLayout.removeAllViews();
        }

        if (mFullScreenLayout != null)
            mFullScreenLayout.removeAllViews();

        if (instlRequest != null) {
            if (instlRequest.adRequestListener != null)
                instlRequest.adRequestListener.OnCollapsed(instlRequest);

            // Runs after OnCollapsed, so the listener still sees the request before clear() resets
            // it.
            instlRequest.clear();
        }

        intstWebView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //restrict backpress for rewarded video
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // When the request disallows back, returning true consumes the key and the activity
            // stays open; FractionalMessageHandler.shouldRewardUser turns back on for rewarded
            // ads.
            if (instlRequest.isBackPressAllowed())
            {
                return super.onKeyDown(keyCode, event);
            }

            return  true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setContentInView()
    {
        Log.d(TAG, "Set content view for Interstitial");

        try {
                this.mRelativeLayout = new RelativeLayout(this);

                this.mRelativeLayout.setId(CONTAINER_ID);

                RelativeLayout.LayoutParams lpForRelativeLayout =
                                            new RelativeLayout.LayoutParams(
                                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                RelativeLayout.LayoutParams.MATCH_PARENT);

                mFullScreenLayout = new RelativeLayout(this);
                mFullScreenLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                                                              RelativeLayout.LayoutParams.MATCH_PARENT,
                                                              RelativeLayout.LayoutParams.MATCH_PARENT));

                // Null attributes, since the view is built in code and not inflated.
                intstWebView = new InterstitialWebView(this, null);

                mFullScreenLayout.addView(
                        intstWebView,
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));

                // Added after the web view, so the RelativeLayout draws the button above it.
                mFullScreenLayout.addView(createCloseButton());
                mFullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
                this.mRelativeLayout.addView(mFullScreenLayout);
                this.setContentView(this.mRelativeLayout, lpForRelativeLayout);
        }
        catch (Exception e)
            {
                Log.d(TAG, AdZoneError.E_30501.toString() +
                        " Failed to set screen size for Intestitial.");
            }
    }

    private void closeInterstitial()
    {
        // finish() leads to onDestroy, which reports OnCollapsed and clears the request.
        finish();
    }

    /***
     * By default interstitial occupies full screen, but this is not guaranteed. So remove
     * title bar and status bar and take the full screen.
     */
    private void enforceFullScreen()
    {
        Log.d(TAG, "Enforce full screen for Interstitial");

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow()
                    .addFlags(WindowManager
                            .LayoutParams
                            .FLAG_FULLSCREEN
                    );
        } catch (Exception e) {
            Log.d(TAG,
                  AdZoneError.E_30501.toString() +
                      " failed to disable title bar for interstitial");
        }
    }

    private ImageView createCloseButton()
    {
        // Builds the button once and returns the same view on any later call.
        if (closeButtonView != null)
            return  closeButtonView;

        closeButtonView = new ImageView(this);
        Resources res = closeButtonView.getResources();

        closeButtonView.setBackground(res.getDrawable(R.drawable.close_button));

        RelativeLayout.LayoutParams showOnRelativeLayoutParams =
                new RelativeLayout.LayoutParams((int)res.getDimension(R.dimen.closeButtonWidth),
                        (int)res.getDimension(R.dimen.closeButtonHeight));

        // The button is pinned to the top-right corner.
        showOnRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        showOnRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        closeButtonView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The parent is mFullScreenLayout; hiding it hides the ad and the button at once,
                // before the activity finishes.
                RelativeLayout parentLayout = (RelativeLayout) closeButtonView.getParent();

                if (parentLayout != null) {
                    parentLayout.setVisibility(View.GONE);
                }

                closeInterstitial();
            }
        });

        // One margin value from resources is used on all four sides of the button.
        int margin = (int) res.getDimension(R.dimen.closeButtonMargin);
        showOnRelativeLayoutParams.setMargins(margin, margin, margin, margin);
        closeButtonView.setLayoutParams(showOnRelativeLayoutParams);
        // Starts INVISIBLE, so it keeps its place in the layout but is not seen until something
        // makes it visible.
        closeButtonView.setVisibility(View.INVISIBLE);

        return closeButtonView;
    }

    /**
     * An inner class, not a static one, so it can reach the activity's instlRequest.
     */
    class InterstitialWebView extends WebView
    {
        public InterstitialWebView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        public void onVisibilityChanged(@NonNull View changedView, int visibility)
        {
            super.onVisibilityChanged(changedView, visibility);

            // Passes visibility to the request: VISIBLE gives true, and INVISIBLE or GONE gives
            // false.
            if (instlRequest != null)
            {
                if (visibility == View.VISIBLE)
                    instlRequest.setVisibility(true);
                else
                    instlRequest.setVisibility(false);
            }
        }
    }
}
