package ui;

import com.tencent.smtt.sdk.DownloadListener;

import app.task.ActionTask;
import app.webmenu.TaskRunner;

// X5 内核的下载监听，与 DownloadHandler 相同
public final class TaskDispatcher implements DownloadListener {
    public final Object target;

    public TaskDispatcher(Object target) {
        this.target = target;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        TaskRunner.getInstance().execute(new ActionTask(this, 8, url));
    }
}
