package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.webview2.widget.BrowserView;
import app.webview2.widget.ContentWebView;
import config.AppConfig;

/*
 * 浏览器部分：两种内核的网页视图、地址栏、前进后退和遮罩层
 */
public abstract class WebViewActivity extends Activity {
    public final Context host = this;
    public BrowserView systemWebView;
    public ContentWebView x5WebView;
    public EditText urlEditText;
    public View backButton;
    public View forwardButton;
    public View fullscreenContainer;
    // 消息 0：隐藏遮罩层
    public final Handler timerHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0) {
            fullscreenContainer.setVisibility(View.GONE);
        }
        return true;
    });

    public void loadHomePage() {
        loadUrl(AppConfig.homeUrl);
    }

    public void loadUrl(String url) {
        // Only the engine chosen by AppConfig.useX5 is used, and the other view is left untouched.
        if (AppConfig.useX5) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    public void showUrl(String url) {
        urlEditText.setText(url);
    }

    public void updateNavButtons() {
        backButton.setEnabled(AppConfig.useX5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(AppConfig.useX5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    public static boolean isWhitelistedUrl(WebViewActivity activity, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    // 交给其他应用打开，没有应用可以打开时提示
    public static void openInExternalApp(Context context, String url) {
        // Any failure, such as no app for the scheme, shows the URL in a long toast instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(context, url, Toast.LENGTH_LONG).show();
        }
    }

    public static void launchIntentUri(WebViewActivity activity, String url) {
        try {
            // 网页只能打开可从浏览器打开的界面：不指定组件和选择器
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding the browsable category and clearing the component and selector means a page
            // cannot choose a specific screen to open.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
            // 无法解析或没有应用处理时不做任何事
        }
    }
}
