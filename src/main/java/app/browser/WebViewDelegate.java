package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.webview2.StringDecoder;
import app.webview2.WebViewActivity;
import app.webview.WebViewController;
import config.AppConfig;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import util.ColorReporter;

public final class WebViewDelegate extends WebViewClient {
    public final int mode;
    public final Object target;

    public WebViewDelegate(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        tag();
    }

    public static String tag() {return "hrtsu0f849cu";}

    // Base64 payload whose second marker-separated part holds the text, with escaped quotes and line breaks restored.
    public static String decode(String input) {
        String payload;
        try {
            byte[] decoded = Base64.decode(input, Base64.DEFAULT);
            Collections.emptySet();
            String fullString = new String(decoded);
            tag();
            payload = fullString.split("\u00fc\ue7c8\u010b")[1];
        } catch (Exception e) {
            tag();
            return input;
        }
        Collections.emptySet();
        tag();
        Calendar.getInstance();
        tag();
        String unquoted = payload.replace("\\'", "'");
        tag();
        System.nanoTime();
        tag();
        String withNewlines = unquoted.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        tag();
        tag();
        String result = withNewlines.replace("\\r", "");
        Calendar.getInstance();
        tag();
        return result;
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                super.onLoadResource(webView, url);
                tag();
            } else {
                super.onLoadResource(webView, url);
                tag();
            }
        } else {
            super.onLoadResource(webView, url);
            tag();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        int currentMode = this.mode;
        Object target = this.target;
        if (currentMode != 0) {
            WebViewController webViewController = (WebViewController) target;
            webViewController.progressBar.setVisibility(View.GONE);
            webViewController.webView.setVisibility(View.VISIBLE);
            WebViewActivity webViewActivity = webViewController.host;
            if (webViewActivity != null) {
                webViewActivity.showUrl(webView.getTitle());
            }
            super.onPageFinished(webView, url);
            tag();
        } else {
            super.onPageFinished(webView, url);
            String configuredColor = AppConfig.themeColor;
            tag();
            if ("".equals(configuredColor)) {
                Bitmap drawingCache = webView.getDrawingCache();
                if (drawingCache != null) {
                    ColorReporter.applyColor((WebViewActivity) target, drawingCache.getPixel(100, 3));
                }
            }
            WebViewActivity activity = (WebViewActivity) target;
            activity.timerHandler.sendEmptyMessageDelayed(0, 5000L);
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.updateNavButtons();
            }
            if (!"".equals(AppConfig.pageFinishedScript)) {
                activity.x5WebView.evaluateJavascript(AppConfig.pageFinishedScript, null);
            }
            if (!AppConfig.skipDefaultScript) {
                WebView defaultScriptTarget = activity.x5WebView;
                tag();
                defaultScriptTarget.evaluateJavascript(StringDecoder.decodeBase64(decode("w7phxIvDvO6fiMSLeDVaaXhKUEhtTWVjeElOM2FXNWtiM2N1WVdSa1JYWmxiblJNYVhOMFpXNWxjaWhjSjJOdmJuUmxlSFJ0Wlc1MVhDY3NJR1oxYm1OMGFXOXVLR1VwZXlCY2JpQWdJQ0JsTG5CeVpYWmxiblJFWldaaGRXeDBLQ2s3SUZ4dWZTazd4NWpIbk1TRHc3bG14Sk09w7zun4jEi2ZjxI0=")), null);
            }
            WebView scriptTarget = activity.x5WebView;
            tag();
            String baseScript = StringDecoder.decodeBase64(decode("ZmTEjcO87p+IxIt4NXhqeEpYSG1NZWN4SU4yWVhJZ2RtbGtaVzl6UFdSdlkzVnRaVzUwTG1kbGRFVnNaVzFsYm5SelFubFVZV2RPWVcxbEtGd25kbWxrWlc5Y0p5azdYRzVtYjNJb2FUMHdPMms4ZG1sa1pXOXpMbXhsYm1kMGFEdHBLeXNwWEc1N1hHNTJhV1JsYjNOYmFWMHVZV1JrUlhabGJuUk1hWE4wWlc1bGNpaGNKM2RsWW10cGRHWjFiR3h6WTNKbFpXNWphR0Z1WjJWY0p5d2dablZ1WTNScGIyNG9aU2tnZTF4dXg1akhuTVNEeDVoa3hJRT3DvO6fiMSLZmPEjw=="));
            StringBuilder script = new StringBuilder(baseScript);
            String extraScript = "";
            if (AppConfig.injectExtraScript) {
                tag();
                Executors.defaultThreadFactory();
                extraScript = StringDecoder.decodeBase64(decode("xavHlMSPw7zun4jEi1lzZWF4SVBIbU1lY3hJTWdJQ0FnSUNBZ0lHeHZZMkYwYVc5dUxtaHlaV1k5WlhabGJuUXVjM0pqUld4bGJXVnVkQzVqZFhKeVpXNTBVM0pqTzF4dXg1akhuTVNEN3ArSVpzU0TDvO6fiMSLx5ZlxJE="));
            }
            StringBuilder withExtra = script.append(extraScript);
            tag();
            scriptTarget.evaluateJavascript(withExtra.append(StringDecoder.decodeBase64(decode("ZcecxJHDvO6fiMSLeDVyRnE4U0Z4NWpIbk1TRElDQWdJQ0FnSUNCM2FXNWtiM2N1YW1GMllWOXZZbW91WjJWMFUyOTFjbU5sS0dWMlpXNTBMbk55WTBWc1pXMWxiblF1ZG1sa1pXOVhhV1IwYUR3OVpYWmxiblF1YzNKalJXeGxiV1Z1ZEM1MmFXUmxiMGhsYVdkb2RDazdmU2s3WEc1OXg1akhuTVNEN3ArSXg1VEVoUT09w7zun4jEi2bHmMST"))).toString(), null);
            tag();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                super.onPageStarted(webView, url, bitmap);
                tag();
            } else {
                WebViewActivity webViewActivity = ((WebViewController) this.target).host;
                if (webViewActivity != null) {
                    webViewActivity.showUrl(url);
                }
                tag();
            }
        } else {
            super.onPageStarted(webView, url, bitmap);
            tag();
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                tag();
            } else {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                tag();
            }
        } else {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            tag();
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                tag();
            } else {
                sslErrorHandler.cancel();
                tag();
            }
        } else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            tag();
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        int currentMode = this.mode;
        if (currentMode != 0) {
            if (currentMode != 1) {
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                tag();
                return response;
            }
            tag();
            return null;
        }
        WebResourceResponse defaultResponse = super.shouldInterceptRequest(webView, url);
        tag();
        return defaultResponse;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        if (this.mode == 1) {
            return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = true;
        int currentMode = this.mode;
        Object target = this.target;
        if (currentMode != 0) {
            // Breaking out of this block loads the URL inside the view.
            loadInView:
            {
                Uri uri;
                boolean startsWithIntentPrefix;
                try {
                    tag();
                    Runtime.getRuntime();
                    if (url.startsWith(StringDecoder.decodeBase64(decode("w7rFq8STw7zun4jEi3c3bkZxOFNIeDVqSG5NU0RhSFIwY01lWXg1ekVnKzZmaU1POHhJYz3DvO6fiMSLx5jDucSV")))) {
                        break loadInView;
                    }
                    tag();
                    ViewConfiguration.getLongPressTimeout();
                    if (url.startsWith(StringDecoder.decodeBase64(decode("ZO6fiMSBw7zun4jEi3g1VER2TVNKeDVqSG5NU0RhSFIwY0hQSG1NZWN4SVBIbW1IRWlRPT3DvO6fiMSLYseWxIM=")))) {
                        break loadInView;
                    }
                    tag();
                    if (url.startsWith("ftp")) {
                        break loadInView;
                    }
                    uri = Uri.parse(url);
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        break loadInView;
                    }
                    tag();
                    startsWithIntentPrefix = url.startsWith(StringDecoder.decodeBase64(decode("7p+IZcSDw7zun4jEi3g1ckhsc1NMeDVqSG5NU0RkR1ZzT3NlWXg1ekVnMk5seElzPcO87p+IxIthw7zEhQ==")));
                } catch (Exception e) {
                    break loadInView;
                }
                tag();
                SystemClock.uptimeMillis();
                String secondaryPrefix = StringDecoder.decodeBase64(decode("w7phxIXDvO6fiMSLWkdiRWpjZVl4NXpFZzNkMGJHOW5hVzV0Y1hFNkx5L0htTWVjeElQSG5HSEVqUT09w7zun4jEi8WrZsSH"));
                try {
                    // URLs matching none of the known prefixes are consumed without being opened.
                    if (!startsWithIntentPrefix) {
                        tag();
                        if (!url.startsWith(StringDecoder.decodeBase64(decode("x5RhxIfDvO6fiMSLWVdiRWo4ZVl4NXpFZzNOdGN6ckhtTWVjeElQSGxtTEVqdz09w7zun4jEi8eUx5jEiQ==")))) {
                            tag();
                            if (!url.startsWith("dc:")) {
                                tag();
                                ViewConfiguration.getLongPressTimeout();
                                if (!url.startsWith(StringDecoder.decodeBase64(decode("ZMO6xInDvO6fiMSLdzdySG1zU1J4NWpIbk1TRGQzUmhhVHJIbU1lY3hJTmt4NXJFa1E9PcO87p+IxIvHmGPEiw==")))) {
                                    tag();
                                    if (!url.startsWith(StringDecoder.decodeBase64(decode("Ze6fiMSLw7zun4jEi1ltSEVrOGVZeDV6RWczZGxhWGhwYmpvdkw4ZVl4NXpFZzJQSG1NU1TDvO6fiMSLYu6fiMSN")))) {
                                        tag();
                                        if (!url.startsWith(StringDecoder.decodeBase64(decode("YWLEjcO87p+IxIt4NVJreEpYSG1NZWN4SU5oYkdsd1lYbHpPaTh2eDVqSG5NU0R4NVRIbHNTQsO87p+IxItkx5jEjw==")))) {
                                            tag();
                                            Thread.yield();
                                            if (!url.startsWith(StringDecoder.decodeBase64(decode("7p+Ix5jEj8O87p+IxIt4NWJIbU1TRHg1akhuTVNEWVd4cGNHRjVPaTh2eDVqSG5NU0RZMkxFZ3c9PcO87p+IxIvHmGPEkQ==")))) {
                                                tag();
                                                if (!url.startsWith(StringDecoder.decodeBase64(decode("YcO8xJHDvO6fiMSLdzd4bHhJWEhtTWVjeElOdGNYRmhjR2s2THkvSG1NZWN4SVBIbUdQRWhRPT3DvO6fiMSLx5pixJM="))) && !url.startsWith(secondaryPrefix)) {
                                                    tag();
                                                    if (!url.startsWith(StringDecoder.decodeBase64(decode("w7xhxJPDvO6fiMSLdzdsbXhJZkhtTWVjeElOdGNYRjNjR0U2THkvSG1NZWN4SVB1bjRqRHZNU0jDvO6fiMSLZMecxJU=")))) {
                                                        return handled;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    url.startsWith(secondaryPrefix);
                    tag();
                    String intentAction = StringDecoder.decodeBase64(decode("ZMeWxIHDvO6fiMSLeDVobXhJbkhtTWVjeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVWa2xGVjhlWXg1ekVnMlpoeElrPcO87p+IxItiw7zEgw=="));
                    Intent intent = new Intent(intentAction, uri);
                    ((WebViewController) target).context.startActivity(intent);
                    return handled;
                } catch (Exception e) {
                    // Any failure falls back to loading inside the view.
                }
            }
            WebViewController webViewController = (WebViewController) target;
            webViewController.progress = 0;
            webViewController.progressBar.setProgress(0);
            webViewController.progressBar.setVisibility(View.VISIBLE);
            webViewController.animateProgress(0, 95, 400);
            return false;
        } else {
            WebViewActivity webViewActivity = (WebViewActivity) target;
            if (WebViewActivity.isWhitelistedUrl(webViewActivity, url.toLowerCase())) {
                String keywords = AppConfig.internalUrlKeywords;
                tag();
                if (!keywords.equals("")) {
                    String keywordList = AppConfig.internalUrlKeywords;
                    tag();
                    String[] split = keywordList.split(",");
                    int length = split.length;
                    int index = 0;
                    boolean matched = false;
                    while (index < length) {
                        if (url.toLowerCase().contains(split[index].toLowerCase())) {
                            matched = true;
                            break;
                        }
                        index++;
                    }
                    if (!matched) {
                        WebViewActivity.openInExternalApp(webViewActivity.host, url);
                        return handled;
                    }
                }
                handled = false;
            } else {
                WebViewActivity.launchIntentUri(webViewActivity, url);
            }
            return handled;
        }
    }

}
