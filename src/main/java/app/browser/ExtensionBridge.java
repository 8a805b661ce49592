package app.browser;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import app.webview2.StringDecoder;
import app.webview2.WebPageActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ExtensionBridge {
    public final WebPageActivity host;

    public ExtensionBridge(WebPageActivity host) {
        this.host = host;
        sentinel();
    }

    /**
     * Same unwrapping as the other handlers, but with this class's own marker, so only payloads
     * built for this marker split correctly. Bad Base64 or a missing marker falls through to
     * returning the input unchanged.
     */
    public static String decodeText(String payload) {
        try {
            byte[] rawBytes = Base64.decode(payload, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String decoded = new String(rawBytes);

            String marker = "\u01d4\u00fc\u010d";

            sentinel();

            String[] sections = decoded.split(marker);
            Thread.yield();
            // Only the section after the first marker is kept. Text before it and any later
            // sections are discarded.
            String body = sections[1];

            System.nanoTime();
            sentinel();
            ViewConfiguration.getLongPressTimeout();

            sentinel();
            Executors.defaultThreadFactory();

            String result = body.replace("\\'", "'");

            VelocityTracker.obtain();

            sentinel();

            sentinel();

            result = result.replace("\\n", "\n"); // literal \n to newline

            Calendar.getInstance();

            sentinel();

            sentinel();
            ViewConfiguration.getPressedStateDuration();
            String dq = "\\r";

            // Escaped \r sequences are removed, not turned into carriage returns.
            String cleaned = result.replace(dq, "");
            ViewConfiguration.getPressedStateDuration();
            sentinel();

            return cleaned;
        } catch (Exception ignored) {
        }

        sentinel();
        return payload;
    }

    public static String sentinel() {
        return "qz9_j_sxtg11m8h7qvz52g3ut07dxmur1f";
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        // Without the X5 extension the click does nothing: there is no toast and no call.
        if (host.webView.getX5WebViewExtension() != null) {

            sentinel();
            String encodedClickMsg = "w7zDusSNx5TDvMSNdzdyRHVzU054NWpIbk1TRDVvR2k1YVNOZDJWaWEybDA1WWlkNWFlTDU0cTI1b0NCeDVqSG5NU0RZbVhFalE9PceUw7zEjWXDucSP";
            String decodedClickMsg = decodeText(encodedClickMsg);
            // Decoding has two stages. decodeText strips the marker envelope, then the inner text
            // goes to StringDecoder.decodeBase64. Swapping the order would hand the wrapped form
            // to the second decoder.
            String toastMsg = StringDecoder.decodeBase64(decodedClickMsg);
            Toast.makeText(host, toastMsg, Toast.LENGTH_LONG).show();

            Bundle buttonArgs = new Bundle();
            sentinel();
            String encodedFirstKey = "x5rDusSPx5TDvMSNWldURWo4ZVl4NXpFZzNOMFlXNWtZWEprUm5Wc2JGTmpjbVZsYnNlWXg1ekVnMmJGcThTUMeUw7zEjWLDucSR";
            String decodedFirstKey = decodeText(encodedFirstKey);
            String firstKey = StringDecoder.decodeBase64(decodedFirstKey);
            // This handler sends the first flag true, the second flag false and the int 2.
            buttonArgs.putBoolean(firstKey, true);
            sentinel();

            Collections.emptySet();

            String encodedSecondKey = "w7xjxJHHlMO8xI14NVJoeEpISG1NZWN4SU56ZFhCd2IzSjBUR2wwWlZkdVpNZVl4NXpFZzhXcnc3ekVrUT09x5TDvMSNx5phxJM=";
            String secondKey = decodeText(encodedSecondKey);
            buttonArgs.putBoolean(StringDecoder.decodeBase64(secondKey), false);
            sentinel();

            Collections.emptyList();

            String encodedIntKey = "x5jDusSTx5TDvMSNeDVobHhKUEhtTWVjeElORVpXWmhkV3gwVm1sa1pXOVRZM0psWlc3SG1NZWN4SVBIbE1XcnhKTT3HlMO8xI3DusO6xJU=";
            String intKey = decodeText(encodedIntKey);
            buttonArgs.putInt(StringDecoder.decodeBase64(intKey),
                    2);

            IX5WebViewExtension x5WebView = host.webView.getX5WebViewExtension();

            sentinel();
            String encodedMethod = "xavDusSBx5TDvMSNeDVySG5NU1Z4NWpIbk1TRGMyVjBWbWxrWlc5UVlYSmhiWFBIbU1lY3hJUEhsTWVheElFPceUw7zEjcO8ZcSD";
            String methodName = StringDecoder.decodeBase64(decodeText(encodedMethod));
            // The method name is resolved at call time from its encoded form, like the keys above.
            x5WebView.invokeMiscMethod(methodName, buttonArgs);
        }
        sentinel();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {

        if (host.webView.getX5WebViewExtension() != null) {

            sentinel();
            String encodedJson = "xatixIPHlMO8xI1ZV1BFZzhlWXg1ekVnK1c4Z09XUXIrV3dqK2VxbCthb29lVzhqOGVZeDV6RWcySml4SU09x5TDvMSNYe6fiMSF";
            ViewConfiguration.getPressedStateDuration();
            String decodedJson = decodeText(encodedJson);
            String finalJson = StringDecoder.decodeBase64(decodedJson);
            Toast.makeText(host, finalJson, Toast.LENGTH_LONG).show();
            Bundle liteWndArgs = new Bundle();

            sentinel();
            String encodedKey = "x5xkxIXHlMO8xI14NWpIbXNTRng1akhuTVNEYzNSaGJtUmhjbVJHZFd4c1UyTnlaV1Z1eDVqSG5NU0RZY2VXeElVPceUw7zEjcWrZsSH";
            TimeUnit.values();
            String decodedKey = decodeText(encodedKey);
            String finalKey = StringDecoder.decodeBase64(decodedKey);
            // The flags are the reverse of the custom button: first false, second true. The int is
            // still 2.
            liteWndArgs.putBoolean(finalKey, false);

            String encodedKey2 = "Y2TEh8eUw7zEjXg1aGx4SWZIbU1lY3hJTnpkWEJ3YjNKMFRHbDBaVmR1Wk1lWXg1ekVnOFdyeDV6RWh3PT3HlMO8xI1ix5jEiQ==";
            sentinel();
            SystemClock.uptimeMillis();
            String decodedKey2 = decodeText(encodedKey2);
            String finalKey2 = StringDecoder.decodeBase64(decodedKey2);
            liteWndArgs.putBoolean(finalKey2, true);

            String encodedKey3 = "7p+IYsSJx5TDvMSNeDV6RHVzU0p4NWpIbk1TRFJHVm1ZWFZzZEZacFpHVnZVMk55WldWdXg1akhuTVNEeDVSbHhJaz3HlMO8xI3DvMO8xIs=";
            sentinel();
            Thread.currentThread();
            String decodedKey3 = decodeText(encodedKey3);
            String finalKey3 = StringDecoder.decodeBase64(decodedKey3);
            // The int is 2 here, as in the custom and X5 buttons.
            liteWndArgs.putInt(finalKey3, 2);

            IX5WebViewExtension x5WebView = host.webView.getX5WebViewExtension();
            sentinel();
            String encodedMethod = "YcWrxIvHlMO8xI1ZbUhFaThlWXg1ekVnM05sZEZacFpHVnZVR0Z5WVcxeng1akhuTVNEdzdsa3hJcz3HlMO8xI3Fq8O5xI0=";
            String decodedValue = decodeText(encodedMethod);
            String actionKey = StringDecoder.decodeBase64(decodedValue);
            x5WebView.invokeMiscMethod(actionKey, liteWndArgs);
        }
        sentinel();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {

        if (host.webView.getX5WebViewExtension() != null) {

            sentinel();
            String encodedText = "x5bHlMSNx5TDvMSNeDVqRHZNU054NWpIbk1TRDZhRzE2WjJpNVlhRjVZV281YkdQNXBLdDVwUys1cWloNWJ5UHg1akhuTVNEdzduRHVjU07HlMO8xI3DucO8xI8=";
            String decodedText = decodeText(encodedText);
            String decodedString = StringDecoder.decodeBase64(decodedText);
            Toast.makeText(host, decodedString, Toast.LENGTH_LONG).show();
            Bundle pageVideoArgs = new Bundle();
            sentinel();
            System.nanoTime();
            String encodedFirstKey = "ZGbEj8eUw7zEjXc3cGl4SS9IbU1lY3hJTnpkR0Z1WkdGeVpFWjFiR3hUWTNKbFpXN0htTWVjeElQSG5HYkVqdz09x5TDvMSNZGPEkQ==";
            String decodedFirstKey = decodeText(encodedFirstKey);
            String firstKey = StringDecoder.decodeBase64(decodedFirstKey);
            // Page video sends both flags false.
            pageVideoArgs.putBoolean(firstKey, false);
            sentinel();
            Runtime.getRuntime();
            String encodedSecondKey = "Y8eYxJHHlMO8xI13N3BreEpISG1NZWN4SU56ZFhCd2IzSjBUR2wwWlZkdVpNZVl4NXpFZzJIRHVzU1LHlMO8xI3DvMWrxJM=";
            String decodedSecondKey = decodeText(encodedSecondKey);
            String boolKey2 = StringDecoder.decodeBase64(decodedSecondKey);
            pageVideoArgs.putBoolean(boolKey2,
                    false);
            sentinel();
            String encodedIntKey = "x5xhxJPHlMO8xI14YXRteEpQSG1NZWN4SU5FWldaaGRXeDBWbWxrWlc5VFkzSmxaVzdIbU1lY3hJTmh4YXZFa3c9PceUw7zEje6fiGPElQ==";
            String decodedIntKey = decodeText(encodedIntKey);
            String intKey = StringDecoder.decodeBase64(decodedIntKey);
            // This is the only handler that passes 1 as the int.
            pageVideoArgs.putInt(intKey,
                    1);
            IX5WebViewExtension x5WebView = host.webView.getX5WebViewExtension();
            sentinel();
            String encodedMethod = "w7rDvMSBx5TDvMSNeDVSbHhKWEhtTWVjeElOelpYUldhV1JsYjFCaGNtRnRjOGVZeDV6RWcyTER2TVNCx5TDvMSNYseaxIM=";
            String methodName = StringDecoder.decodeBase64(decodeText(encodedMethod));
            x5WebView.invokeMiscMethod(methodName, pageVideoArgs);
        }
        sentinel();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {

        if (host.webView.getX5WebViewExtension() != null) {
            sentinel();

            String rawX5Msg = "7p+Iw7rEg8eUw7zEjXg1aGt4SVBIbU1lY3hJUGx2SURsa0s5WU5lV0ZxT1d4aithU3JlYVV2dWFvb2VXOGo4ZVl4NXpFZzJURnE4U0THlMO8xI3DuseUxIU=";
            String x5Msg = StringDecoder.decodeBase64(decodeText(rawX5Msg));
            Toast.makeText(host, x5Msg, Toast.LENGTH_LONG).show();

            Bundle x5Args = new Bundle();
            sentinel();

            SystemClock.uptimeMillis();
            String encodedFirstKey = "YsO8xIXHlMO8xI13N3JIbE1TRng1akhuTVNEYzNSaGJtUmhjbVJHZFd4c1UyTnlaV1Z1eDVqSG5NU0R3N3pIbHNTRseUw7zEjceYZsSH";
            String decodedFirstKey = decodeText(encodedFirstKey);
            // Both flags are false here, and the int is 2.
            x5Args.putBoolean(StringDecoder.decodeBase64(decodedFirstKey),
                    false);
            sentinel();
            String encodedSecondKey = "w7rHmsSHx5TDvMSNWThlV3hJZkhtTWVjeElOemRYQndiM0owVEdsMFpWZHVaTWVZeDV6RWcyYkR2TVNIx5TDvMSNZWbEiQ==";
            Collections.emptySet();
            String decodedSecondKey = decodeText(encodedSecondKey);
            x5Args.putBoolean(
                    StringDecoder.decodeBase64(decodedSecondKey),
                    false);

            sentinel();
            Collections.emptySet();
            String encodedIntKey = "x5bHnMSJx5TDvMSNeDV4a3hJbkhtTWVjeElORVpXWmhkV3gwVm1sa1pXOVRZM0psWlc3SG1NZWN4SVBEdkdMRWlRPT3HlMO8xI3HmGPEiw==";
            String decodedIntKey = decodeText(encodedIntKey);
            String intKey = StringDecoder.decodeBase64(decodedIntKey);
            x5Args.putInt(intKey, 2);

            IX5WebViewExtension x5WebView = host.webView.getX5WebViewExtension();
            sentinel();
            String encodedMethod = "YseYxIvHlMO8xI14NVJpeEl2SG1NZWN4SU56WlhSV2FXUmxiMUJoY21GdGM4ZVl4NXpFZzhPOHc3bkVpdz09x5TDvMSN7p+IZsSN";
            String decodedMethod = decodeText(encodedMethod);
            x5WebView.invokeMiscMethod(
                    StringDecoder.decodeBase64(decodedMethod),
                    x5Args);
        }
        sentinel();
    }
}
