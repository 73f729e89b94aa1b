/*
 * Subclass of JPushMessageReceiver that overrides nothing, so every callback keeps the library's
 * default handling.
 */
package com.example.haoruidoctor.j_push;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

}
