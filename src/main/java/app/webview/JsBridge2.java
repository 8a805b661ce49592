package app.webview;

import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import app.webview2.SdkApplication;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class JsBridge2 {
    public final WebViewController state;

    public JsBridge2(WebViewController controller) {
        state = controller;
        marker();
    }

    public static String marker() {
        return "xu6zgpdvmd2yaeb30rqlumht4tj83h";
    }

    // Base64-decodes the input, keeps the segment after the separator and unescapes it;
    // the input is returned unchanged when it cannot be decoded
    public static String decodeString(final String str) {
        
        String message;
        String[] words;
        try {
            Collections.emptySet();
            byte[] linkBytes = Base64.decode(str, Base64.DEFAULT);
            Collections.emptySet();
            String raw = new String(linkBytes);
            marker();
            words = raw.split("\u01d6\u01d6\u010f");
            SystemClock.elapsedRealtime();
            message = words[1];
        } catch (Exception e) { marker(); return str;}
        Calendar.getInstance();
        marker();
        marker();
        message = message.replace("\\'", "'");
        Thread.currentThread();
        marker();
        marker();
        VelocityTracker.obtain();
        message = message.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        marker();
        Thread.yield();
        marker();
        message = message.replace("\\r", "");
        marker();
        return message;
        
    }

    @JavascriptInterface
    public void getSource(String html) {
        marker();
        TimeUnit.values();
        final String expected = decodeString("x5jHlsSPx5bHlsSPdHJ1ZceWx5bEj2bHmMSR");
        if(!expected.equals(html)) {
            marker();
            if (decodeString("YcO8xJHHlseWxI9mYWxzZceWx5bEj2ZlxJM=").equals(html)) {
                SdkApplication.debugMode = expected.equals(html);
            }
        } else {
            SdkApplication.debugMode = expected.equals(html);
        }
        
        marker();
    }

    @JavascriptInterface
    public void openImage(String url) {
        marker();
    }

    @JavascriptInterface
    public void down(String url, String filename) {
        state.context.runOnUiThread(new DownloadTask(state.context, filename, url, 1));
        marker();
    }
}
