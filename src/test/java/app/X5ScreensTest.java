package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.ExtensionBridge;
import app.webview2.FileChooserActivity;
import app.webview2.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* The two small X5 screens, started as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class X5ScreensTest extends AppTestBase {

    @Test
    public void fileChooserPageHandsPickedFileToItsInput() {
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The X5 view wraps a system WebView under Robolectric; its inner view is what the shadow
        // sees.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
        assertEquals("file:///android_asset/file_chooser.html", shadowOf(page).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        List<Object> received = new ArrayList<>();
        Uri file = Uri.parse("content://files/7");

        assertTrue(chrome.onShowFileChooser(page, uris -> received.add(uris), null));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        // The second result must be dropped so the input receives the file once.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{file}, (Uri[]) received.get(0));

        // The older single-Uri path: a cancel delivers null and clears the activity's stored
        // callback.
        chrome.openFileChooser(uri -> received.add(uri), "*/*", "");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void webPageButtonsReachBridgeWhichFindsNoX5Extension() throws Exception {
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        WebView page = (WebView) activity.webView.getView();
        assertEquals("file:///android_asset/web_page.html", shadowOf(page).getLastLoadedUrl());
        // The page reaches the bridge under the name extension, as its buttons call it.
        ExtensionBridge bridge = (ExtensionBridge) shadowOf(page).getJavascriptInterface("extension");
        String html = new String(activity.getAssets().open("web_page.html").readAllBytes(), StandardCharsets.UTF_8);
        // Each no-argument extension call in the asset is invoked by reflection, so a button
        // naming a missing bridge method fails with NoSuchMethodException.
        Matcher buttons = Pattern.compile("onclick=\"extension\\.(\\w+)\\(\\)\"").matcher(html);
        int clicked = 0;
        while (buttons.find()) {
            ExtensionBridge.class.getMethod(buttons.group(1)).invoke(bridge);
            clicked++;
        }
        // The asset has four such buttons, and none of their calls may show a toast.
        assertEquals(4, clicked);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
