package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.main.R;
import app.browser.NoticeDialog;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;
import app.task.ActionTask;
import app.webmenu.AnalyticsEvent;
import app.webview2.SdkApplication;
import app.webview2.StringDecoder;
import app.webview2.WebHost;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class ChromeClientImpl extends WebChromeClient {
    public final WebViewController state;

    public ChromeClientImpl(WebViewController controller) {
        super();
        state = controller;
        marker();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        if (state.fullscreenView == null) {
            state.fullscreenView = LayoutInflater.from(state.context).inflate(R.layout.video_loading_progress, null);
        }
        marker();
        return state.fullscreenView;
    }
    @Override
    public final boolean onCreateWindow (WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }


    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        WebViewController controller = state;
        marker();
        Collections.emptyList();
        String prefix = StringDecoder.decodeBase64(decodeString("w7rHlMSFx5phxIN4NXpGcThTUHg1akhuTVNENTcyUjU2dVpJTWVZeDV6RWcyRmt4SkU9x5phxIPHmsO5xIU="));
        try {
            NoticeDialog dialog = new NoticeDialog(controller.context);
            dialog.message = controller.context.getString(R.string.prompt_title);
            String s = new StringBuilder(prefix).
                    append(new URL(controller.webView.getUrl()).getHost()).toString();
            marker();
            System.nanoTime();
            dialog.htmlMessage = new StringBuilder(s).append(StringDecoder.decodeBase64(decodeString("x5zDucSHx5phxIN4NXJEdk1TUng1akhuTVNESU9pdnQrYXhndWFDcU9lYWhPUzlqZWU5cnVTL29lYUJyOGVZeDV6RWc4TzVaY1NUx5phxIPun4jHnMSH"))).
                    toString();
            marker();
            String buttonText = StringDecoder.decodeBase64(decodeString("x5jDusSJx5phxIN4NVR1bjRqRWs4ZVl4NXpFZytXUWpPYUVqOGVZeDV6RWc4V3J3N3pFbFE9PceaYcSDYcecxIk="));
            dialog.buttonText = buttonText;
            dialog.cancelListener = new GeoPermissionHandler(this, callback, origin);
            marker();
            String cancelText = decodeString("w7ljxIvHmmHEg1pzTzV4SUhIbU1lY3hJUG1pNUxudTUzSG1NZWN4SVBEdWNlY3hJTT3HmmHEg8eYx5bEiw==");
            cancelText = StringDecoder.decodeBase64(cancelText);
            dialog.cancelText = cancelText;
            dialog.confirmListener = new PromptActionHandler(0, this);
            dialog.show();
        }
        catch (Exception e) {}
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        marker();
    }


    @Override
    public final void onHideCustomView() {
        if (!AppConfig.customViewDisabled) {
            WebViewController controller = state;
            if ((controller.customView == null)) {
                marker();
                return;
            }
            Context context = controller.context;
            Activity activity = (Activity)context;
            String orientation = AppConfig.orientationSetting;
            marker();
            int orientationValue = !orientation.equals(decodeString("x5jHnMSNx5phxINmYWxzZceaYcSDY8O6xI0=")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(orientationValue);
            controller.customView.setVisibility(View.GONE);
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            ((ViewGroup)decorView).removeView(controller.customView);
            controller.customView = null;
            controller.customViewCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);
            if ((context instanceof WebHost)) {
                ((WebHost)context).setFullscreen(AppConfig.defaultFullscreen);
            }
        }
        marker();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        WebViewController controller = state;
        try {
            Context context = controller.context;
            NoticeDialog dialog = new NoticeDialog(context);
            dialog.message = context.getString(R.string.prompt_title);
            dialog.htmlMessage = message;

            dialog.buttonText = context.getString(R.string.ok);
            dialog.cancelListener = new JsResultHandler(result, 1);
            dialog.cancelText = context.getString(R.string.cancel);
            dialog.confirmListener = new JsResultHandler(result, 0);
            dialog.show();
        } catch(Exception ex) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewController controller = state;
        NoticeDialog dialog = new NoticeDialog(controller.context);
        dialog.message = controller.context.getString(R.string.confirm_title);
        dialog.htmlMessage = message;
        dialog.buttonText = controller.context.getString(R.string.ok);
        dialog.cancelListener = new JsResultHandler(result, 3);
        dialog.cancelText = controller.context.getString(R.string.cancel);
        dialog.confirmListener = new JsResultHandler(result, 2);
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        state.context.runOnUiThread(new ActionTask(this, 11, request));

        marker();
    }

    @Override
    public final void onProgressChanged(WebView view, int currentProgress) {
        WebViewController controller = state;
        int previousProgress = controller.progress;

        if (previousProgress >= 95 && currentProgress >= 40) {
            controller.animateProgress(previousProgress, 100, 100);
        }

        if (currentProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }

        if (currentProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, currentProgress);
        marker();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        marker();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewController controller = state;
        WebHost owner = controller.host;
        if (owner != null) {
            owner.updateTitle(title);
        }
        marker();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        marker();
    }
    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        SdkApplication.debugMode = true;
        SdkApplication.customViewShown = true;
        WebViewController controller = state;
        Context context = controller.context;
        if ((context instanceof WebHost) && !AppConfig.customViewDisabled) {
            ((WebHost)context).setFullscreen(true);
        }

        if (AppConfig.customViewDisabled) {
            callback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);

            if (controller.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                marker();
                return;
            }

            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(view);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );

            controller.customView = view;
            Window window = ((Activity)context).getWindow();
            View decorView = window.getDecorView();
            ((ViewGroup)decorView).addView(controller.customView, params);
            controller.customViewCallback = callback;
        }

        if (AppConfig.showPopupOnFullscreen) {
            WebHost host = (WebHost)context;
            PopupWindow popupWindow = host.menuPopup;
            popupWindow.showAsDropDown(host.findViewById(R.id.popup_anchor));
            PopupDismisser dismisser = new PopupDismisser(popupWindow);
            dismisser.start();
        }

        super.onShowCustomView(view, callback);
        marker();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        state.context.uploadCallbackX5 = uploadMsg;
        state.context.showShareDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        state.context.uploadCallback = uploadMsg;
        state.context.showShareDialog();
        marker();
    }

    // Base64-decodes the input, keeps the segment after the separator and unescapes it;
    // the input is returned unchanged when it cannot be decoded
    public static String decodeString(final String str) {
        String message;
        String[] words;
        try {
            byte[] linkBytes = Base64.decode(str, Base64.DEFAULT);
            Collections.emptySet();
            String raw = new String(linkBytes);
            marker();
            words = raw.split("\u01daa\u0103");
            VelocityTracker.obtain();
            message = words[1];
        } catch (Exception e) { marker(); return str;}
        marker();
        marker();
        message = message.replace("\\'", "'");
        Runtime.getRuntime();
        marker();
        marker();
        SystemClock.elapsedRealtime();
        message = message.replace("\\n", "\n");
        Calendar.getInstance();
        marker();
        Thread.yield();
        marker();
        System.currentTimeMillis();
        message = message.replace("\\r", "");
        TimeUnit.values();
        marker();
        return message;
    }

    public static String marker() {
        return "inwy38u8vbuwywo0usxfp";
    }

}
