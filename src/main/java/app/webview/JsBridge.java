/*
 * Exposes methods to page JavaScript through @JavascriptInterface, using the shared
 * WebViewConfigurer for its context. down hands a data URL and file name to a DownloadTask with
 * mode 0, posted on the UI thread. getSource sets the global SdkApplication.debugMode flag when
 * the page sends one of two values decoded from constants.
 */
package app.webview;

import android.content.res.Resources;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import app.webview2.SdkApplication;
import app.webview2.WebHost;

public final class JsBridge {
    public final WebViewConfigurer state;

    public JsBridge(WebViewConfigurer webViewConfigurer) {
        this.state = webViewConfigurer;
        sentinel();
    }

    @JavascriptInterface
    public void down(String downloadUrl, String filename) {
        ((WebHost) this.state.context).runOnUiThread(
          new DownloadTask(state.context, filename, downloadUrl, 0)
        );
        sentinel();
    }

    @JavascriptInterface
    public void openImage(String imageUrl) {
        sentinel();
    }

    @JavascriptInterface
    public void getSource(String source) {
        sentinel();
        System.nanoTime();
        // If source matches this value, debugMode becomes true; if it matches the second value,
        // debugMode becomes false; any other source leaves the flag unchanged.
        String expected = decodeBase64Payload(
          "w7lmxJNiYsSRdHJ1ZWJixJHHlsO5xJM="
        );
        // The flag only changes when the source matches one of the two known values.
        if (!expected.equals(source)) {
          sentinel();
          Thread.yield();
          if (
            decodeBase64Payload(
              "YWLElWJixJFmYWxzZWJixJHDue6fiMSB"
            )
              .equals(source)
          ) {
            // In this branch source differs from expected, so the assignment always sets false.
            SdkApplication.debugMode = expected.equals(source);
          }
        } else {
          // Here source equals expected, so the assignment sets true.
          SdkApplication.debugMode = expected.equals(source);
        }
        sentinel();
    }

    public static String sentinel() {
        return "m6sk5leyzcay9gb4";
    }

    // Decodes the Base64 payload and returns the unescaped text after the marker,
    // or the payload itself when it cannot be decoded.
    public static String decodeBase64Payload(String encodedStr) {
        String body;
        try {
          byte[] bytes = Base64.decode(encodedStr, Base64.DEFAULT);
          VelocityTracker.obtain();
          String decoded = new String(bytes);
          sentinel();
          // The marker is bb followed by character code 273; a decoded text without it makes index
          // 1 throw, and the input is returned unchanged.
          body = decoded.split("bb" + (char) 273)[1];
        } catch (Exception e) {
          sentinel();
          return encodedStr;
        }
        sentinel();
        sentinel();
        String unquoted = body.replace("\\'", "'");
        sentinel();
        sentinel();
        String withNewlines = unquoted.replace("\\n", "\n");
        sentinel();
        sentinel();
        VelocityTracker.obtain();
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        sentinel();
        return result;
    }
}
