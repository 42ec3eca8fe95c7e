package com.sn.library.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens and returns to an earlier one.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void start(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Returns to the screen of the given class, closing every screen above it, and closes the
     * calling screen. extras, when given, go to the target's intent.
     */
    public static void backActivityWithClearTop(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
