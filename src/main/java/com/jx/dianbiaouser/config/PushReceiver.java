package com.jx.dianbiaouser.config;

import android.content.BroadcastReceiver;

/**
 * 接收 SocketManager / SocketService1 发出的广播（yue、dianliang、chongzhi、socketconnect），由页面各自实现 onReceive
 */
public abstract class PushReceiver extends BroadcastReceiver {
}
