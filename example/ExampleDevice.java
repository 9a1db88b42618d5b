import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renriria.sdk.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device for ExampleActivity under Robolectric (run by `mvn -q test -Pexample`); it is
 * not a test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleDevice {

    @Test
    public void play() throws InterruptedException {
        Robolectric.buildActivity(ExampleActivity.class).setup();

        // The advertising id and the ad arrive on other threads; the main looper hands them on.
        Intent shown = null;
        for (int i = 0; i < 1000 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (shown == null) {
            return;
        }

        ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        // InterstitialActivity's content: a container holding the web view and, above it, the close button.
        ViewGroup content = (ViewGroup) ((ViewGroup) ad.get().findViewById(100)).getChildAt(0);
        System.out.println(shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data);

        content.getChildAt(1).performClick();
        if (ad.get().isFinishing()) {
            ad.pause().stop().destroy();
        }
    }
}
