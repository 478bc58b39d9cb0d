package com.jx.dianbiaouser.config;

import android.content.BroadcastReceiver;

/**
 * 接收 SocketManager / SocketService1 发出的广播（yue、dianliang、chongzhi、socketconnect），由页面各自实现 onReceive。
 * 注册时带上 PERMISSION（清单里的 signature 权限），别的应用发的同名广播收不到
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String PERMISSION = "com.jx.dianbiaouser.permission.PUSH";
}
