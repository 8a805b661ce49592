package app.webview2;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.browser.DismissClickListener;
import app.browser.DownloadHandler;
import app.browser.EnterKeyListener;
import app.browser.PageWebViewClient;
import app.browser.WebViewDelegate;
import app.main.R;
import app.webmenu.ImageLongClickHandler;
import app.webmenu.LinkLongClickHandler;
import app.webview.WebViewConfigurer;
import app.webview.WebViewController;
import config.AppConfig;
import permissions.PermissionHelper;
import ui.TaskDispatcher;
import util.ColorReporter;

/*
 * 启动页：按配置使用系统内核或 X5 内核打开主页
 */
public class WebHost extends WebViewActivity {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public View bottomBar;
    public View shareButton;
    public View homeButton;
    public View refreshButton;
    // 全屏播放时显示的提示
    public PopupWindow menuPopup;
    public android.webkit.ValueCallback<Uri[]> uploadCallbackLegacy;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadCallbackX5;
    public com.tencent.smtt.sdk.ValueCallback<Uri> uploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_host);
        urlEditText = findViewById(R.id.url_edit);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        systemWebView = findViewById(R.id.system_web_view);
        x5WebView = findViewById(R.id.x5_web_view);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        bottomBar = findViewById(R.id.bottom_bar);
        shareButton = findViewById(R.id.share_button);
        homeButton = findViewById(R.id.home_button);
        refreshButton = findViewById(R.id.refresh_button);
        TextView hint = new TextView(this);
        hint.setText(R.string.fullscreen_hint);
        menuPopup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (AppConfig.useX5) {
            systemWebView.setVisibility(View.GONE);
            new WebViewController(this, x5WebView, progressBar, this);
            x5WebView.setDownloadListener(new TaskDispatcher(this));
            x5WebView.setOnLongClickListener(new ImageLongClickHandler(this, x5WebView));
            // 应用模式下从页面取状态栏颜色
            x5WebView.setDrawingCacheEnabled(true);
            if (!AppConfig.showUrlBar) {
                x5WebView.setWebViewClient(new WebViewDelegate(0, this));
            }
        } else {
            x5WebView.setVisibility(View.GONE);
            new WebViewConfigurer(this, systemWebView, progressBar, this);
            systemWebView.setDownloadListener(new DownloadHandler(this));
            systemWebView.setOnLongClickListener(new LinkLongClickHandler(this, systemWebView));
            if (!AppConfig.showUrlBar) {
                systemWebView.setWebViewClient(new PageWebViewClient(0, this));
            }
        }
        if (!AppConfig.showUrlBar) {
            findViewById(R.id.url_bar).setVisibility(View.GONE);
            fullscreenContainer.setVisibility(View.VISIBLE);
        }
        fullscreenContainer.setOnClickListener(new DismissClickListener(this, false, 0));
        backButton.setOnClickListener(v -> {
            if (AppConfig.useX5) x5WebView.goBack(); else systemWebView.goBack();
        });
        forwardButton.setOnClickListener(v -> {
            if (AppConfig.useX5) x5WebView.goForward(); else systemWebView.goForward();
        });
        urlEditText.setOnKeyListener(new EnterKeyListener(this));
        if (!"".equals(AppConfig.themeColor)) {
            ColorReporter.applyColor(this, Color.parseColor(AppConfig.themeColor));
        }
        loadHomePage();
    }

    public void showShareDialog() {
        FileChooserActivity.openFileChooser(this);
    }

    // 选择的文件（取消时为 null）交给等待中的回调，一次后清除
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = FileChooserActivity.pickedUri(resultCode, data);
        if (uploadCallbackLegacy != null) {
            uploadCallbackLegacy.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadCallbackLegacy = null;
        }
        if (uploadCallbackX5 != null) {
            uploadCallbackX5.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadCallbackX5 = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    public boolean requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (PermissionHelper.checkPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionHelper.requestPermissions(this, new String[]{permission});
        return false;
    }

    // 用系统下载管理器下载到公共下载目录
    public boolean downloadFile(Context host, String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
            ((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void updateTitle(String title) {
        setTitle(title);
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
