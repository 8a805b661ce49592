package app.browser;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import app.webview2.WebViewActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class DismissClickListener implements View.OnClickListener {

    public final int mode;

    public final boolean force;

    public final WebViewActivity owner;

    public DismissClickListener(WebViewActivity host, boolean forced, int mode) {
        this.mode = mode;
        owner = host;
        force = forced;
        cueTag();
    }

    @Override
    public final void onClick(View view) {
        boolean forced = force;
        WebViewActivity host = owner;
        switch (mode) {
            default: {
                if (!(config.AppConfig.homeLocked) || forced) {
                    // 隐藏全屏容器
                    host.fullscreenContainer.setVisibility(View.GONE);
                    // 加载主页URL
                    host.loadHomePage();
                }
                cueTag();
                return;
            }
            case 0:
            {
                if (!(config.AppConfig.homeLocked) || forced) {
                    // 隐藏全屏容器
                    host.fullscreenContainer.setVisibility(View.GONE);
                    // 加载主页URL
                    host.loadHomePage();
                }
                cueTag();
                return;
            }
        }
    }

    public static String cueTag() {
        return "ehmg_97xwl4s3p_5292dxchqoy";
    }

    /**
     * Decodes the Base64 input, keeps the part after the separator and
     * unescapes quotes, newlines and carriage returns; returns the input on failure.
     */
    public static String decodeText(String input) {
        String body;
        try {
            Runtime.getRuntime();
            final byte[] encoded = Base64.decode(input, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(encoded);
            cueTag();
            String[] parts = decoded.split("fe\u0109");
            SystemClock.uptimeMillis();
            body = parts[1];
        } catch (Exception e) {
            cueTag();
            return input;
        }
        Parcel.obtain();
        cueTag();
        Calendar.getInstance();
        cueTag();
        Collections.emptySet();
        String unescaped = body.replace("\\'", "'");
        Locale.getDefault();
        cueTag();
        cueTag();
        ViewConfiguration.getLongPressTimeout();
        String withNewlines = unescaped.replace("\\n", "\n");
        System.currentTimeMillis();
        cueTag();
        cueTag();
        Resources.getSystem();
        String result = withNewlines.replace("\\r", "");
        cueTag();
        return result;
    }
}
