package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.main.R;
import app.webmenu.AnalyticsEvent;
import app.webview2.WebHost;
import config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/* What a page asks of the launcher on each engine: dialogs, permissions, uploads, full-screen video. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PageDialogsTest extends AppTestBase {
    /**
     * Each test runs once per engine; true selects the X5 host and false the system WebView host.
     */
    private final boolean x5;

    public PageDialogsTest(boolean x5) {
        this.x5 = x5;
    }

    /**
     * Records how the page's dialog was answered. confirmed stays null until the JsResult
     * completes, so a null means no button was handled.
     */
    public static class Answer implements JsResult.ResultReceiver {
        public Boolean confirmed;

        @Override
        public void onJsResultComplete(JsResult result) {
            confirmed = result.getResult();
        }
    }

    /**
     * Collects every AnalyticsEvent posted on the default EventBus while this object is
     * registered.
     */
    public static class Events {
        public final List<AnalyticsEvent> posted = new ArrayList<>();

        @Subscribe
        public void on(AnalyticsEvent event) {
            posted.add(event);
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView in the dialog's layout.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertAndConfirmAnswerThePage() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();

        Answer alert = new Answer();
        // The message is given with markup and must be shown as plain text, so the tags must not
        // reach the dialog.
        assertTrue(chrome.onJsAlert(page, HOME, "<b>你好</b>", new JsResult(alert)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.prompt_title), text(dialog, R.id.e8));
        assertEquals("你好", text(dialog, R.id.d2));
        assertEquals(host.getString(R.string.ok), text(dialog, R.id.e0));
        assertEquals(host.getString(R.string.cancel), text(dialog, R.id.d1));
        // The OK button must both confirm the page's result and dismiss the dialog.
        dialog.findViewById(R.id.e0).performClick();
        assertTrue(alert.confirmed);
        assertFalse(dialog.isShowing());

        JsResult confirm = new JsResult(new Answer());
        assertTrue(chrome.onJsConfirm(page, HOME, "继续？", confirm));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.confirm_title), text(dialog, R.id.e8));
        // d1 carries the cancel label, so the page's confirm must end cancelled rather than
        // confirmed.
        dialog.findViewById(R.id.d1).performClick();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void permissionRequestIsGranted() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // A one-slot array lets the anonymous request store what was granted.
        String[][] granted = new String[1][];
        shadowOf(page).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(HOME); }
            public String[] getResources() { return wanted; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        });
        // Every requested resource is granted as asked, none dropped.
        assertArrayEquals(wanted, granted[0]);
    }

    @Test
    public void uploadHandsPickedFileToPageOnce() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        List<Object> received = new ArrayList<>();

        // Null FileChooserParams still yields a picker for any type.
        assertTrue(chrome.onShowFileChooser(page, uris -> received.add(uris), null));
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        Uri file = Uri.parse("content://files/1");
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        // A duplicate result must be ignored; the page's callback may be answered only once.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{file}, (Uri[]) received.get(0));

        chrome.onShowFileChooser(page, uris -> received.add(uris), null);
        // A cancelled pick hands null to the page so its input is released.
        shadowOf(host).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));

        // Only the X5 client has the older single-Uri chooser. Afterwards the host's stored
        // callback is cleared.
        if (x5) {
            chrome.openFileChooser(uri -> received.add(uri), "*/*", "");
            shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
            assertEquals(file, received.get(2));
            assertNull(host.uploadCallback);
        }
    }

    @Test
    public void videoGoesFullScreenAndBack() throws Exception {
        AppConfig.showPopupOnFullscreen = true;
        WebHost host = start(x5, false);
        WebView page = page(host);
        View pageView = x5 ? host.x5WebView : host.systemWebView;
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        Events events = new Events();
        EventBus.getDefault().register(events);
        int[] hidden = new int[2];
        View video = new View(host);
        // Unregistering in finally keeps a failing call from leaving this subscriber on the shared
        // bus for later tests.
        try {
            chrome.onShowCustomView(video, () -> hidden[0]++);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertSame(host.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, pageView.getVisibility());
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(332341, events.posted.get(0).code);
        assertTrue(host.menuPopup.isShowing());

        // A second custom view while one is showing is refused at once through its own callback,
        // and the first stays up.
        chrome.onShowCustomView(new View(host), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertEquals(0, hidden[0]);

        // Hiding detaches the video, fires the first callback exactly once, and restores
        // visibility, portrait orientation and the fullscreen flag.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(View.VISIBLE, pageView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Real time must pass before idling the main looper so the delayed popup dismissal runs;
        // the popup must be gone within 3.5 s.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.menuPopup.isShowing());
    }

    @Test
    public void disabledVideoIsRefused() {
        // When disabled, the view is refused at once: the callback fires, nothing is attached, the
        // page stays visible and no popup shows.
        AppConfig.customViewDisabled = true;
        WebHost host = start(x5, false);
        WebView page = page(host);
        int[] hidden = new int[1];
        View video = new View(host);
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden[0]++);
        assertEquals(1, hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, (x5 ? host.x5WebView : host.systemWebView).getVisibility());
        assertFalse(host.menuPopup.isShowing());
    }

    @Test
    public void videoLoadingViewIsInflatedOnce() {
        WebHost host = start(x5, false);
        WebChromeClient chrome = shadowOf(page(host)).getWebChromeClient();
        // The same instance must come back on each call, not a fresh inflation.
        View loading = chrome.getVideoLoadingProgressView();
        assertTrue(loading instanceof ProgressBar);
        assertSame(loading, chrome.getVideoLoadingProgressView());
    }
}
