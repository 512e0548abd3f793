/*
 * Uncaught-exception handler installed once as a process-wide singleton. setCustomCrashHanler must
 * run first: it stores the application context and chains in front of the previous default
 * handler. On a crash, the stack trace, current router URI and version name are broadcast to
 * CrashHandlerReceiver, and then the previous handler runs.
 */
package com.telderix.bolt.util;

import android.content.Context;
import android.content.Intent;

import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.activity.receiver.CrashHandlerReceiver;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常：把异常信息发给 CrashHandlerReceiver 上报，再交给系统原有的处理
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CustomCrashHandler INSTANCE = new CustomCrashHandler();
    private Context mContext;
    /**
     * The handler that was installed before this one; it gets every crash after the broadcast.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CustomCrashHandler getInstance() {
        return INSTANCE;
    }

    public void setCustomCrashHanler(Context context) {
        mContext = context.getApplicationContext();
        // Calling this a second time does not save this handler as its own predecessor, which
        // would make the delegation loop forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter reason = new StringWriter();
        ex.printStackTrace(new PrintWriter(reason));
        Intent intent = new Intent(mContext, CrashHandlerReceiver.class);
        // String.valueOf turns a null message into the text "null", so the extra is always set.
        intent.putExtra("message", String.valueOf(ex.getMessage()));
        intent.putExtra("reason", reason.toString());
        intent.putExtra("uri", RouterManager.getInstance().getCurrentUri());
        intent.putExtra("version", AppUtils.getVersionName(mContext));
        // The broadcast is sent before delegating, because the previous handler usually ends the
        // process.
        mContext.sendBroadcast(intent);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
