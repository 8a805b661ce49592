package app.webmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.webview2.widget.BrowserView;
import app.webview2.WebHost;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.main.R;

import config.AppConfig;

public final class LinkLongClickHandler
        implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public LinkLongClickHandler(WebHost activity, BrowserView webView) {
        this.activity = activity;
        this.webView = webView;
        marker();
    }

    @Override
    public final boolean onLongClick(View v) {

        Activity activity = this.activity;
        if (!((WebHost) activity).requestStoragePermission()) {
            return false;
        }

        WebView.HitTestResult hitResult = webView.getHitTestResult();

        if (hitResult.getType() != WebView.HitTestResult.IMAGE_TYPE &&
                hitResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            return false;
        }

        if(AppConfig.active) AppConfig.prepare(activity);else return true;

        String[] itemsArr = new String[]{
                activity.getString(R.string.b4),
                activity.getString(R.string.b8),
                activity.getString(R.string.b7),
                activity.getString(R.string.ok)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setSingleChoiceItems(
                itemsArr,
                0,
                new LinkMenuListener(this, hitResult));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.b6));
        dialog.show();
        return true;
    }

    public static String marker() {
        return "u5527d8uxmf";
    }

    // Base64 payload whose text sits after a separator marker; escaped quotes and newlines are unfolded.
    public static String decodeText(String s) {
        String decoded;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decodedBytes = Base64.decode(s, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            String text = new String(decodedBytes);
            marker();
            String[] split = text.split("ǜùć");
            Executors.defaultThreadFactory();
            decoded = split[1];
        } catch (Exception ignore) {
            marker();
            return s;
        }
        TimeUnit.values();
        marker();
        marker();
        decoded = decoded.replace("\\'", "'");
        Resources.getSystem();
        marker();
        marker();
        decoded = decoded.replace("\\n", "\n");
        marker();
        marker();
        Looper.getMainLooper();
        decoded = decoded.replace("\\r", "");
        TimeUnit.values();
        marker();
        return decoded;
    }
}
