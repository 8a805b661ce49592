package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.webview2.StringDecoder;
import app.webview2.WebViewActivity;
import config.AppConfig;
import app.webview.WebViewConfigurer;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class PageWebViewClient extends WebViewClient {

    public final int mode;

    public final Object target;

    public PageWebViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        markerTag();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            default: {
                super.onPageStarted(view, url, favicon);
                markerTag();
                return;
            }
            case 1:
            {
                WebViewActivity owner = ((WebViewConfigurer) target).owner;
                if (owner != null) {
                    owner.showUrl(url);
                }
                markerTag();
                return;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            default: {
                WebViewConfigurer configurer = (WebViewConfigurer) target;
                configurer.progressBar.setVisibility(View.GONE);
                configurer.webView.setVisibility(View.VISIBLE);
                // 设置当前浏览器显示的标题
                WebViewActivity owner = configurer.owner;
                if (owner != null) {
                    owner.showUrl(view.getTitle());
                }
                super.onPageFinished(view, url);
                markerTag();
                return;
            }
            case 0:
            {
                super.onPageFinished(view, url);
                WebViewActivity activity = (WebViewActivity) target;
                activity.timerHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // 插入JS注入代码
                String script = AppConfig.pageFinishedScript;
                markerTag();
                String extraScript = "";
                if (!"".equals(script)) {
                    activity.systemWebView.evaluateJavascript(AppConfig.pageFinishedScript, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    WebView webView = activity.systemWebView;
                    markerTag();
                    Executors.defaultThreadFactory();
                    webView.evaluateJavascript(StringDecoder.decodeBase64(decodePayload("x5ZlxJHun4hlxI9abWJFZzhlWXg1ekVnM2RwYm1SdmR5NWhaR1JGZG1WdWRFeHBjM1JsYm1WeUtGd25ZMjl1ZEdWNGRHMWxiblZjSnl3Z1puVnVZM1JwYjI0b1pTbDdJRnh1SUNBZ0lHVXVjSEpsZG1WdWRFUmxabUYxYkhRb0tUc2dYRzU5S1R2SG1NZWN4SVBIbG1QRWhRPT3un4hlxI/Hmu6fiMSR")),
                            null);
                }
                WebView webView = activity.systemWebView;
                markerTag();
                String prefix = StringDecoder.decodeBase64(decodePayload("YsecxJPun4hlxI94NXpIbU1TRng1akhuTVNEZG1GeUlIWnBaR1Z2Y3oxa2IyTjFiV1Z1ZEM1blpYUkZiR1Z0Wlc1MGMwSjVWR0ZuVG1GdFpTaGNKM1pwWkdWdlhDY3BPMXh1Wm05eUtHazlNRHRwUEhacFpHVnZjeTVzWlc1bmRHZzdhU3NyS1Z4dWUxeHVkbWxrWlc5elcybGRMbUZrWkVWMlpXNTBUR2x6ZEdWdVpYSW9YQ2QzWldKcmFYUm1kV3hzYzJOeVpXVnVZMmhoYm1kbFhDY3NJR1oxYm1OMGFXOXVLR1VwSUh0Y2JzZVl4NXpFZzJMdW40akVodz097p+IZcSPw7nHmsST"));
                StringBuilder builder = new StringBuilder(prefix);
                if (AppConfig.injectExtraScript) {
                    markerTag();
                    extraScript = StringDecoder.decodeBase64(decodePayload("w7xixJXun4hlxI9ac081eElmSG1NZWN4SU1nSUNBZ0lDQWdJR3h2WTJGMGFXOXVMbWh5WldZOVpYWmxiblF1YzNKalJXeGxiV1Z1ZEM1amRYSnlaVzUwVTNKak8xeHV4NWpIbk1TRHg1VER1Y1NK7p+IZcSP7p+IxavEgQ=="));
                }
                StringBuilder combined = builder.append(extraScript);
                markerTag();
                webView.evaluateJavascript(combined.append(StringDecoder.decodeBase64(decodePayload("x5THlMSD7p+IZcSPWThlWXhJbkhtTWVjeElNZ0lDQWdJQ0FnSUhkcGJtUnZkeTVxWVhaaFgyOWlhaTVuWlhSVGIzVnlZMlVvWlhabGJuUXVjM0pqUld4bGJXVnVkQzUyYVdSbGIxZHBaSFJvUEQxbGRtVnVkQzV6Y21ORmJHVnRaVzUwTG5acFpHVnZTR1ZwWjJoMEtUdDlLVHRjYm4zSG1NZWN4SU5qdzdyRWl3PT3un4hlxI/DuWbEgw==")))
                        .toString(), null);
                markerTag();
                return;
            }
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        switch (mode) {
            default: {
                super.onLoadResource(view, url);
                markerTag();
                return;
            }
            case 1:
            {
                super.onLoadResource(view, url);
                markerTag();
                return;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            default: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                markerTag();
                return;
            }
            case 1:
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                markerTag();
                return;
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                markerTag();
                return response;
            }
            case 1:
            {
                markerTag();
                return null;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            default: {
                return super.shouldOverrideUrlLoading(view, request);
            }
            case 1:
            {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = true;
        switch (mode) {
            default: {
                // 以下任一分支 break 时，都在 WebView 内加载并重置进度条
                do {
                    Uri uri;
                    boolean launchDirectly;
                    try {
                        markerTag();
                        if (url.startsWith(StringDecoder.decodeBase64(decodePayload("Y8eUxIXun4hlxI93N3JEdk1TTHg1akhuTVNEYUhSMGNNZVl4NXpFZzhlYXg1ekVqUT097p+IZcSPZWbEhQ==")))) {
                            break;
                        }
                        markerTag();
                        if (url.startsWith(StringDecoder.decodeBase64(decodePayload("Y8eYxIfun4hlxI9ac1dyeEkzSG1NZWN4SU5vZEhSd2M4ZVl4NXpFZzhPNXg1ckVqdz097p+IZcSPZe6fiMSH")))) {
                            break;
                        }
                        markerTag();
                        Locale.getDefault();
                        if (url.startsWith("ftp")) {
                            break;
                        }
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break;
                        }
                        markerTag();
                        Collections.emptyList();
                        launchDirectly = url.startsWith(StringDecoder.decodeBase64(decodePayload("Ze6fiMSJ7p+IZcSPeDVUSGxNU1B4NWpIbk1TRGRHVnNPc2VZeDV6RWc4Tzh4NXpFa1E9Pe6fiGXEj8eWx5zEiQ==")));
                    } catch (Exception e) {
                        break;
                    }
                    markerTag();
                    SystemClock.uptimeMillis();
                    String httpUrl = StringDecoder.decodeBase64(decodePayload("w7nDvMSL7p+IZcSPdzdsaXhKSEhtTWVjeElOM2RHeHZaMmx1YlhGeE9pOHZ4NWpIbk1TRFlzTzZ4Sk097p+IZcSPw7zHmsSL"));
                    try {
                        if (!launchDirectly) {
                            markerTag();
                            Executors.defaultThreadFactory();
                            if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("w7pmxI3un4hlxI9ZV1RFazhlWXg1ekVnM050Y3pySG1NZWN4SU5peDV6RWxRPT3un4hlxI/Fq8WrxI0=")))) {
                                markerTag();
                                if (!url.startsWith("dc:")) {
                                    markerTag();
                                    VelocityTracker.obtain();
                                    if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("x5RixI/un4hlxI94NVJqeElISG1NZWN4SU4zZEdGcE9zZVl4NXpFZzJGanhJTT3un4hlxI9iZcSP")))) {
                                        markerTag();
                                        if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("x5rDvMSR7p+IZcSPWk1lVXhJUEhtTWVjeElOM1pXbDRhVzQ2THkvSG1NZWN4SU5qN3ArSXhJVT3un4hlxI/Fq2HEkQ==")))) {
                                            markerTag();
                                            ViewConfiguration.getLongPressTimeout();
                                            if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("x5RlxJPun4hlxI94NVpqeElYSG1NZWN4SU5oYkdsd1lYbHpPaTh2eDVqSG5NU0Q3cCtJdzduRWh3PT3un4hlxI9lZcST")))) {
                                                markerTag();
                                                System.nanoTime();
                                                if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("Y2bEle6fiGXEj3c3eGh4SWZIbU1lY3hJTmhiR2x3WVhrNkx5L0htTWVjeElQSG1zZWF4SWs97p+IZcSPZseaxIE=")))) {
                                                    markerTag();
                                                    Locale.getDefault();
                                                    if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("x5rFq8SD7p+IZcSPWW1IRWljZVl4NXpFZzIxeGNXRndhVG92TDhlWXg1ekVnMkxIbE1TTO6fiGXEj8O8x5zEgw==")))
                                                            && !url.startsWith(httpUrl)) {
                                                        markerTag();
                                                        if (!url.startsWith(StringDecoder.decodeBase64(decodePayload("7p+Ix5rEhe6fiGXEj1pNZVl4SXZIbU1lY3hJTnRjWEYzY0dFNkx5L0htTWVjeElQSGxzZWF4STA97p+IZcSPYsO8xIU=")))) {
                                                            // 未匹配任何已知协议，直接拦截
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
                        url.startsWith(httpUrl);
                        markerTag();
                        String action = StringDecoder.decodeBase64(decodePayload("xavHlMSH7p+IZcSPdzduRHZNU054NWpIbk1TRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmSG1NZWN4SVBGcThPOHhJOD3un4hlxI/un4jHlsSH"));
                        Intent intent = new Intent(action, uri);
                        ((WebViewConfigurer) target).context.startActivity(intent);
                        return handled;
                    } catch (Exception e) {
                        // 打开失败时改为在 WebView 内加载
                    }
                } while (false);
                WebViewConfigurer configurer = (WebViewConfigurer) target;
                configurer.progress = 0;
                ProgressBar progressBar = configurer.progressBar;
                progressBar.setProgress(0);// 进度条重置为0
                progressBar.setVisibility(View.VISIBLE);
                configurer.animateProgress(0, 95, 400);// 执行动画进度条动画到95%
                return false;
            }
            case 0:
            {
                WebViewActivity activity = (WebViewActivity) target;
                if (WebViewActivity.isWhitelistedUrl(activity, url.toLowerCase())) {
                    String keywords = AppConfig.internalUrlKeywords;
                    markerTag();
                    Locale.getDefault();
                    if (!keywords.equals("")) {
                        String keywordList = AppConfig.internalUrlKeywords;
                        markerTag();
                        String[] rules = keywordList.split(",");
                        boolean matched = false;
                        // 转换小写进行比较
                        for (String rule : rules) {
                            if (url.toLowerCase().contains(rule.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            // 未匹配的网址交给外部程序打开
                            WebViewActivity.openInExternalApp(activity.host, url);
                            return handled;
                        }
                    }
                    // 匹配的网址使用内部浏览器
                    handled = false;
                } else {
                    WebViewActivity.launchIntentUri(activity, url);
                }
                return handled;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            default: {
                super.onReceivedSslError(view, handler, error);
                markerTag();
                return;
            }
            case 1:
            {
                handler.cancel();
                markerTag();
                return;
            }
        }
    }

    /**
     * Decodes the Base64 payload, keeps the part after the separator and
     * unescapes quotes, newlines and carriage returns; returns the input on failure.
     */
    public static String decodePayload(String payload) {
        String body;
        try {
            Resources.getSystem();
            byte[] asset = Base64.decode(payload, Base64.DEFAULT);
            Locale.getDefault();
            String txt = new String(asset);
            markerTag();
            body = txt.split("\ue7c8e\u010f")[1];
        } catch (Exception e) {
            markerTag();
            return payload;
        }
        System.nanoTime();
        markerTag();
        markerTag();
        String unescaped = body.replace("\\'", "'");
        markerTag();
        Runtime.getRuntime();
        markerTag();
        String withNewlines = unescaped.replace("\\n", "\n");
        markerTag();
        markerTag();
        Runtime.getRuntime();
        String result = withNewlines.replace("\\r", "");
        System.currentTimeMillis();
        markerTag();
        return result;
    }

    public static String markerTag() {
        return "krysvgherwc13dp_ph_";
    }
}
