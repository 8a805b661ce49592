package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import app.main.R;
import app.webmenu.TaskRunner;
import app.webview.JsBridge;
import app.webview.JsBridge2;
import app.webview2.SdkApplication;
import app.webview2.WebHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/* Download links and the page bridge's saving of data URLs, on each engine. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DownloadsTest extends AppTestBase {
    /**
     * Bytes that must reach the file unchanged after the base64 round trip.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private final boolean x5;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public DownloadsTest(boolean x5) {
        this.x5 = x5;
    }

    /* Calls a method of the page's JavaScript bridge by its name, as the page's script does. */
    static void callBridge(WebView page, String method, String... args) throws Exception {
        // The bridge is looked up by the name it was added under. Every method called this way
        // takes only strings.
        Object bridge = shadowOf(page).getJavascriptInterface("");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
    }

    static void downloadLink(WebHost host, String url) throws Exception {
        shadowOf(page(host)).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        // The listener's work goes through TaskRunner. Waiting for a task queued after it and then
        // idling the main looper lets both the background and main-thread parts finish.
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadLinkGoesToDownloadManager() throws Exception {
        WebHost host = start(x5, false);
        downloadLink(host, "https://example.org/files/report.pdf");
        DownloadManager manager = host.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://example.org/files/report.pdf", shadowOf(request).getUri().toString());
        // The file name comes from the URL's last path segment and is saved in the Download
        // folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/report.pdf"));
        // A download that succeeds starts no other app.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOpensInAnotherApp() throws Exception {
        WebHost host = start(x5, false);
        // A scheme the download path refuses is never queued and ends in a view intent for the
        // same URL.
        downloadLink(host, "ftp://example.org/files/report.pdf");
        assertEquals(0, shadowOf(host.getSystemService(DownloadManager.class)).getRequestCount());
        Intent out = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("ftp://example.org/files/report.pdf", out.getDataString());
    }

    @Test
    public void bridgeSavesDataUrlAndShowsSavedDialog() throws Exception {
        // Permission is granted before start, so the bridge can write at once.
        grantStorage();
        WebHost host = start(x5, false);
        File target = new File(folder.getRoot(), "picture.png");
        callBridge(page(host), "down", "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP), target.getPath());
        assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));
        // Only the start of the saved message is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(host.getString(R.string.ar, "")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bridgeRefusesUnknownTypeAndWaitsForPermission() throws Exception {
        // Without storage permission the bridge writes nothing and asks for the permission
        // instead.
        WebHost host = start(x5, false);
        File target = new File(folder.getRoot(), "picture.png");
        callBridge(page(host), "down", "data:image/png;base64,AAAA", target.getPath());
        assertFalse(target.exists());
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        grantStorage();
        // With permission granted, an unknown MIME type gives exactly one toast and no saved
        // dialog.
        callBridge(page(host), "down", "data:application/x-unknown-type;base64,AAAA", "");
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bridgeSourceSetsDebugMode() throws Exception {
        WebHost host = start(x5, false);
        // Each engine's bridge decodes its own encoded strings. The first string turns debug mode
        // on and the second turns it off.
        String yes = x5 ? JsBridge2.decodeString("x5jHlsSPx5bHlsSPdHJ1ZceWx5bEj2bHmMSR") : JsBridge.decodeBase64Payload("w7lmxJNiYsSRdHJ1ZWJixJHHlsO5xJM=");
        String no = x5 ? JsBridge2.decodeString("YcO8xJHHlseWxI9mYWxzZceWx5bEj2ZlxJM=") : JsBridge.decodeBase64Payload("YWLElWJixJFmYWxzZWJixJHDue6fiMSB");
        callBridge(page(host), "getSource", yes);
        assertTrue(SdkApplication.debugMode);
        // Ordinary page source leaves the flag as it was.
        callBridge(page(host), "getSource", "<html>");
        assertTrue(SdkApplication.debugMode);
        callBridge(page(host), "getSource", no);
        assertFalse(SdkApplication.debugMode);
    }
}
