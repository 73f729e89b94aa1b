package com.example.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.example.common.CommonUtils;

/**
 * Base screen: shows getLayoutId()'s layout, then runs init and initWidget once the subclass has
 * finished onCreate (and bound its views).
 */
public abstract class BaseMvcActivity extends Activity {

    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initWidget();

    /**
     * The screen's title, or null for none.
     */
    protected abstract String getBarTitle();

    /**
     * Whether this base styles the status bar (translucent); screens returning false style it
     * themselves.
     */
    public abstract boolean isSetStatues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isSetStatues()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (getBarTitle() != null) {
            setTitle(getBarTitle());
        }
        setContentView(getLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init(savedInstanceState);
        initWidget();
    }

    public void gone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void visible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight();
    }
}
