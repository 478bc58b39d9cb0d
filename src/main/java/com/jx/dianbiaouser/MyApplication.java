/*
 * getContext returns null until onCreate has stored the application object, so helpers that call
 * it must run after the app has started.
 */
package com.jx.dianbiaouser;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口（清单中的 android:name），给 PreferenceUtils、ToastUtil 提供应用上下文
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
