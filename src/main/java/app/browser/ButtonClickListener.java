package app.browser;

import android.content.DialogInterface;
import android.view.View;

// 提示框按钮：0 取消，1 确定
public final class ButtonClickListener implements View.OnClickListener {
    public final NoticeDialog dialog;
    public final int button;

    public ButtonClickListener(NoticeDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = button == 0 ? dialog.cancelListener : dialog.confirmListener;
        if (listener != null) {
            listener.onClick(dialog, button == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
