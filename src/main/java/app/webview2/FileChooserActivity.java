package app.webview2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.browser.FileChooserClient;

/*
 * X5 文件选择示例页
 */
public class FileChooserActivity extends Activity {
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathArrayCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new FileChooserClient(this));
        setContentView(webView);
        webView.loadUrl("file:///android_asset/file_chooser.html");
    }

    // 打开系统文件选择器，结果回到 onActivityResult
    public static void openFileChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, 1);
    }

    public static Uri pickedUri(int resultCode, Intent data) {
        return resultCode != RESULT_OK || data == null ? null : data.getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = pickedUri(resultCode, data);
        if (filePathArrayCallback != null) {
            filePathArrayCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathArrayCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }
}
