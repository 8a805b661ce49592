package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.main.R;

public final class AlertDialogBuilder {
    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
        return this;
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(R.string.cancel, params.negativeListener)
                .create();
    }
}
