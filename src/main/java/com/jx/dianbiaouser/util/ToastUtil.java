/*
 * Posts each toast to the main looper with the application context, so it shows after the current
 * main-thread work and needs no Activity.
 */
package com.jx.dianbiaouser.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jx.dianbiaouser.MyApplication;

public class ToastUtil {

    /**
     * socket 线程也会调用，所以统一切到主线程再弹出
     */
    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
