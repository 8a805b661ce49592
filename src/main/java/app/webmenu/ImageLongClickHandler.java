package app.webmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.webview2.WebHost;
import app.webview2.widget.ContentWebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.main.R;

import config.AppConfig;

public final class ImageLongClickHandler
        implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public ImageLongClickHandler(WebHost activity, ContentWebView webView) {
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

        com.tencent.smtt.sdk.WebView.HitTestResult hitResult = webView.getHitTestResult();

        if (hitResult.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE ||
                hitResult.getType() ==  com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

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
                    new ImageMenuListener(this, hitResult));
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));
            dialog.show();
            return true;
        }
        return false;
    }

    public static String marker() {
        return "z_shkpm26gqrivqthqs3sh2zpt5nu_1d3402h";
    }

    // Base64 payload whose text sits after a separator marker; escaped quotes and newlines are unfolded.
    public static String decodeText(String s) {
        String decoded;
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(bytes);
            marker();
            String[] arr = text.split("ūd\u0105");
            Collections.emptyList();
            decoded = arr[1];
        } catch (Exception ignore) {
            marker();
            return s;
        }
        ViewConfiguration.getPressedStateDuration();
        marker();
        Calendar.getInstance();
        marker();
        decoded = decoded.replace("\\'", "'");
        marker();
        marker();
        Collections.emptySet();
        decoded = decoded.replace("\\n", "\n");
        Resources.getSystem();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        Resources.getSystem();
        decoded = decoded.replace("\\r", "");
        Thread.yield();
        marker();
        return decoded;
    }

}
