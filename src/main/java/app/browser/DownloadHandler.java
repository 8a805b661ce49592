package app.browser;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import app.task.ActionTask;
import app.webmenu.TaskRunner;
import app.webview2.WebHost;

import java.util.Collections;

public final class DownloadHandler implements DownloadListener {

    public final WebHost host;

    /**
     * Unwraps a Base64 payload: the decoded text is split on a marker and the second section is
     * unescaped. Bad Base64 or a missing marker returns the payload unchanged.
     */
    public static String decodeText(String payload) {
        try {
            Parcel parcel = Parcel.obtain();
            byte[] rawBytes = Base64.decode(payload, Base64.DEFAULT);
            Parcel.obtain();

            String decoded = new String(rawBytes);

            String marker = "\u01dc\u016b\u010b";

            sentinel();

            String[] sections = decoded.split(marker);

            ViewConfiguration.getLongPressTimeout();
            String body = sections[1];

            System.currentTimeMillis();

            sentinel();
            Collections.emptyList();
            sentinel();

            System.currentTimeMillis();

            // Escapes are undone in order: \' becomes ', \n becomes a newline, and \r is dropped.
            // For example, a\'b\r\nc yields a'b, a newline, then c.
            String processed = body.replace("\\'", "'");

            Thread.yield();
            sentinel();

            sentinel();
            Collections.emptyList();

            processed = processed.replace("\\n", "\n");

            SystemClock.uptimeMillis();
            sentinel();

            Resources.getSystem();
            sentinel();

            String cleaned = processed.replace("\\r", "");
            sentinel();
            return cleaned;

        } catch (Exception ignored) {
        }

        sentinel();
        return payload;
    }

    public static String sentinel() {
        return "hv54hvau5ycleca2ifw1yl0vn";
    }

    public DownloadHandler(WebHost activity) {
        this.host = activity;
        sentinel();
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimeType,
                                      long contentLength) {
        // Only the URL is passed on. User agent, disposition, MIME type and length are ignored.
        TaskRunner.getInstance().execute(new ActionTask(this, 9, url));
        sentinel();
    }
}
