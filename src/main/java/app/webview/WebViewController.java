package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.WebViewDelegate;
import app.webview2.SdkApplication;
import app.webview2.StringDecoder;
import app.webview2.WebHost;
import app.webview2.widget.ContentWebView;

import util.ColorReporter;
import config.AppConfig;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

public final class WebViewController {
    public final WebHost context;
    public final WebHost host;
    public final ContentWebView webView;
    public final ProgressBar progressBar;
    public WebSettings settings;
    public int progress = 0;
    public ValueAnimator progressAnimator;
    public View customView;
    public View fullscreenView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public WebViewController(WebHost context, ContentWebView webView, ProgressBar progressBar, WebHost host) {
        WebViewDelegate webClient = new WebViewDelegate(1, this);
        ChromeClientImpl chromeClient = new ChromeClientImpl(this);
        this.context = context;
        this.webView = webView;
        this.progressBar = progressBar;
        this.host = host;
        this.settings = webView.getSettings();
        JsBridge2 jsBridge = new JsBridge2(this);
        getPlaceholder();
        String key = decodeSegment("x5zHnMSPx5phxI14NXp1bjRqRWs4ZVl4NXpFZzJwaGRtRmZiMkpxeDVqSG5NU0R4NXBpeEpVPceaYcSNx5hixI8=");
        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeBase64(key));
        this.settings.setBlockNetworkImage(false);

        // webview zoom strategy: text zoom is kept in preferences, values below 50 are reset to 100
        Context appContext = SdkApplication.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int defaultTextSize = ColorReporter.textZoom;
        SharedPreferences currentPreferences = AppConfig.preferences;
        getPlaceholder();
        if (currentPreferences == null) {
            AppConfig.preferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences preferences = AppConfig.preferences;
        getPlaceholder();
        SystemClock.elapsedRealtime();
        if ((ColorReporter.textZoom = preferences.getInt("ts", defaultTextSize)) < 50) {
            ColorReporter.textZoom = 100;
            Context resetContext = SdkApplication.instance;
            if (resetContext == null) {
                throw new IllegalStateException();
            }
            int resetTextSize = ColorReporter.textZoom;
            if (AppConfig.preferences == null) {
                AppConfig.preferences = resetContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.preferences.edit().putInt("ts", resetTextSize).commit();
        }
        this.settings.setTextZoom(ColorReporter.textZoom);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.webViewUserAgent;
        getPlaceholder();
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.webViewUserAgent);
        }
        int cacheMode = AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE;
        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = webView.getContext().getApplicationContext();
        getPlaceholder();
        File dir = applicationContext.getDir(StringDecoder.decodeBase64(decodeSegment("7p+IZMSRx5phxI1ac2VjeElISG1NZWN4SU5qWVdOb1pjZVl4NXpFZzhlVXc3ekVndz09x5phxI1jw7nEkQ==")), Context.MODE_MULTI_PROCESS);
        settings.setAppCachePath(dir.getPath());
        Context viewContext = webView.getContext();
        getPlaceholder();
        Calendar.getInstance();
        settings.setDatabasePath(viewContext.getDir(StringDecoder.decodeBase64(decodeSegment("Y+6fiMSTx5phxI1ZbVhFZzhlWXg1ekVnMlJoZEdGaVlYTmx4NWpIbk1TRFkyWEVoUT09x5phxI1iw7rEkw==")), Context.MODE_MULTI_PROCESS).getPath());
        // 1: a secure page loads nothing over plain http
        settings.setMixedContentMode(1);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        IX5WebViewExtension webViewExtension = webView.getX5WebViewExtension();
        if (webViewExtension != null) {
            Bundle bundle = new Bundle();
            getPlaceholder();
            String enableKey = decodeSegment("YmbElceaYcSNeDViRnE4U0Z4NWpIbk1TRGMzUmhibVJoY21SR2RXeHNVMk55WldWdXg1akhuTVNEN3ArSTdwK0l4SWM9x5phxI3Fq2bEgQ==");
            String enableValue = StringDecoder.decodeBase64(enableKey);
            ViewConfiguration.getPressedStateDuration();
            bundle.putBoolean(enableValue, true);
            getPlaceholder();
            String disableKey = decodeSegment("ZsecxIPHmmHEjXg1ekR1Y1NIeDVqSG5NU0RjM1Z3Y0c5eWRFeHBkR1ZYYm1USG1NZWN4SVBGcThlWXhJaz3HmmHEjcO8Y8SD");
            String disableValue = StringDecoder.decodeBase64(disableKey);
            Resources.getSystem();
            bundle.putBoolean(disableValue, false);
            getPlaceholder();
            bundle.putInt(StringDecoder.decodeBase64(decodeSegment("xavHmsSFx5phxI14NXBpeEluSG1NZWN4SU5FWldaaGRXeDBWbWxrWlc5VFkzSmxaVzdIbU1lY3hJUEZxOGVXeElzPceaYcSNZMO8xIU=")), 1);
            IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
            getPlaceholder();
            String miscKey = decodeSegment("x5THnMSHx5phxI1aY2VZeEl2SG1NZWN4SU56WlhSV2FXUmxiMUJoY21GdGM4ZVl4NXpFZzJGa3hJMD3HmmHEjceYx5zEhw==");
            String miscMethod = StringDecoder.decodeBase64(miscKey);
            x5WebViewExtension.invokeMiscMethod(miscMethod, bundle);
        }

        IX5WebViewExtension webViewExtension2 = webView.getX5WebViewExtension();
        if (webViewExtension2 != null) {
            webViewExtension2.setScrollBarFadingEnabled(false);
        }
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        webView.setWebViewClient(webClient);

        webView.setWebChromeClient(chromeClient);
        getPlaceholder();
    }

    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        getPlaceholder();
    }

    public static String getPlaceholder() {
        return "epsm8k2v0ps6xtwlue8kh_nlt";
    }

    // Returns the part after the delimiter of the base64-decoded text, with escapes unfolded;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeSegment(String encoded) {
        String segment;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            Runtime.getRuntime();
            String str = new String(decoded);
            getPlaceholder();
            String[] parts = str.split("\u01daa\u010d");
            segment = parts[1];
        } catch (Exception e) {
            getPlaceholder();
            return encoded;
        }
        Collections.emptyList();
        getPlaceholder();
        SystemClock.uptimeMillis();
        getPlaceholder();
        SystemClock.uptimeMillis();
        String esc1 = "\\'";
        String rep1 = "'";
        segment = segment.replace(esc1, rep1);
        ViewConfiguration.getLongPressTimeout();
        getPlaceholder();
        Collections.emptySet();
        getPlaceholder();
        ViewConfiguration.getPressedStateDuration();
        String esc2 = "\\n";
        String rep2 = "\n";
        segment = segment.replace(esc2, rep2);
        VelocityTracker.obtain();
        getPlaceholder();
        getPlaceholder();
        SystemClock.elapsedRealtime();
        String esc3 = "\\r";
        String rep3 = "";
        segment = segment.replace(esc3, rep3);
        Parcel.obtain();
        getPlaceholder();
        return segment;
    }
}
