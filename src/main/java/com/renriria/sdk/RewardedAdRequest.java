package com.renriria.sdk;

import android.webkit.WebView;

public class RewardedAdRequest extends InterstitialAdRequest {
    private static final String TAG = "RewardedAdRequest";

    static final String JS_REWARDED = "(function () {\n" +
        "  var rewardAfter = 30; // seconds;\n" +
        "  \n" +
        "  console.log(\"Starting Rewarded timer.\");\n" +
        "  setTimeout(function () {\n" +
        "    var iframe = document.createElement(\"iframe\");\n" +
        "    \n" +
        "    iframe.src = \"fm://shouldRewardUser\";\n" +
        "    iframe.style.display = \"none\";\n" +
        "    \n" +
        "    document.body.appendChild(iframe);\n" +
        "    \n" +
        "    console.log(\"done\");\n" +
        "  }, 1000 * rewardAfter);\n" +
        "})();";

    RewardedAdRequest(WebView _webView, String _adUnitID, RewardedAdRequestListener _listener) {
        super(_webView, _adUnitID, _listener);
        // Set after super() so it replaces whatever the parent constructor assigned.
        adType = AdType.REWARDED;
    }

    @Override
    protected void Load(String _adResponse) throws Exception {
        super.Load(_adResponse);
    }
}
