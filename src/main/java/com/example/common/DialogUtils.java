/*
 * Builds and shows two dialogs that outside touches cannot cancel, from inflated layouts: a
 * loading box sized relative to the screen and a state dialog with an optional image and message.
 * Both return null without creating anything when the activity is already finishing, and otherwise
 * return the dialog so the caller can dismiss it.
 */
package com.example.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtils {
    public static Dialog showLoadingDialog(Context context, boolean needBackGround) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return null;
        }
        Dialog mCameraDialog = new Dialog(context, R.style.mydialogunTouch);
        View root = View.inflate(context, R.layout.progress_loading, null);
        if (needBackGround) {
            root.setBackgroundResource(R.drawable.dialog_bg);
        }
        LinearLayout llLoading = root.findViewById(R.id.dialog_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        // The loading box is a square a quarter of the screen width on both sides, e.g. 270 by 270
        // on a 1080-pixel-wide display.
        params.width = (int) (d.widthPixels * 0.25d);
        params.height = (int) (d.widthPixels * 0.25d);
        llLoading.setLayoutParams(params);
        mCameraDialog.setCanceledOnTouchOutside(false);
        mCameraDialog.setContentView(root);
        mCameraDialog.show();
        return mCameraDialog;
    }

    public static Dialog showStatueDialog(Activity activity, boolean needBackGround, int stateRes, String message) {
        if (activity.isFinishing()) {
            return null;
        }
        Dialog mCameraDialog = new Dialog(activity, R.style.mydialogunTouch);
        View root = View.inflate(activity, R.layout.progress_state, null);
        if (needBackGround) {
            root.setBackgroundResource(R.drawable.dialog_bg);
        }
        ImageView ivLoading = root.findViewById(R.id.iv_state);
        TextView tvMsg = root.findViewById(R.id.tv_state);
        // A zero resource or empty message leaves the image and text the layout already defines.
        if (stateRes != 0) {
            ivLoading.setBackgroundResource(stateRes);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMsg.setText(message);
        }
        mCameraDialog.setCanceledOnTouchOutside(false);
        mCameraDialog.setContentView(root);
        // Checked again before showing; if the activity started finishing meanwhile, the dialog is
        // returned without being shown.
        if (!activity.isFinishing()) {
            mCameraDialog.show();
        }
        return mCameraDialog;
    }
}
