package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import app.browser.NoticeDialog;
import app.main.R;
import app.webview2.WebHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/* The error dialog, and the X5 page's geolocation prompt. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest extends AppTestBase {

    @Test
    public void errorDialogShowsMessageAndCloses() {
        // The error dialog uses the prompt title, shows the message as given and closes on its
        // positive button.
        WebHost host = start(false, false);
        NoticeDialog.showErrorDialog(host, "出错了");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.prompt_title), shadowOf(dialog).getTitle().toString());
        assertEquals("出错了", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void x5GeolocationPromptDeniesOrKeepsTheGrant() {
        // The prompt is tested on X5 only.
        WebHost host = start(true, false);
        WebView page = page(host);
        List<Boolean> answers = new ArrayList<>();
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> answers.add(allow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertEquals(host.getString(R.string.prompt_title), PageDialogsTest.text(dialog, R.id.e8));
        // Counts the answers already given, so the click's effect is measured on its own.
        int granted = answers.size();
        // d1 denies the request, giving exactly one more answer, and that answer is false.
        dialog.findViewById(R.id.d1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Boolean.FALSE, answers.get(answers.size() - 1));
        assertEquals(granted + 1, answers.size());

        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> answers.add(allow));
        dialog = ShadowDialog.getLatestDialog();
        int before = answers.size();
        // e0 closes the dialog without answering the callback at all.
        dialog.findViewById(R.id.e0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before, answers.size());
    }
}
