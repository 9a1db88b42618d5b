/*
 * Sends MRAID state into the page by building calls on the page's mraidbridge object and
 * evaluating them in the web view. Each setter returns what eval returns: true once the script is
 * handed to the web view, false only when there is no web view; it never reflects the script's own
 * result. The bridge keeps local copies of the last state and visibility. The placement type is
 * fixed when the bridge is built.
 */
package com.renriria.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/***
 * This class talks to the webkit and set the mraid objects as needed.
 */

/* package */
class MRAIDBridge

{
    /**
     * Placement type names; setPlacementType writes the same words as literals.
     */
    static final String PLACEMENT_TYPE_INST = "interstitial";
    static final String PLACEMENT_TYPE_NONINTS = "inline";

    private static final String TAG = "MRAIDBRIDGE";
    private final WebView view;
    /**
     * The last state passed to setState, kept in its original case.
     */
    private String state;
    private boolean interstitial;
    private boolean visibility = false;


    /**
     * evaluateJavascript exists from API 19 (KITKAT) on, hence TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @VisibleForTesting
    private boolean eval(String script)
    {
        boolean executedScript = false;

        if (view == null)
        {
            Log.v(TAG, AdZoneError.E_30604.toString() + " Failed to execute as webkit is empty.");
        } else
        {
            Log.v(TAG, "Executing " + script);

            // Evaluation is asynchronous, and the result is dropped.
            view.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value)
                        {
                            // Result is not used.
                        }
            });

            executedScript = true;
        }

        return executedScript;
    }

    // Escapes a value so it can be placed inside a quoted JavaScript string literal.
    private static String escapeForJs(String value)
    {
        // Null passes through, and string concatenation then writes the text "null" into the
        // script.
        if (value == null)
        {
            return null;
        }

        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    MRAIDBridge(WebView webViewObj, boolean isInterstitial)
    {
        view = webViewObj;
        interstitial = isInterstitial;
    }

    boolean setState(String updateState)
    {
        boolean status = false;

        // Null or empty states are ignored and return false without running any script.
        if (!(TextUtils.isEmpty(updateState)))
        {
            this.state = updateState;

            Log.d(TAG, "Setting State to " + updateState);

            // The state goes to the page in lower case; for example "Expanded" is sent as
            // 'expanded'.
            status = eval("mraidbridge.setState('" + updateState.toLowerCase() + "');");
        }

        return status;
    }

    boolean fireReady()
    {
        Log.d(TAG, "Firing ready event");

        return eval("mraidbridge.notifyReadyEvent();");
    }

    boolean setVisibility(boolean isVisible)
    {
        if ((view != null))
        {
            // The flag is kept only when a web view exists; without one, eval still runs and
            // returns false.
            visibility = isVisible;
        }

        Log.d(TAG, "visibility is set to " + isVisible);

        // The boolean becomes the bare JavaScript literal true or false.
        return eval("mraidbridge.setIsViewable(" + isVisible + ");");

    }

    boolean nativeCallComplete(String command)
    {
        boolean status = false;

        if (!(TextUtils.isEmpty(command)))
        {
            Log.d(TAG, "Completed native processing " + command);

            // The command is escaped and put in double quotes.
            status = eval("mraidbridge.nativeCallComplete(\"" + escapeForJs(command) + "\");");
        }

        return status;
    }

    boolean isVisible()
    {
        return visibility;
    }

    boolean setScreenSize(int width, int height)
    {
        return eval("mraidbridge.setScreenSize(" + width + "," + height + ");");
    }

    boolean setMaxSize(int width, int height)
    {
        return eval("mraidbridge.setMaxSize(" + width + "," + height + ");");
    }

    boolean notifySizeChangeEvent(int width, int height)
    {
        return eval("mraidbridge.notifySizeChangeEvent(" + width + "," + height + ");");
    }

    boolean notifyErrorEvent(String errorMsg, String action)
    {
        // Both strings are escaped, so a message such as it's fails becomes 'it\'s fails' in the
        // script.
        return eval("mraidbridge.notifyErrorEvent('" + escapeForJs(errorMsg) +
                "', '" + escapeForJs(action) + "');");
    }

    boolean setPlacementType()
    {
        return interstitial ? eval("mraidbridge.setPlacementType('interstitial');") :
                eval("mraidbridge.setPlacementType('inline');");
    }

    boolean setSizeChanges(int x, int y, int width, int height)
    {
        StringBuilder mraidList = new StringBuilder();

        // All five calls go in one evaluation; for example setSizeChanges(0,0,320,480) sets screen
        // and max size to 320x480, sets default and current position to 0,0,320,480, then fires
        // the size change event.
        mraidList.append("mraidbridge.setScreenSize(" + width + "," + height + ");")
                .append("mraidbridge.setMaxSize(" + width + "," + height + ");")
                .append("mraidbridge.setDefaultPosition(" + x + "," + y +
                        "," + width + "," + height + ");")
                .append("mraidbridge.setCurrentPosition(" + x + "," + y +
                        "," + width + "," + height + ");")
                .append("mraidbridge.notifySizeChangeEvent(" + width + "," + height + ");");

        return eval(mraidList.toString());
    }

    boolean setExpandSizeChanges(int x, int y, int width, int height)
    {
        StringBuilder mraidList = new StringBuilder();

        // Same as setSizeChanges but without setDefaultPosition, so the page keeps its earlier
        // default position while expanded.
        mraidList.append("mraidbridge.setScreenSize(" + width + "," + height + ");")
                .append("mraidbridge.setMaxSize(" + width + "," + height + ");")
                .append("mraidbridge.setCurrentPosition(" + x + "," + y +
                        "," + width + "," + height + ");")
                .append("mraidbridge.notifySizeChangeEvent(" + width + "," + height + ");");

        return eval(mraidList.toString());
    }

    boolean setCurrentAdPosition(int x, int y, int width, int height)
    {
        return eval("mraidbridge.setCurrentPosition(" + x + "," + y + "," + width + "," + height + ");");

    }

    boolean setDefaultAdPosition(int x, int y, int width, int height)
    {
        return eval("mraidbridge.setDefaultPosition(" + x + "," +
                                                        y + "," +
                                                        width + "," +
                                                        height + ");");
    }

    /**
     * Fixed at construction; setPlacementType reads the same flag.
     */
    boolean isInterstitial()
    {
        return interstitial;
    }
}
