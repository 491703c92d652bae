/*
 * Thin wrappers over Toast that always use the short duration; the centred variants set
 * Gravity.CENTER with zero offsets, and the resource-id overload resolves the string first and
 * then delegates.
 */
package com.selbetra.kejigs.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中显示
     */
    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastCenter(Context context, int resId) {
        showToastCenter(context, context.getString(resId));
    }
}
