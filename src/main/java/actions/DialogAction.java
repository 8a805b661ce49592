package actions;

import android.content.DialogInterface;

import app.task.ActionTask;

// 关闭对话框
public final class DialogAction implements DialogInterface.OnClickListener {
    public final ActionTask task;
    public final int action;

    public DialogAction(ActionTask task, int action) {
        this.task = task;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
