package com.jx.dianbiaouser.config;

/**
 * 连接管理：SocketService1 只声明了这个类型的字段，没有用到它的成员
 */
public class ConnManager {
}
