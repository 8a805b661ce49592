package app.webview2;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

import app.browser.ExtensionBridge;

/*
 * X5 扩展功能示例页：页面上的四个按钮调用 ExtensionBridge
 */
public class WebPageActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ExtensionBridge(this), "extension");
        setContentView(webView);
        webView.loadUrl("file:///android_asset/web_page.html");
    }
}
