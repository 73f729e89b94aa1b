// Stand-in for the JPush SDK (not the real SDK): the receiver an app subclasses for push
// messages. There is no push server, so it ignores every broadcast.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
