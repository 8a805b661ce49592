package app.browser;

import android.view.View;

import app.webview2.WebHost;
import config.AppConfig;

// 底部栏按钮：1 回到主页，2 刷新
public final class ClickHandler implements View.OnClickListener {
    public final WebHost host;
    public final int action;

    public ClickHandler(WebHost host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            host.loadHomePage();
        } else if (AppConfig.useX5) {
            host.x5WebView.reload();
        } else {
            host.systemWebView.reload();
        }
    }
}
