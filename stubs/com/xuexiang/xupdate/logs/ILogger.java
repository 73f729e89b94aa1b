// Stand-in for the XUpdate library (not the real library): where the update machinery writes its
// log lines (priority is an android.util.Log level; msg is never null).
package com.xuexiang.xupdate.logs;

public interface ILogger {
    void log(int priority, String tag, String msg, Throwable tr);
}
