package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.PageWebViewClient;
import config.AppConfig;
import util.ColorReporter;
import app.webview2.SdkApplication;
import app.webview2.StringDecoder;
import app.webview2.WebHost;
import app.webview2.widget.BrowserView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class WebViewConfigurer {
    public final WebHost owner;
    public final BrowserView webView;
    public final ProgressBar progressBar;
    public final Context context;

    // Fullscreen video support
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View loadingView;

    // Progress animation support
    public ValueAnimator progressAnimator;
    public int progress = 0;

    public WebSettings settings;

    public WebViewConfigurer(WebHost activity, BrowserView webView, ProgressBar progressBar, WebHost context) {
        PageWebViewClient client = new PageWebViewClient(1, this);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);

        this.owner = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        
        this.settings = webView.getSettings();
        JsBridge bridge = new JsBridge(this);
        marker();
        webView.addJavascriptInterface(bridge, StringDecoder.decodeBase64(decodeString("x5bFq8SJx5RhxIl3N3pIbXNTRHg1akhuTVNEYW1GMllWOXZZbXJIbU1lY3hJUEhsbUhFZ3c9PceUYcSJZWTEiw==")));
        this.settings.setBlockNetworkImage(false);
        
        SharedPreferences storedPreferences;
        Context appContext;
        SharedPreferences sharedPreferences;
        int textZoom;

        appContext = SdkApplication.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        textZoom = ColorReporter.textZoom;
        storedPreferences = AppConfig.preferences;
        marker();
        if (storedPreferences == null) {
            sharedPreferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            AppConfig.preferences = sharedPreferences;
        }

        sharedPreferences = AppConfig.preferences;
        marker();
        textZoom = sharedPreferences.getInt("ts", textZoom);
        ColorReporter.textZoom = textZoom;

        // Reset an unusable stored text zoom and persist the default
        if (textZoom < 50) {
            ColorReporter.textZoom = 100;
            Context fallbackContext = SdkApplication.instance;
            if (fallbackContext == null) {
                throw new IllegalStateException();
            }
            textZoom = ColorReporter.textZoom;
            
            if (AppConfig.preferences == null) {
                AppConfig.preferences = fallbackContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.preferences.edit().putInt("ts", textZoom).commit();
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
        
        String agent = AppConfig.webViewUserAgent;
        marker();
        Thread.yield();
        if (!"".equals(agent)) {
            settings.setUserAgentString(AppConfig.webViewUserAgent);
        }
        
        int cacheMode;
        if (AppConfig.cacheEnabled) {
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(cacheMode);
        
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        
        Context ctx = webView.getContext();
        ctx = ctx.getApplicationContext();
        marker();
        String appCacheDirName = StringDecoder.decodeBase64(decodeString("Y8ecxIvHlGHEiVkyYkVoY2VZeDV6RWcyTmhZMmhseDVqSG5NU0RZV2JFaFE9PceUYcSJY2TEjQ=="));
        File dir = ctx.getDir(appCacheDirName, Context.MODE_MULTI_PROCESS);
        dir.getPath();
        
        Context viewContext = webView.getContext();
        marker();
        String databaseDirName = StringDecoder.decodeBase64(decodeString("x5bDucSNx5RhxIl4NXJIbk1TSHg1akhuTVNEWkdGMFlXSmhjMlhIbU1lY3hJTmxZOFNIx5RhxInHlMWrxI8="));
        File dbDir = viewContext.getDir(databaseDirName, Context.MODE_MULTI_PROCESS);
        String databaseDir = dbDir.getPath();
        settings.setDatabasePath(databaseDir);
        
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        marker();
    }

    public static String marker() {
        return "k60tnua18gzysysh8_ore2c7td1dx988jx8vsrn2fsnrimlu";
    }

    // Base64-decodes the input, keeps the segment after the separator and unescapes it;
    // the input is returned unchanged when it cannot be decoded
    public static String decodeString(String encoded) {
        String clean;
        try {
            System.currentTimeMillis();
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            VelocityTracker.obtain();
            String decodedString = new String(decoded);
            marker();
            String[] parts = decodedString.split("\u01d4a\u0109");
            Parcel.obtain();
            clean = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        Runtime.getRuntime();
        marker();
        marker();
        Parcel.obtain();
        clean = clean.replace("\\'", "'");
        Looper.getMainLooper();
        marker();
        Runtime.getRuntime();
        marker();
        TimeUnit.values();
        clean = clean.replace("\\n", "\n");
        SystemClock.elapsedRealtime();
        marker();
        marker();
        Resources.getSystem();
        clean = clean.replace("\\r", "");
        Thread.yield();
        marker();
        return clean;
    }

    public final void animateProgress(int start, int end, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(start, end);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        marker();
    }

}
