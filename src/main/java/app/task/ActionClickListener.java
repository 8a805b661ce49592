package app.task;

import android.content.Intent;
import android.view.View;

import app.webview2.WebHost;

// 底部栏分享按钮：2 分享网址
public final class ActionClickListener implements View.OnClickListener {
    public final WebHost host;
    public final String url;
    public final int action;

    public ActionClickListener(WebHost host, String url, int action) {
        this.host = host;
        this.url = url;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 2) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, url);
            host.startActivity(Intent.createChooser(send, null));
        }
    }
}
