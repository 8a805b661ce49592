package app.webmenu;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.webview.DownloadTask;
import app.webview2.WebHost;
import app.webview2.WebViewActivity;

// 长按图片菜单（X5 内核）
public final class ImageMenuListener implements DialogInterface.OnClickListener {
    public final ImageLongClickHandler handler;
    public final WebView.HitTestResult result;

    public ImageMenuListener(ImageLongClickHandler handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URL is the hit-test extra that the menu was built for.
        onItem(handler.activity, result.getExtra(), dialog, which);
    }

    // 0 保存图片，1 分享，2 用其他应用打开，3 关闭
    public static void onItem(Activity activity, String url, DialogInterface dialog, int which) {
        // The dialog is dismissed first, so every item, including 3, closes the menu.
        dialog.dismiss();
        if (which == 0) {
            // Data URLs are written directly by DownloadTask. Other URLs need the activity to be a
            // WebHost and go to another app when its download refuses them.
            if (url.startsWith("data:")) {
                new DownloadTask(activity, "", url, 0).run();
            } else if (!((WebHost) activity).downloadFile(activity, url)) {
                WebViewActivity.openInExternalApp(activity, url);
            }
        } else if (which == 1) {
            WebUtils.bindPanel(activity, url);
        } else if (which == 2) {
            WebViewActivity.openInExternalApp(activity, url);
        }
    }
}
