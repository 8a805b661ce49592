package app.browser;

import android.content.DialogInterface;

public final class ErrorButtonListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
