package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.webmenu.WebUtils;
import app.webview2.WebHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest extends AppTestBase {

    @Test
    public void putSettingKeepsFirstValueAndCleansAssignments() {
        // Clearing the static map keeps earlier tests from leaking values; putSetting must create
        // it when null.
        WebUtils.settings = null;
        WebUtils.putSetting("plain", "one");
        // A later value for an existing key is ignored.
        WebUtils.putSetting("plain", "two");
        WebUtils.putSetting("quoted", "[name=\"value\"]");
        // An assignment with nothing after = is not stored, while a null value is stored under its
        // key.
        WebUtils.putSetting("empty", "name=");
        WebUtils.putSetting("none", null);
        assertEquals("one", WebUtils.settings.get("plain"));
        assertEquals("value", WebUtils.settings.get("quoted"));
        assertFalse(WebUtils.settings.containsKey("empty"));
        assertTrue(WebUtils.settings.containsKey("none"));
        assertNull(WebUtils.settings.get("none"));
    }

    @Test
    public void showMessageToastsOnUiThreadOfActivity() throws Exception {
        WebHost host = start(false, false);
        Thread other = new Thread(() -> WebUtils.showMessage(host, "来自页面"));
        other.start();
        other.join();
        // A call from another thread is posted to the main looper, so no toast appears until the
        // looper runs.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());

        // Given the application context, the toast shows at once without idling.
        WebUtils.showMessage(RuntimeEnvironment.getApplication(), "应用");
        assertEquals("应用", ShadowToast.getTextOfLatestToast());
    }
}
