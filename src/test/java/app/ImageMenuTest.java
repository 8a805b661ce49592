package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.main.R;
import app.webview2.WebHost;
import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;


/* The long-press image menu and the bottom panel its share item opens, on each engine. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ImageMenuTest extends AppTestBase {
    private static final String IMAGE = "https://example.org/cat.png";
    private final boolean x5;

    public ImageMenuTest(boolean x5) {
        this.x5 = x5;
    }

    static boolean longPress(WebView page, int type) {
        // The hit test decides what the long press sees. The return value tells whether the app
        // consumed the press.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, IMAGE));
        return shadowOf(page).getOnLongClickListener().onLongClick(page);
    }

    static ShadowAlertDialog menu(WebView page) {
        // The menu only exists when a press on an image is consumed.
        assertTrue(longPress(page, WebView.HitTestResult.IMAGE_TYPE));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    static Intent shared(WebHost host) {
        // Share goes through a chooser, so the intent to check is the one wrapped in its extra.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void longPressOnImageShowsMenu() {
        grantStorage();
        WebHost host = start(x5, false);
        ShadowAlertDialog menu = menu(page(host));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(host.getString(R.string.b6), menu.getTitle().toString());
        // Items in order are save, share, open in another app and close, matching onItem's indexes
        // 0 to 3.
        assertArrayEquals(new String[]{host.getString(R.string.b4), host.getString(R.string.b8), host.getString(R.string.b7), host.getString(R.string.ok)},
                new String[]{(String) menu.getAdapter().getItem(0), (String) menu.getAdapter().getItem(1), (String) menu.getAdapter().getItem(2), (String) menu.getAdapter().getItem(3)});
    }

    @Test
    public void longPressIsLeftToViewWithoutImagePermissionOrMenu() {
        WebHost host = start(x5, false);
        WebView page = page(host);
        // Without storage permission the press is left to the view and the permission is
        // requested.
        assertFalse(longPress(page, WebView.HitTestResult.IMAGE_TYPE));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        // A plain link is not an image, so the press is not consumed.
        assertFalse(longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE));
        AppConfig.active = false;
        // When the app is inactive, an image press is consumed but no menu opens.
        assertTrue(longPress(page, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuItemsSaveOpenAndClose() {
        grantStorage();
        WebHost host = start(x5, false);
        WebView page = page(host);
        menu(page).clickOnItem(0);
        DownloadManager manager = host.getSystemService(DownloadManager.class);
        // Saving a web URL goes through the download manager.
        assertEquals(IMAGE, shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());

        menu(page).clickOnItem(2);
        Intent out = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(IMAGE, out.getDataString());

        menu(page).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Close only dismisses the menu and starts nothing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void shareOpensBottomPanel() {
        grantStorage();
        WebHost host = start(x5, false);
        WebView page = page(host);
        menu(page).clickOnItem(1);
        // Share also opens the bottom bar, whose buttons are tested against the page below.
        assertEquals(View.VISIBLE, host.bottomBar.getVisibility());
        Intent send = shared(host);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(IMAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        host.shareButton.performClick();
        assertEquals(IMAGE, shared(host).getStringExtra(Intent.EXTRA_TEXT));
        // Loading elsewhere first makes the home button's load visible.
        host.loadUrl("https://example.org/elsewhere");
        host.homeButton.performClick();
        assertEquals(HOME, shadowOf(page).getLastLoadedUrl());
        host.refreshButton.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }
}
