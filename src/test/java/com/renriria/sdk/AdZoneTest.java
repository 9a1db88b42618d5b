/*
 * Runs the SDK under Robolectric against a stub ad server in its own process. setUp starts the
 * server on the ad host's port when none is alive, and waits until it accepts connections. Tests
 * use the public calls and then play the page by calling the web view client directly: they send
 * message URLs, report page loads and intercept requests. A recording shadow keeps every evaluated
 * script and any pauseTimers call. Events collects callbacks, and its await pumps the main looper
 * until something arrives.
 */
package com.renriria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * RecordingWebView stands in for the web view shadow in every test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdZoneTest.RecordingWebView.class)
public class AdZoneTest {

    /** Keeps every script a web view evaluates, and whether its timers were paused. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Kept in the order the scripts were evaluated. lastScript reads the end of the list, and
         * the interstitial MRAID test reads the last four.
         */
        final List<String> scripts = new ArrayList<>();
        boolean timersPaused;

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Still calls the normal shadow, so its behaviour is kept.
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        protected void pauseTimers() {
            // Only records the call and does not call the superclass.
            timersPaused = true;
        }
    }

    /** Hears everything the SDK tells an app. */
    static class Events implements RewardedAdRequestListener, InitializationListener {
        /**
         * Each callback adds one string. Errors appear in AdZoneError's string form, for example
         * failed 30403.
         */
        final List<String> seen = new ArrayList<>();

        public void OnLoaded(AdRequest request) { seen.add("loaded"); }
        public void OnFailed(AdRequest request, AdZoneError error) { seen.add("failed " + error); }
        public void OnCollapsed(AdRequest request) { seen.add("collapsed"); }
        public void shouldRewardUser() { seen.add("reward"); }
        public void onFailure(AdZoneError error) { seen.add("start failed " + error); }
        public void onSuccess() { seen.add("started"); }

        String await() throws InterruptedException {
            // Gives up without error after 1000 rounds of 10 ms, about ten seconds. A missing
            // callback then shows up as a failed comparison with [] rather than a hang.
            idleUntil(() -> !seen.isEmpty());
            String heard = seen.toString();
            // Cleared so that the next await sees only later callbacks.
            seen.clear();
            return heard;
        }
    }

    /**
     * Static, so one server process serves every test in the class. The instance fields are set
     * again for each test.
     */
    private static Process adServer;
    private Application app;
    private String host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = app.getString(R.string.adZoneHost);
        if (adServer == null || !adServer.isAlive()) {
            // The port is read from the adZoneHost string, so the server and the SDK agree on it.
            int port = Uri.parse(host).getPort();
            // Runs the stub server as a Java source file. It is given the port and the three unit
            // names the tests use, and its output goes to target/ad-server.log.
            adServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java",
                    String.valueOf(port), "interstitial", "rewarded", "banner")
                    .redirectErrorStream(true).redirectOutput(new File("target/ad-server.log")).start();
            // Tries to connect until the server listens, sleeping 100 ms between tries. After
            // about 30 seconds it rethrows the last connection error.
            for (int tries = 0; ; tries++) {
                try (Socket ignored = new Socket("localhost", port)) {
                    break;
                } catch (IOException notYet) {
                    if (tries > 300) throw notYet;
                    Thread.sleep(100);
                }
            }
        }
    }

    @AfterClass
    public static void stopAdServer() {
        // Stops whichever server process is current. That includes one that setUp started again
        // after a test stopped the first.
        adServer.destroy();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Work posted from background threads runs only when the main looper is idled, so each
        // round idles it before checking again.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static RecordingWebView shadow(WebView view) {
        return Shadow.extract(view);
    }

    static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /** The page sends a message to native. */
    static boolean send(WebView view, String url) {
        // True when a message handler took the URL, false when the web view should load it.
        return client(view).shouldOverrideUrlLoading(view, url);
    }

    void pageLoaded(WebView view) {
        // Reports the ad host as the finished page, not about:blank, so the MRAID ready sequence
        // runs. It then idles 100 ms of looper time so posted work runs.
        client(view).onPageFinished(view, host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String page(WebView view) throws InterruptedException {
        // Waits until the ad's HTML has gone through loadDataWithBaseURL.
        idleUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    static String lastScript(WebView view) {
        List<String> scripts = shadow(view).scripts;
        // Throws if no script has been evaluated yet.
        return scripts.get(scripts.size() - 1);
    }

    /** Waits for the full-screen ad, shows it and opens the activity that Show() started. */
    ActivityController<InterstitialActivity> show(AdRequest request, Events events) throws InterruptedException {
        // Show can return true only after the ad has loaded. Its started intent is turned into a
        // running activity here.
        assertEquals("[loaded]", events.await());
        assertTrue(request.Show());
        return Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Starts the SDK and waits for the advertising id, which a test's end would otherwise drop. */
    void start() throws InterruptedException {
        Events events = new Events();
        // Turns on pausing the web view timers when an ad closes, which the clearing test checks.
        AdZone.Start(app, events,
                Collections.singletonMap(AdZoneConfigurations.SHOULD_PAUSE_WEBVIEWTIMERS_ON_ADCLOSE, (Object) true));
        assertEquals("[started]", events.await());
    }

    @Test
    public void startSucceedsOnceTheAdvertisingIdIsInAndAppliesTheConfiguration() throws Exception {
        start();
        assertTrue(IDFA.isInitialized());
        assertNotEquals("00000000-0000-0000-0000-000000000000", IDFA.get());
        // The configuration map passed by start() took effect.
        assertTrue(AdZoneConfigurations.needToPauseWebviewTimersOnAdClose());
    }

    @Test
    public void startFailsWithInvalidResourcesOrOfflineAndSucceedsWhenRetriedOnline() throws Exception {
        // The advertising id is fetched anew, so it is still on its way when Start is retried.
        for (Field known : new Field[] {IDFA.class.getDeclaredField("initialized"),
                AdZone.class.getDeclaredField("idfaRetrieved")}) {
            known.setAccessible(true);
            known.set(null, false);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        assertTrue(AdZone.isNetworkAvailable(app));
        // With no active network, isNetworkAvailable is false. Start reports 30600 at once, as
        // seen is read without await.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AdZone.isNetworkAvailable(app));
        Events offline = new Events();
        AdZone.Start(app, offline, null);
        assertEquals("[start failed 30600]", offline.seen.toString());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        start();
        // The offline listener hears nothing from the later, successful start.
        assertEquals("[start failed 30600]", offline.seen.toString());

        // An Application whose getString answers every id alike, so Start's resource check fails
        // with 30102.
        Application noStrings = new Application() {
            {
                // attachBaseContext in an initializer gives this Application the real context.
                attachBaseContext(app);
            }

            @Override
            public Resources getResources() {
                Resources real = super.getResources();
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "";
                    }
                };
            }
        };
        Events events = new Events();
        AdZone.Start(noStrings, events, null);
        assertEquals("[start failed 30102]", events.await());
    }

    @Test
    public void interstitialShowsInItsActivityAndClosesWithItsButton() throws Exception {
        Events events = new Events();
        AdRequest request = AdZone.Interstitial(app, "interstitial", events);
        ActivityController<InterstitialActivity> activity = show(request, events);
        WebView view = request.adView;
        assertTrue(page(view).contains("Ad for interstitial"));
        // The SDK creates the interstitial's web view itself as InterstitialActivity's own
        // subclass.
        assertTrue(view instanceof InterstitialActivity.InterstitialWebView);
        assertEquals(View.VISIBLE, request.closeImageButton.getVisibility());

        // After the close click the activity is finishing. The collapsed callback, the blanked
        // view and the dropped listener are checked after destroy.
        request.closeImageButton.performClick();
        assertTrue(activity.get().isFinishing());
        activity.destroy();
        assertEquals("[collapsed]", events.await());
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        assertNull(request.adRequestListener);
    }

    @Test
    public void mraidTellsAShownInterstitialAboutItselfAndClosesIt() throws Exception {
        Events events = new Events();
        AdRequest request = AdZone.Interstitial(app, "interstitial", events);
        ActivityController<InterstitialActivity> activity = show(request, events);
        WebView view = request.adView;

        // The expected numbers are the test display's full size in dp, since an interstitial's
        // view fills its parent.
        pageLoaded(view);
        List<String> scripts = shadow(view).scripts;
        assertEquals(Arrays.asList("mraidbridge.setPlacementType('interstitial');",
                "mraidbridge.setScreenSize(320,470);mraidbridge.setMaxSize(320,470);"
                        + "mraidbridge.setDefaultPosition(0,0,320,470);mraidbridge.setCurrentPosition(0,0,320,470);"
                        + "mraidbridge.notifySizeChangeEvent(320,470);",
                "mraidbridge.setState('default');",
                "mraidbridge.notifyReadyEvent();"), scripts.subList(scripts.size() - 4, scripts.size()));

        // Hiding the view is enough for the page to be told it cannot be seen.
        view.setVisibility(View.INVISIBLE);
        assertEquals("mraidbridge.setIsViewable(false);", lastScript(view));
        // resize is not a listed command, so the * entry answers it and send still returns true.
        assertTrue(send(view, "mraid://resize"));
        assertEquals("mraidbridge.notifyErrorEvent('Unsupported command', 'resize');", lastScript(view));

        // An interstitial close clicks the close button and then confirms the call to the page.
        send(view, "mraid://close");
        assertEquals("mraidbridge.nativeCallComplete(\"close\");", lastScript(view));
        assertTrue(activity.get().isFinishing());
        activity.destroy();
        assertEquals("[collapsed]", events.await());
    }

    @Test
    public void rewardedHoldsTheUserUntilTheRewardThenCloses() throws Exception {
        Events events = new Events();
        AdRequest request = AdZone.Rewarded(app, "rewarded", events);
        ActivityController<InterstitialActivity> activity = show(request, events);
        WebView view = request.adView;
        pageLoaded(view);

        // Before the reward, the close button stays hidden and back is ignored.
        assertEquals(View.INVISIBLE, request.closeImageButton.getVisibility());
        activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.get().isFinishing());
        send(view, "mraid://close");
        assertTrue(lastScript(view).startsWith("mraidbridge.notifyErrorEvent("));
        assertFalse(activity.get().isFinishing());

        // The reward message allows back, and the activity finishes, so the listener hears reward
        // and then collapsed.
        send(view, "fm://shouldRewardUser");
        assertTrue(request.isBackPressAllowed());
        assertTrue(activity.get().isFinishing());
        activity.destroy();
        assertEquals("[reward, collapsed]", events.await());
    }

    @Test
    public void bannerFormatsSizeTheCallersViewLoadTheAdAndShowIt() throws Exception {
        // The sizes are in dp and the layout params are expected in px. For example, 300 dp at
        // density 2 is 600.
        float density = app.getResources().getDisplayMetrics().density;
        int[][] sizes = {{320, 50}, {300, 250}, {160, 600}, {728, 90}};
        for (int format = 0; format < sizes.length; format++) {
            WebView view = new WebView(app);
            // Show is expected to make this hidden view visible.
            view.setVisibility(View.GONE);
            AdRequest request = format == 0 ? AdZone.Banner(view, "banner", null)
                    : format == 1 ? AdZone.MRect(view, "banner", null)
                    : format == 2 ? AdZone.SkyScraper(view, "banner", null)
                    : AdZone.Leaderboard(view, "banner", null);

            assertEquals(Math.round(sizes[format][0] * density), view.getLayoutParams().width);
            assertEquals(Math.round(sizes[format][1] * density), view.getLayoutParams().height);
            assertTrue(page(view).contains("Ad for banner"));
            // The ad host is the base URL, so the page's relative script requests reach the host
            // the client intercepts.
            assertEquals(host, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
            assertTrue(request.Show());
            assertEquals(View.VISIBLE, view.getVisibility());
        }

        Events events = new Events();
        // Banner rejects this unit at once: it returns null and reports 30400.
        assertNull(AdZone.Banner(new WebView(app), "", events));
        assertEquals("[failed 30400]", events.await());
    }

    @Test
    public void mraidExpandsABannerAndClosesItBackToItsSize() throws Exception {
        Events events = new Events();
        WebView view = new WebView(app);
        AdZone.Banner(view, "banner", events);
        page(view);
        // The width the banner format set, kept to check that close restores it.
        int width = view.getLayoutParams().width;
        pageLoaded(view);
        assertTrue(shadow(view).scripts.contains("mraidbridge.setPlacementType('inline');"));

        send(view, "mraid://expand");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertTrue(shadow(view).scripts.contains("mraidbridge.setState('expanded');"));
        assertEquals("mraidbridge.nativeCallComplete(\"expand\");", lastScript(view));

        send(view, "mraid://close");
        assertEquals(width, view.getLayoutParams().width);
        assertEquals("mraidbridge.nativeCallComplete(\"close\");", lastScript(view));
        assertEquals("[collapsed]", events.await());

        // A second close, now in DEFAULT, is refused. The message uses the state's string form.
        send(view, "mraid://close");
        assertEquals("mraidbridge.notifyErrorEvent('The ad can\\'t close in state Default', 'close');",
                lastScript(view));
    }

    @Test
    public void requestsFailOnNoBidServerErrorsOfflineAndShowBeforeReady() throws Exception {
        Events noBid = new Events();
        WebView view = new WebView(app);
        // An unknown unit gets a page that calls fm.nobid(), so the test sends that message
        // itself.
        AdZone.Banner(view, "no-such-unit", noBid);
        assertTrue(page(view).contains("fm.nobid()"));
        Events later = new Events();
        // A second banner on another view, to check that one request's failures reach only its own
        // listener.
        AdZone.Banner(new WebView(app), "banner", later);
        send(view, "fm://nobid");
        assertEquals("[failed 30401]", noBid.await());
        send(view, "fm://failLoad");
        assertEquals("[failed 30401]", noBid.await());
        assertEquals("[]", later.seen.toString());

        Events early = new Events();
        // Show before the ad has loaded returns false and reports 30602 at once.
        assertFalse(AdZone.Interstitial(app, "interstitial", early).Show());
        assertEquals("[failed 30602]", early.seen.toString());

        Events serverError = new Events();
        // Unlike Banner, Interstitial sends this unit to the server, and the failed response
        // becomes 30403.
        AdZone.Interstitial(app, "", serverError);
        assertEquals("[failed 30403]", serverError.await());

        // With the server stopped, the request also fails as 30403. setUp starts a new server for
        // later tests.
        adServer.destroy();
        adServer.waitFor();
        Events serverDown = new Events();
        AdZone.Rewarded(app, "rewarded", serverDown);
        assertEquals("[failed 30403]", serverDown.await());

        // Offline is caught before any request: Interstitial returns null and reports 30600.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Events offline = new Events();
        assertNull(AdZone.Interstitial(app, "interstitial", offline));
        assertEquals("[failed 30600]", offline.await());
    }

    @Test
    public void clearingBlanksTheViewPausesTimersAndDropsTheRequest() throws Exception {
        // start() turns on timer pausing, which is checked once the first view is cleared.
        start();
        WebView first = new WebView(app);
        AdZone.MRect(first, "banner", null);
        page(first);

        WebView second = new WebView(app);
        // A second request for the same ad unit clears the first request's view.
        AdZone.MRect(second, "banner", null);
        assertEquals("about:blank", shadowOf(first).getLastLoadedUrl());
        assertTrue(shadow(first).timersPaused);
        page(second);

        AdZone.clearAllRequests();
        assertEquals("about:blank", shadowOf(second).getLastLoadedUrl());
        // After clearing, no request is kept for the unit.
        assertNull(AdZone.getAdRequest("banner"));
    }

    @Test
    public void pageMessagesReachTheirHandlersAndOtherUrlsLoad() {
        WebView view = new WebView(app);
        AdZone.Banner(view, "banner", null);

        // Messages are routed by scheme. log and fm are handled and return true, while the https
        // link is left for the web view to load.
        assertTrue(send(view, "log://warn?message=careful"));
        assertEquals("careful", ShadowLog.getLogsForTag("LOG").get(0).msg);
        assertTrue(send(view, "log://error"));
        assertNotNull(ShadowLog.getLogsForTag("LOG").get(1).msg);
        assertTrue(send(view, "fm://version?versionString=9.9.9"));
        // The page's version message sets the JS version, which is kept apart from the SDK's own
        // version.
        assertEquals("9.9.9", AdZone.getJSVersionString());
        assertEquals("1.0.4", AdZone.getVersion());
        assertFalse(send(view, "https://example.com/landing"));
    }

    @Test
    public void thePagesScriptsAreServedFromRaw() throws Exception {
        WebView view = new WebView(app);
        AdZone.Banner(view, "banner", null);

        // Requests are matched by path, so /fm.js matches even with a query string. An unknown
        // path returns null, which leaves the web view to fetch it.
        WebResourceResponse mraid = client(view).shouldInterceptRequest(view, host + "/mraid.js");
        assertTrue(new String(mraid.getData().readAllBytes(), StandardCharsets.UTF_8).contains("window.mraidbridge"));
        WebResourceResponse fm = client(view).shouldInterceptRequest(view, host + "/fm.js?v=1");
        assertTrue(new String(fm.getData().readAllBytes(), StandardCharsets.UTF_8).contains("fm://version"));
        assertNull(client(view).shouldInterceptRequest(view, host + "/ad.css"));
    }

    @Test
    public void networkConnectorPostsAndAnswersWithTheBodyOrFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        // Success carries the response body. A request without an adUnitId gets false and null
        // text.
        NetworkConnector.getNetworkResponse(host + "/ad?adUnitId=banner", (success, text) -> answers.add(success + " " + text));
        idleUntil(() -> !answers.isEmpty());
        assertTrue(answers.get(0).startsWith("true <!DOCTYPE html>"));

        NetworkConnector.getNetworkResponse(host + "/ad", (success, text) -> answers.add(success + " " + text));
        idleUntil(() -> answers.size() > 1);
        assertEquals("false null", answers.get(1));
    }
}
