/*
 * Shows short toasts through one shared Toast made lazily from the app context, so a new message
 * replaces the current text instead of stacking; toastMsg instead makes a fresh toast each call.
 */
package com.example.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;

    public static void show(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(AppUtils.getAppContext(), "", Toast.LENGTH_SHORT);
        }
        if (text != null) {
            mToast.setText(text);
            mToast.show();
        }
    }

    public static void toastDismiss() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public static void toastMsg(Context context, String message, int type) {
        Toast.makeText(context, message, type).show();
    }
}
