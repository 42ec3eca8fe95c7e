/*
 * Every public show call goes through show, which runs showNow at once on the main thread or posts
 * it there. showNow cancels the toast held in the static field before it builds and shows the new
 * one.
 */
package com.sn.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time; a new toast replaces the one showing. Calls from other threads are
 * passed to the main thread.
 */
public class ToastUtils {
    /**
     * The last toast shown; cancelToast clears it, so null means no toast is tracked.
     */
    private static Toast toast;

    private ToastUtils() {
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * For callers off the main thread.
     */
    public static void showLongToastSafe(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(final Context context, final String text, final int duration) {
        // A null context shows nothing and raises no error.
        if (context == null) {
            return;
        }
        // A thread without a looper has a null myLooper, which also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(context, text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(context, text, duration);
                }
            });
        }
    }

    private static void showNow(Context context, String text, int duration) {
        cancelToast();
        // Building from the application context keeps the static toast from holding the caller's
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
