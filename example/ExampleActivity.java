/*
 * Drives one interstitial from start to finish. onCreate starts the SDK with this activity as its
 * initialization listener. The success callback then requests an interstitial, with the same
 * activity as its ad listener. The loaded callback shows the ad. Every callback prints what it
 * heard.
 */
import android.app.Activity;
import android.os.Bundle;

import com.renriria.sdk.AdRequest;
import com.renriria.sdk.AdRequestListener;
import com.renriria.sdk.AdZone;
import com.renriria.sdk.AdZoneError;
import com.renriria.sdk.InitializationListener;

/**
 * What an app does with the SDK: starts it, asks for an interstitial, shows it once loaded, and
 * prints each callback it hears.
 */
public class ExampleActivity extends Activity implements InitializationListener, AdRequestListener {

    /**
     * Has to match an ad unit that the ad server knows, or the request ends in OnFailed.
     */
    static final String AD_UNIT_ID = "interstitial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdZone.Start(getApplication(), this, null);
    }

    @Override
    public void onSuccess() {
        System.out.println("Start: onSuccess");
        // The ad is requested only after start succeeds. It is not requested in onCreate.
        AdZone.Interstitial(this, AD_UNIT_ID, this);
    }

    @Override
    public void onFailure(AdZoneError adZoneError) {
        System.out.println("Start: onFailure " + adZoneError);
    }

    @Override
    public void OnLoaded(AdRequest adRequest) {
        System.out.println("OnLoaded");
        adRequest.Show();
    }

    @Override
    public void OnFailed(AdRequest adRequest, AdZoneError adZoneError) {
        System.out.println("OnFailed " + adZoneError);
    }

    @Override
    public void OnCollapsed(AdRequest adRequest) {
        System.out.println("OnCollapsed");
    }
}
