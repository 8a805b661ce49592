package app.browser;

import android.content.res.Resources;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.webview2.WebViewActivity;

/*
 * 添加监听者 监听回车
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final WebViewActivity owner;

    public EnterKeyListener(WebViewActivity host) {
        owner = host;
        markerTag();
    }

    @Override
    public final boolean onKey(View v, final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 打开网址
                    owner.loadUrl(owner.urlEditText.getText().toString());

                    return false;
                }
                break;
            }

            default:
                break;
        }
        return false;
    }

    /**
     * Decodes the Base64 payload, keeps the part after the separator and
     * unescapes quotes, newlines and carriage returns; returns the input on failure.
     */
    public static String decodeAsset(String payload) {
        String body;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] asset = Base64.decode(payload, Base64.DEFAULT);
            String txt = new String(asset);
            markerTag();
            String[] parts = txt.split("\u00fa\u01d4\u0109");
            Resources.getSystem();
            body = parts[1];
        } catch (Exception e) {
            markerTag();
            return payload;
        }
        markerTag();
        markerTag();
        String unescaped = body.replace("\\'", "'");
        System.nanoTime();
        markerTag();
        markerTag();
        String withNewlines = unescaped.replace("\\n", "\n");
        System.currentTimeMillis();
        markerTag();
        markerTag();
        String result = withNewlines.replace("\\r", "");
        VelocityTracker.obtain();
        markerTag();
        return result;
    }

    public static String markerTag() {
        return "hxhwprjg__";
    }
}
