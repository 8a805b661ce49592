package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.main.R;

/**
 * Two-button notice dialog. Set message, htmlMessage, buttonText, cancelText and the listeners
 * before show(), because the views are filled in onCreate.
 */
public final class NoticeDialog extends Dialog {
    public final Context context;
    public CharSequence message;
    public DialogInterface.OnClickListener confirmListener;
    public DialogInterface.OnClickListener cancelListener;
    public int dialogWidth;
    public int dialogHeight;
    public String buttonText;
    public String htmlMessage;
    public String cancelText;

    /**
     * Fallback used when construction fails. It does nothing for a null context. The system-alert
     * window type needs overlay permission to be shown.
     */
    public static void showErrorDialog(Context context, String errorMsg) {
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Dialog dialog = builder.setTitle(context.getString(R.string.prompt_title))
                .setMessage(errorMsg)
                .setIcon(R.drawable.bd)
                .setPositiveButton(context.getString(R.string.cancel), new ErrorButtonListener())
                .create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Neither back nor an outside touch cancels this dialog. The two-argument constructor builds a
     * dismissible one.
     */
    public NoticeDialog(Context context) {
        super(context, R.style.ij);
        this.context = context;
        dialogWidth = 0;
        // These defaults stay in effect if the window setup below throws. Otherwise the width
        // comes from the dimension resource and the height wraps its content.
        dialogHeight = 300;
        message = null;
        htmlMessage = null;
        buttonText = null;
        cancelText = null;
        cancelListener = null;
        confirmListener = null;
        try {
            Window window = getWindow();
            dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.cc);
            dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dialogWidth;
            lp.height = dialogHeight;
            window.setAttributes(lp);

            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            showErrorDialog(context, e.getLocalizedMessage());
        }
    }

    /**
     * Same setup as above, but back and outside touches cancel the dialog.
     */
    public NoticeDialog(Context context, int dialogType) {
        super(context, R.style.ij);
        this.context = context;
        dialogWidth = 0;
        dialogHeight = 300;
        message = null;
        htmlMessage = null;
        buttonText = null;
        cancelText = null;
        cancelListener = null;
        confirmListener = null;
        try {
            Window window = getWindow();
            dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.cc);
            dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            window.setAttributes(layoutParams);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            showErrorDialog(context, e.getLocalizedMessage());
        }
    }

    @Override
    public final void dismiss() {
        // Exceptions from dismissing are swallowed, for example when the window is already
        // detached from its activity.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        View contentView = View.inflate(context, R.layout.ad, null);
        TextView cancelBtn = contentView.findViewById(R.id.d1);
        TextView messageView = contentView.findViewById(R.id.e8);
        TextView confirmButton = contentView.findViewById(R.id.e0);
        TextView htmlView = contentView.findViewById(R.id.d2);

        // htmlMessage is parsed as HTML, while message is set as plain text.
        htmlView.setText(Html.fromHtml(htmlMessage));
        messageView.setText(message);

        // Cancel is tagged 0 and confirm 1 for ButtonClickListener.
        cancelBtn.setOnClickListener(new ButtonClickListener(NoticeDialog.this, 0));
        confirmButton.setOnClickListener(new ButtonClickListener(NoticeDialog.this, 1));

        cancelBtn.setText(cancelText);
        confirmButton.setText(buttonText);

        addContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
    }

    @Override
    public final void show() {
        // The context must be an Activity, because any other type fails this cast. Showing is
        // skipped once the activity is finishing or destroyed, since adding a window then would
        // fail.
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing())
                return;

            if (activity.isDestroyed())
                return;
        }

        super.show();
    }
}
