package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview2.WebHost;
import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/* The launcher screen on each engine: home page, URL bar, link routing, cover, text zoom, theme colour. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {
    private final boolean x5;

    public LauncherTest(boolean x5) {
        this.x5 = x5;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock so that delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launcherLoadsHomePageInEngineInUse() {
        WebHost host = start(x5, false);
        assertEquals(HOME, shadowOf(page(host)).getLastLoadedUrl());
        // Only the engine in use is visible, and the other view is gone.
        assertEquals(View.GONE, (x5 ? host.systemWebView : host.x5WebView).getVisibility());
        assertEquals(View.VISIBLE, (x5 ? (View) host.x5WebView : host.systemWebView).getVisibility());
        // Mixed content is never allowed on either engine.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page(host).getSettings().getMixedContentMode());
    }

    @Test
    public void urlBarLoadsTypedUrlAndFollowsThePage() {
        WebHost host = start(x5, true);
        WebView page = page(host);
        assertTrue(host.urlEditText.isShown());
        assertFalse(host.fullscreenContainer.isShown());

        host.urlEditText.setText("https://example.org/typed");
        // Pressing Enter in the URL bar loads exactly what was typed.
        host.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://example.org/typed", shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // While a page loads, the bar shows its URL. Once the page finishes, the bar shows the
        // page title, which may be null.
        client.onPageStarted(page, "https://example.org/started", null);
        assertEquals("https://example.org/started", host.urlEditText.getText().toString());
        client.onPageFinished(page, "https://example.org/started");
        assertEquals(String.valueOf(page.getTitle()), host.urlEditText.getText().toString());

        // A received title becomes the activity title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "页面标题");
        assertEquals("页面标题", host.getTitle().toString());
    }

    @Test
    public void linkClickAnimatesProgressAndChromeClientHidesIt() {
        WebHost host = start(x5, true);
        WebView page = page(host);
        android.widget.ProgressBar bar = host.findViewById(app.main.R.id.progress_bar);
        // Starting from a stale state shows that a link click resets progress to 0 and shows the
        // bar.
        bar.setProgress(50);
        bar.setVisibility(View.GONE);

        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/link"));
        assertEquals(0, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Within 500 ms the animation reaches 95, which is short of complete.
        idle(500);
        assertEquals(95, bar.getProgress());

        // Below 100 the bar stays visible. At 100 it fills and hides within 200 ms.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        idle(200);
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void appModeKeepsMatchingLinksInsideAndSendsOthersOut() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // With no keywords, every link stays inside the app.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://anywhere.example/"));

        // Keywords are comma separated and matched ignoring case, so "Shop" matches
        // shop.example.net.
        AppConfig.internalUrlKeywords = "example.com,Shop";
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.EXAMPLE.com/a"));
        assertFalse(client.shouldOverrideUrlLoading(page, "http://shop.example.net/"));
        assertNull(shadowOf(host).getNextStartedActivity());

        // A link that matches no keyword is consumed and opened in another app.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://other.example.net/"));
        Intent out = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example.net/", out.getDataString());
    }

    @Test
    public void appModeHandsOtherSchemesToIntents() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // An intent URL keeps its package and turns its scheme into the data URI.
        assertTrue(client.shouldOverrideUrlLoading(page, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.example.scanner", started.getPackage());
        assertEquals("zxing://scan/", started.getDataString());

        // A named component is dropped and the browsable category is added, so pages cannot open a
        // chosen screen.
        assertTrue(client.shouldOverrideUrlLoading(page, "intent:#Intent;component=app.main/app.webview2.WebPageActivity;end"));
        started = shadowOf(host).getNextStartedActivity();
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // This URL is still consumed but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(page, "intent:#Intent;Q.x=1;end"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void pageFinishedInAppModeRunsScriptsUpdatesButtonsAndLiftsCover() {
        // Set before start, so the first page finish runs it.
        AppConfig.pageFinishedScript = "window.ready=1";
        WebHost host = start(x5, false);
        WebView page = page(host);
        shadowOf(page).setCanGoBack(true);
        // In app mode the cover stays up until the page has finished loading.
        assertTrue(host.fullscreenContainer.isShown());

        shadowOf(page).getWebViewClient().onPageFinished(page, HOME);
        assertTrue(host.backButton.isEnabled());
        assertFalse(host.forwardButton.isEnabled());
        host.backButton.performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // The configured script runs first, followed by two more. Skipping the default script
        // leaves two in total.
        assertEquals("window.ready=1", ScriptRecorder.scripts.get(0));
        assertEquals(3, ScriptRecorder.scripts.size());
        // The cover lifts between 4.9 and 5.1 seconds after the page finishes.
        idle(4900);
        assertEquals(View.VISIBLE, host.fullscreenContainer.getVisibility());
        idle(200);
        assertEquals(View.GONE, host.fullscreenContainer.getVisibility());

        AppConfig.skipDefaultScript = true;
        ScriptRecorder.scripts.clear();
        shadowOf(page).getWebViewClient().onPageFinished(page, HOME);
        assertEquals(2, ScriptRecorder.scripts.size());
    }

    @Test
    public void coverTapLoadsHomeUnlessLocked() {
        WebHost host = start(x5, false);
        host.loadUrl("https://example.org/elsewhere");
        // While home is locked, a tap on the cover neither lifts it nor loads home.
        AppConfig.homeLocked = true;
        host.fullscreenContainer.performClick();
        assertEquals(View.VISIBLE, host.fullscreenContainer.getVisibility());
        assertEquals("https://example.org/elsewhere", shadowOf(page(host)).getLastLoadedUrl());

        AppConfig.homeLocked = false;
        host.fullscreenContainer.performClick();
        assertEquals(View.GONE, host.fullscreenContainer.getVisibility());
        assertEquals(HOME, shadowOf(page(host)).getLastLoadedUrl());
    }

    @Test
    public void storedTextZoomIsUsedAndTooSmallOneReset() {
        // Text zoom is stored under "ts" in the "spn" preferences.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spn", 4);
        prefs.edit().putInt("ts", 130).commit();
        assertEquals(130, page(start(x5, false)).getSettings().getTextZoom());

        // A stored zoom of 130 is used as is. A zoom of 40 is reset to 100 and written back.
        prefs.edit().putInt("ts", 40).commit();
        assertEquals(100, page(start(x5, false)).getSettings().getTextZoom());
        assertEquals(100, prefs.getInt("ts", 0));
    }

    @Test
    public void themeColourColoursStatusBar() {
        AppConfig.themeColor = "#3F51B5";
        // A configured theme colour goes straight to the status bar.
        assertEquals(Color.parseColor("#3F51B5"), start(x5, false).getWindow().getStatusBarColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutThemeColourX5TakesStatusBarColourFromPage() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        (x5 ? (View) host.x5WebView : host.systemWebView).setBackgroundColor(Color.RED);
        // With X5 and no theme colour, a page finish takes the status bar colour from the view's
        // background. The system engine leaves it unchanged.
        int before = host.getWindow().getStatusBarColor();
        shadowOf(page).getWebViewClient().onPageFinished(page, HOME);
        assertEquals(x5 ? Color.RED : before, host.getWindow().getStatusBarColor());
    }
}
