/*
 * Builds a loading dialog in code, with a spinner above a message on a dark box, shows it and
 * records it in one static slot, so at most one dialog is tracked at a time. Creating a new dialog
 * first closes the recorded one. CloseLoadDialog empties the slot under the class lock and passes
 * the dialog to closeDialog. closeDialog dismisses it on the main thread, posting there when
 * called from another thread. A dialog closed by the back key stays recorded until the next close,
 * where the isShowing check skips it.
 */
package online.ho.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message. The last one created can be closed from any thread
 * with CloseLoadDialog().
 */
public class DialogUtils {
    /**
     * Guarded by the class lock and read and cleared in one step in CloseLoadDialog, so two
     * closing threads cannot both take the same dialog.
     */
    private static Dialog loadingDialog;

    private DialogUtils() {
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        CloseLoadDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels, e.g. 40 px at density 2.0; the message gets half of it above it.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black at alpha 0xCC, roughly 80% opaque.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can close it, a tap outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window shows only the dark layout box, without the default dialog
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        synchronized (DialogUtils.class) {
            loadingDialog = dialog;
        }
        return dialog;
    }

    /**
     * Closes the last loading dialog, if one is showing.
     */
    public static void CloseLoadDialog() {
        final Dialog dialog;
        synchronized (DialogUtils.class) {
            dialog = loadingDialog;
            loadingDialog = null;
        }
        closeDialog(dialog);
    }

    public static void closeDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss(dialog);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss(dialog);
                }
            });
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window's activity is already gone
                e.printStackTrace();
            }
        }
    }
}
