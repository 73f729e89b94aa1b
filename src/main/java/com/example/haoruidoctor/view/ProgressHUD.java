package com.example.haoruidoctor.view;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHUD {
    /**
     * Shows a progress HUD at once; the caller sets its label and dismisses it.
     */
    public static KProgressHUD show(Context context) {
        return KProgressHUD.create(context).show();
    }
}
