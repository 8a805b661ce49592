package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import app.webview2.WebHost;
import config.AppConfig;
import util.ColorReporter;

import org.junit.Before;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* Starts the launcher as Robolectric's host does, with the app's settings back at their defaults. */
@Config(shadows = AppTestBase.ScriptRecorder.class)
public abstract class AppTestBase {
    /**
     * Read once when the class loads, before any test changes the home URL, so defaults() can
     * restore it.
     */
    public static final String HOME = AppConfig.homeUrl;

    @Before
    public void defaults() {
        // AppConfig is static and outlives each test, so every field the tests touch is reset
        // here, along with the recorded scripts.
        AppConfig.homeUrl = HOME;
        AppConfig.homeLocked = AppConfig.skipDefaultScript = AppConfig.injectExtraScript = false;
        AppConfig.customViewDisabled = AppConfig.showPopupOnFullscreen = AppConfig.defaultFullscreen = false;
        AppConfig.useX5 = AppConfig.showUrlBar = false;
        AppConfig.active = AppConfig.cacheEnabled = true;
        AppConfig.pageFinishedScript = AppConfig.internalUrlKeywords = AppConfig.themeColor = "";
        AppConfig.orientationSetting = AppConfig.webViewUserAgent = "";
        AppConfig.preferences = null;
        ColorReporter.textZoom = 100;
        ScriptRecorder.scripts.clear();
    }

    /* The two engines, for the tests that run on each: Android's WebView, and X5. */
    @Parameters(name = "x5={0}")
    public static List<Object[]> engines() {
        // One parameter row per engine: false runs Android's WebView and true runs X5.
        return Arrays.asList(new Object[]{false}, new Object[]{true});
    }

    public static WebHost start(boolean x5, boolean urlBar) {
        AppConfig.useX5 = x5;
        AppConfig.showUrlBar = urlBar;
        // The flags are set before the activity is built because it reads them while starting.
        return Robolectric.buildActivity(WebHost.class).setup().get();
    }

    /* The android WebView the page runs in: the system view, or the one the X5 view falls back on. */
    public static WebView page(WebHost host) {
        // The X5 view is cast to an android WebView here, so both engines can be checked with the
        // same shadow calls.
        return AppConfig.useX5 ? (WebView) host.x5WebView.getView() : host.systemWebView;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /* Keeps every script a page is asked to run, not only the last. */
    @Implements(WebView.class)
    public static class ScriptRecorder extends ShadowWebView {
        public static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            scripts.add(script);
            // Still passes the call to the shadow's own handling, so its last-script record stays
            // current.
            super.evaluateJavascript(script, callback);
        }
    }
}
