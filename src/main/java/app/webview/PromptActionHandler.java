package app.webview;

import android.content.DialogInterface;

// 允许定位：关闭对话框，保留已给的授权
public final class PromptActionHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final ChromeClientImpl client;

    public PromptActionHandler(int action, ChromeClientImpl client) {
        this.action = action;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
