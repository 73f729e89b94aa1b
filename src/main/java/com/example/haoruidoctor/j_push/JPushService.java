/*
 * Subclass of JCommonService that adds nothing and inherits all of its behavior.
 */
package com.example.haoruidoctor.j_push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
