package app.webmenu;

import android.content.DialogInterface;
import android.webkit.WebView;

// 长按图片菜单（系统内核）
public final class LinkMenuListener implements DialogInterface.OnClickListener {
    public final LinkLongClickHandler handler;
    public final WebView.HitTestResult result;

    public LinkMenuListener(LinkLongClickHandler handler, WebView.HitTestResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImageMenuListener.onItem(handler.activity, result.getExtra(), dialog, which);
    }
}
