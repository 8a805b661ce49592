package app.browser;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.webview2.FileChooserActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class FileChooserClient extends WebChromeClient {
    public final FileChooserActivity host;

    public FileChooserClient(FileChooserActivity activity) {
        this.host = activity;
        sentinel();
    }
    
    public static String sentinel() {
        return "nm9h2jxkghftjifwfd939xwsgx";
    }
    
    /**
     * Same envelope as decodeText elsewhere, with this class's own delimiter. Any exception
     * returns the payload as given.
     */
    public static String decodeValue(String payload) {
        try {
            Calendar instance = Calendar.getInstance();
            byte[] decodedBytes = Base64.decode(payload, Base64.DEFAULT);
            String decodedString = new String(decodedBytes);
            
            String delimiter = "\u01da\u016b\u010b";
            
            sentinel();

            String[] segments = decodedString.split(delimiter);

            Runtime.getRuntime();
            String value = segments[1];

            SystemClock.uptimeMillis();

            String escapedSingleQuote = "\\'";

            sentinel();
            String singleQuote = "'";
            sentinel();

            String unescaped = value.replace(escapedSingleQuote, singleQuote);

            Thread.yield();

            String newlineEscape = "\\n";

            sentinel();

            System.currentTimeMillis();
            sentinel();
            Collections.emptySet();

            String newlineReplaced = unescaped.replace(newlineEscape, "\n");

            TimeUnit.values();

            String carriageReturnEscape = "\\r";

            sentinel();
            TimeUnit.values();
            sentinel();

            String cleaned = newlineReplaced.replace(carriageReturnEscape, "");

            System.nanoTime();
            sentinel();

            return cleaned;
        } catch (Exception e) {
            sentinel();
            return payload;
        }
    }

    /**
     * The Uri[] callback is kept on the host for the chooser result. Returning true claims the
     * request, so the host must invoke that callback later, with null if the user cancels, before
     * the page can open another chooser.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView,
                                           ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.host.filePathArrayCallback = filePathCallback;
        FileChooserActivity.openFileChooser(this.host);
        return true;
    }

    /**
     * This is the older single-Uri path. Its callback goes to a separate field, so the result must
     * be delivered through whichever field is set.
     */
    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.host.filePathCallback = uploadMsg;
        FileChooserActivity.openFileChooser(this.host);

        sentinel();
    }
}
