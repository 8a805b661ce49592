/*
 * Handles WebView page events for a browser screen by routing them into the shared
 * WebViewConfigurer state and the hosting WebHost activity. Load progress switches the progress
 * bar and the web view between shown and hidden. JavaScript alerts and confirms become
 * NoticeDialogs whose buttons settle the page's JsResult through JsResultListener, and file
 * chooser requests hand their callback to the host. Fullscreen video is done in a pair of calls:
 * onShowCustomView attaches the player view to the window's decor view and stores it with its
 * callback in state, and onHideCustomView later detaches it, clears the field and notifies the
 * callback.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.NoticeDialog;

import app.webview2.SdkApplication;
import app.webview2.WebHost;

import app.task.ActionTask;

import app.webmenu.AnalyticsEvent;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.main.R;

public final class BrowserChromeClient extends WebChromeClient {
  public static int flags;
  public static final int DEFAULT_MODE = 0;

  /**
   * Shared configurer; every callback reads its context and views, and the custom view methods
   * also read and write its customView, customViewCallback and loadingView fields.
   */
  public final WebViewConfigurer state;

  public BrowserChromeClient(WebViewConfigurer state) {
    this.state = state;
    sentinel();
  }

  @Override
  public final boolean onCreateWindow(
    WebView view,
    boolean isDialog,
    boolean isUserGesture,
    Message resultMsg
  ) {
    // The default WebChromeClient returns false, so no new window is opened for popups.
    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
  }

  @Override
  public final void onPermissionRequest(final PermissionRequest request) {
    ((Activity) state.context).runOnUiThread(new ActionTask(this, 10, request));
    sentinel();
  }

  @Override
  public final void onProgressChanged(WebView view, int progress) {
    // Finishes the bar with an animation once a nearly complete load reports again: for example, a
    // stored progress of 97 followed by a report of 50 animates from 97 to 100, with 100 as the
    // last argument.
    if (state.progress >= 95 && progress >= 40) {
      state.animateProgress(state.progress, 100, 100);
    }
    // The bar hides at 40 but the page only shows at 60, so a report of 50 leaves both the bar and
    // the web view hidden if the web view was hidden before.
    if (progress >= 40) {
      if (state.progressBar.getVisibility() == View.VISIBLE) {
        state.progressBar.setVisibility(View.GONE);
      }
    }
    if (progress >= 60) {
      if (state.webView.getVisibility() != View.VISIBLE) {
        state.webView.setVisibility(View.VISIBLE);
      }
    }
    super.onProgressChanged(view, progress);
    sentinel();
  }

  @Override
  public final boolean onJsConfirm(
    WebView view,
    String url,
    String message,
    JsResult result
  ) {
    Context context = state.context;
    NoticeDialog dialog = new NoticeDialog(context);
    // The dialog title comes from resources and the page text goes in htmlMessage; the cancel
    // button passes code 3 to JsResultListener and the OK button code 2.
    dialog.message = context.getString(R.string.confirm_title);
    dialog.htmlMessage = message;
    dialog.cancelText = context.getString(R.string.cancel);
    dialog.cancelListener = new JsResultListener(result, 3);
    dialog.buttonText = context.getString(R.string.ok);
    dialog.confirmListener = new JsResultListener(result, 2);
    dialog.show();
    // Returning true tells the WebView the dialog is handled, so the page waits until a listener
    // settles the JsResult.
    return true;
  }

  @Override
  public final boolean onJsAlert(
    WebView view,
    String url,
    String message,
    JsResult result
  ) {
    // show notification dialog
    try {
      Context context = state.context;
      NoticeDialog dialog = new NoticeDialog(context);
      dialog.message = state.context.getString(R.string.prompt_title);
      dialog.htmlMessage = message;
      dialog.cancelText = state.context.getString(R.string.cancel);
      // Alerts use codes 1 and 0, not the confirm codes 3 and 2.
      dialog.cancelListener = new JsResultListener(result, 1);
      dialog.buttonText = state.context.getString(R.string.ok);
      dialog.confirmListener = new JsResultListener(result, 0);
      dialog.show();
    } catch (Exception e) {
      // If building or showing the dialog throws, the result is cancelled so the page is not left
      // waiting for a dialog that never appeared.
      result.cancel();
    }
    return true;
  }

  @Override
  public final boolean onShowFileChooser(
    WebView webView,
    ValueCallback<Uri[]> filePathCallback,
    WebChromeClient.FileChooserParams fileChooserParams
  ) {
    ((WebHost) state.context).uploadCallbackLegacy = filePathCallback;
    ((WebHost) state.context).showShareDialog();
    // Returning true means the app owns the callback: the host must later call
    // uploadCallbackLegacy, or the page's file input gets no answer.
    return true;
  }

  @Override
  public final void onReceivedIcon(WebView view, Bitmap icon) {
    super.onReceivedIcon(view, icon);
    sentinel();
  }

  @Override
  public final void onReceivedTouchIconUrl(
    WebView view,
    String url,
    boolean precomposed
  ) {
    super.onReceivedTouchIconUrl(view, url, precomposed);
    sentinel();
  }

  @Override
  public final void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    WebHost host = state.owner;
    // Titles are only forwarded while an owner is attached; with a null owner they are dropped.
    if (host != null) {
      host.updateTitle(title);
    }
    sentinel();
  }

  @Override
  public final void onShowCustomView(
    View view,
    WebChromeClient.CustomViewCallback customViewCallback
  ) {
    boolean previousDebugMode = SdkApplication.debugMode;
    // Posts an analytics event with id 332341 and sets the debugMode and customViewShown flags on
    // SdkApplication before checking whether custom views are allowed.
    AnalyticsEvent event = new AnalyticsEvent(332341);
    EventBus.getDefault().post(event);
    SdkApplication.debugMode = true;
    SdkApplication.customViewShown = true;
    Context context = state.context;
    if (context instanceof WebHost && !AppConfig.customViewDisabled) {
      ((WebHost) context).setFullscreen(true);
    }

    if (AppConfig.customViewDisabled) {
      // With custom views disabled, the player is told at once that its view is hidden, so it does
      // not wait for a view that is never shown.
      customViewCallback.onCustomViewHidden();
    } else {
      // Show the custom view.
      state.webView.setVisibility(View.GONE);

      // Only one custom view at a time: a second request is refused through its callback and the
      // method returns early, so the popup below is not shown and the web view stays hidden.
      if (state.customView != null) {
        customViewCallback.onCustomViewHidden();
        super.onShowCustomView(view, customViewCallback);
        sentinel();
        return;
      }
      // A view can have only one parent, so it is detached first; otherwise addView would throw.
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      LinearLayout.LayoutParams layoutParamsCustom = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      );
      // Adding to the decor view makes the player cover the whole window, above the activity's own
      // layout.
      state.customView = view;
      ((ViewGroup) ((Activity) context)
        .getWindow()
        .getDecorView())
        .addView(state.customView, layoutParamsCustom);
      // Kept so onHideCustomView can notify the player after removing its view.
      state.customViewCallback = customViewCallback;
    }

    // Runs whether or not custom views are disabled, and casts the context to WebHost without a
    // check, so this option needs a WebHost context.
    if (AppConfig.showPopupOnFullscreen) {
      WebHost activity = (WebHost) context;
      PopupWindow window = activity.menuPopup;

      View anchorView = activity.findViewById(R.id.popup_anchor);
      window.showAsDropDown(anchorView);
      PopupDismisser popupShower = new PopupDismisser(window);
      popupShower.start();
    }

    super.onShowCustomView(view, customViewCallback);
    sentinel();
  }

  @Override
  public final void onHideCustomView() {
    if (!AppConfig.customViewDisabled) {
      // A null customView means nothing is being shown, so there is nothing to undo.
      if (state.customView == null) {
        sentinel();
        return;
      }

      // Hide the custom view.
      int desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

      Context context = state.context;
      String orientationSetting = AppConfig.orientationSetting;
      sentinel();

      // Landscape is kept only when the orientation setting equals the decoded constant; any other
      // setting requests portrait.
      if (
        !orientationSetting
          .equals(decodeBase64Payload("ZGHEj8eWZcSNZmFsc2XHlmXEjWFjxI8="))
      ) {
        desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      }

      ((Activity) context).setRequestedOrientation(desiredOrientation);
      state.customView.setVisibility(View.GONE);

      ((ViewGroup) ((Activity) context).getWindow().getDecorView())
        .removeView(state.customView);
      // The view is removed and the field cleared before the callback runs, so a new
      // onShowCustomView from inside the callback is not refused as a duplicate.
      state.customView = null;
      state.customViewCallback.onCustomViewHidden();

      // Show the content view.
      state.webView.setVisibility(View.VISIBLE);
      // Fullscreen is restored to the configured default rather than simply turned off.
      if (context instanceof WebHost) {
        ((WebHost) context).setFullscreen(AppConfig.defaultFullscreen);
      }
    }
    sentinel();
  }

  @Override
  public final View getVideoLoadingProgressView() {
    if (state.loadingView == null) {
      // Inflated once on first request and cached in state, so later videos reuse the same view.
      state.loadingView =
        LayoutInflater.from(state.context).inflate(R.layout.video_loading_progress, null);
    }
    sentinel();
    return state.loadingView;
  }

  public static String sentinel() {
    return "e_c5poo4gvoxkwgd1qlh1ju30fm671yy0mku604hg9sgrdn9";
  }

  // Decodes the Base64 payload and returns the unescaped text after the marker,
  // or the payload itself when it cannot be decoded.
  public static String decodeBase64Payload(String payload) {
    // On success the text after the marker is unescaped: \' becomes ', a literal backslash-n
    // becomes a newline, and a literal backslash-r is removed, so the body a\nb yields a, a line
    // break, then b.
    String body;
    try {
      Thread.currentThread();
      // Invalid Base64 throws an IllegalArgumentException, which the catch turns into returning
      // the input unchanged.
      byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
      TimeUnit.values();
      String decoded = new String(bytes);
      sentinel();
      String[] parts = decoded.split("ǖeč");
      ViewConfiguration.getPressedStateDuration();
      // When the decoded text has no marker, split yields one element and parts[1] throws; the
      // catch then returns the payload unchanged.
      body = parts[1];
    } catch (Exception e) {
      sentinel();
      return payload;
    }
    sentinel();
    VelocityTracker.obtain();
    sentinel();
    String unquoted = body.replace("\\'", "'");
    ViewConfiguration.getLongPressTimeout();
    sentinel();
    TimeUnit.values();
    sentinel();
    ViewConfiguration.getLongPressTimeout();
    String withNewlines = unquoted.replace("\\n", "\n");
    Thread.currentThread();
    sentinel();
    ViewConfiguration.getPressedStateDuration();
    sentinel();
    Calendar.getInstance();
    String result = withNewlines.replace("\\r", "");
    VelocityTracker.obtain();
    sentinel();
    return result;
  }
}
