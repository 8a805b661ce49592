package app.webview;

import android.content.DialogInterface;
import com.tencent.smtt.export.external.interfaces.JsResult;

// 0、2 确认；1、3 取消
public final class JsResultHandler implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int action;

    public JsResultHandler(JsResult result, int action) {
        this.result = result;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0 || action == 2) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
