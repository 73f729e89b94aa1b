/*
 * Shows a splash layout under a translucent status bar and copies the status bar height into a
 * static field. One second later it opens WebViewActivity with the int extra "webView" set to
 * 99006, then finishes itself. The delayed hand-off runs through mHandler, and onDestroy drops any
 * message still pending.
 */
package com.example.haoruidoctor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.common.L;
import com.example.common.base.BaseMvcActivity;
import com.example.common.base.commonStaticClass;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.tool.StatusBarUtil;

public class BootPageActivity extends BaseMvcActivity {


    // Opens the start page after the splash delay
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1001 triggers navigation; any other message code is ignored.
            switch (msg.what){
                case 1001:
                    startActivity(new Intent(BootPageActivity.this,  WebViewActivity.class)
                            .putExtra("webView",99006));
                    // Finishing takes the splash off the back stack, so pressing Back in the web
                    // view does not return here.
                    finish();
            }
        }
    };

    @Override
    public boolean isSetStatues() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setTranslucentStatus(this);
        return R.layout.activity_boot_page;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initWidget() {
        // The code 1001 must match the case in mHandler, and 1000 is the delay in milliseconds.
        mHandler.sendEmptyMessageDelayed(1001,1000);

        // The height is stored in a static field of commonStaticClass, so the value outlives this
        // activity.
        commonStaticClass.SuperBar_Height = getStatusBarHeight (this);
        L.e("获取任务栏高度:"+commonStaticClass.SuperBar_Height);

    }

    @Override
    protected String getBarTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("------------------------调用显示");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the delay ends must not open the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
