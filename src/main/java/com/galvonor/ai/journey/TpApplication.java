/*
 * Sets up process-wide diagnostics when the application starts: a StrictMode policy reports every
 * detected violation to the log, and the default uncaught-exception handler is wrapped so each
 * crash is logged and shown as a long toast before going to the handler that was installed
 * earlier. Any exception thrown during this setup is logged and swallowed.
 */
package com.galvonor.ai.journey;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.galvonor.ai.journey.utils.ToastUtils;

/**
 * 应用程序类
 */
public class TpApplication extends Application {
    private static final String TAG = "TpApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(TAG, "attachBaseContext...");
    }

    @Override
    public void onCreate() {
        try {
            // 设置严格模式
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build();
            // The thread policy applies only to the calling thread, here the main thread running
            // onCreate.
            StrictMode.setThreadPolicy(policy);
            
            Log.d(TAG, "应用启动中...");
            
            // 调用父类方法
            super.onCreate();
            Log.d(TAG, "super.onCreate()已调用");
            
            // 设置默认的全局未捕获异常处理器，之后交给系统原有的处理器（结束进程）
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The earlier handler is captured first, so the lambda delegates to it rather than to
            // itself.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                Log.e(TAG, "未捕获异常: " + thread.getName(), throwable);
                // A failing toast is caught so it cannot stop delegation below.
                try {
                    ToastUtils.showLongToast(getApplicationContext(), 
                            "应用发生错误: " + throwable.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "显示错误Toast失败", e);
                }
                // With no earlier handler, the crash is only logged and toasted here.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            });
            
            Log.d(TAG, "应用初始化完成");
        } catch (Exception e) {
            Log.e(TAG, "应用初始化出错", e);
        }
    }
}
