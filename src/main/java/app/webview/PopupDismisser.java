package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// 几秒后在主线程关闭弹窗
public final class PopupDismisser extends Thread {
    public final PopupWindow popup;

    public PopupDismisser(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
