package util;

import app.webview2.WebViewActivity;

public final class ColorReporter {
    // 网页文字缩放（百分比）
    public static int textZoom = 100;

    // 设置状态栏颜色
    public static void applyColor(WebViewActivity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
