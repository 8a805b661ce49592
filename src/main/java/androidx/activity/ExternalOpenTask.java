package androidx.activity;

import app.browser.DownloadHandler;
import app.task.ActionTask;
import app.webview2.WebHost;
import app.webview2.WebViewActivity;
import ui.TaskDispatcher;

// 下载失败时在主线程把网址交给其他应用：10 X5 内核，11 系统内核
public final class ExternalOpenTask implements Runnable {
    public final int kind;
    public final Object target;

    public ExternalOpenTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 10 takes the host from the TaskDispatcher's target and any other kind from the
        // DownloadHandler. The second value must be the URL string.
        ActionTask task = (ActionTask) target;
        WebHost host = kind == 10 ? (WebHost) ((TaskDispatcher) task.first).target : ((DownloadHandler) task.first).host;
        WebViewActivity.openInExternalApp(host, (String) task.second);
    }
}
