/*
 * Keeps one TCP connection to the meter address taken from SocketManager, sends command bytes over
 * it and turns the replies into in-app broadcasts. onStartCommand starts a connect thread that
 * connects, reads chunks, cuts them into frames and hands each frame to pushByteData with the type
 * string stored by the latest sendOrder. Bound clients reach sendOrder through SocketBinder. The
 * socket, its output stream, the connect thread and that type are fields shared by the calling
 * thread, the send threads and the connect thread. releaseSocket closes everything and, while
 * isReConnect is set, starts a fresh connect thread, so end of stream, timeouts and most errors
 * lead to a new connection, while no route or a refused connection stop the service.
 */
package com.jx.dianbiaouser.config;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.facebook.stetho.common.LogUtil;
import com.jx.dianbiaouser.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service must be started, not only bound, for a connection to open, because only
 * onStartCommand calls initSocket.
 */
public class SocketService1 extends Service {
    /**
     * Guards the connect thread's outer loop; nothing shown clears it, so that thread leaves by
     * the return after end of stream or through an exception.
     */
    private boolean isOpen = true;

    private Thread connectThread;
    private ConnManager mConnManager;
    /**
     * The first releaseSocket cancels this timer and sets it to null, and nothing shown recreates
     * it; the null check there lets later releases skip it.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private SocketBinder socketBinder = new SocketBinder();
    private OutputStream outputStream;
    /**
     * Set by the connect thread and set to null by releaseSocket; initSocket starts a thread only
     * while both this and connectThread are null.
     */
    private Socket socket;
    /**
     * Holds the command type of the last sendOrder; the connect thread decodes every incoming
     * frame with it, so each reply is read according to the most recently sent command.
     */
    private String type;

    private String ip = SocketManager.METER_HOST;

    private int port = SocketManager.METER_PORT;

    /**
     * Cleared in onDestroy, so that releaseSocket stops starting new connection attempts once the
     * service is going away, and when the address can't be reached; a new start sets it again.
     */
    private boolean isReConnect = true;

    public SocketService1() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder is returned for every bind; clients call getService on it to reach
        // sendOrder, and binding alone opens no connection.
        return socketBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isReConnect = true;
        // Repeated start calls are harmless while a socket or connect thread exists, because
        // initSocket then does nothing and no second connection is opened.
        initSocket();

        return super.onStartCommand(intent, flags, startId);
    }

    private void initSocket() {
        LogUtil.e("socket来了");
        // releaseSocket sets both to null before calling back here, while a start during a live
        // connection finds them set and returns.
        if (socket == null && connectThread == null) {
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket = new Socket();
                        InetSocketAddress address = new InetSocketAddress(ip, port);
                        // If the connect takes longer than 100 ms it throws
                        // SocketTimeoutException, which the catch below handles like a read
                        // timeout and reconnects.
                        socket.connect(address, 100);
                        // With 1000 ms, a silent second on an open connection ends the read with
                        // SocketTimeoutException, so the link is closed and reopened about once a
                        // second while the meter sends nothing.
                        socket.setSoTimeout(1000); //接收超时

                        if (socket.isConnected()) {
                            // connect either returns connected or throws, so the socketconnect
                            // broadcast goes out once per successful attempt, before the toast.
                            SocketConnect();
                            LogUtil.e("连接成功");
                            ToastUtil.showMessage("socket连接成功");
                        }

                        while (isOpen) {
                            if (socket.isConnected()) {
                                int len = 0;
                                byte[] buff = new byte[1024];
                                ByteArrayOutputStream received = new ByteArrayOutputStream();

                                // Blocks until data, end of stream (-1) or the read timeout; each
                                // chunk is at most 1024 bytes and may hold part of a reply or more
                                // than one, so the bytes are gathered and cut into whole frames.
                                while ((len = socket.getInputStream().read(buff)) != -1) {
                                    received.write(buff, 0, len);
                                    byte[] result;
                                    // Takes every complete frame now in the buffer before the next
                                    // read, so two replies arriving in one chunk are both pushed.
                                    while ((result = Utils.nextFrame(received)) != null) {
                                        Log.e("接收到的消息", Utils.byte2HexStr(result).trim() + "\n\n");
                                        // pushByteData runs here on the connect thread, so its
                                        // broadcasts and toasts are issued from this thread.
                                        pushByteData(result, type);
                                    }
                                }
                                // 设备关闭了连接：释放后重连
                                releaseSocket();
                                // Ends this thread; releaseSocket has already started a
                                // replacement thread when isReConnect is set.
                                return;

                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (e instanceof SocketTimeoutException) { //socket超时
                            LogUtil.e("连接超时，正在重连" + e.getMessage() + "   :");
                            releaseSocket();
                        } else if (e instanceof NoRouteToHostException) { //整个请求就是有问题的
                            LogUtil.e("该地址不存在，请检查错误：" + e.getMessage());

                            // A bound service outlives stopSelf, so isReConnect is cleared first;
                            // otherwise releaseSocket would try again at once, without end.
                            isReConnect = false;
                            stopSelf();
                            releaseSocket();
                        } else if (e instanceof ConnectException) {//连接异常或被拒绝
                            LogUtil.e("连接异常或被拒绝，请检查错误：" + e.getMessage());

                            // As in the branch above, the flag is cleared before releaseSocket so
                            // that a refused port is not retried in a loop.
                            isReConnect = false;
                            stopSelf();
                            releaseSocket();
                        } else { //连接被重置等
                            // Any other IOException, such as a reset connection, reconnects
                            // because isReConnect is still set.
                            releaseSocket();
                        }
                    }
                }
            });
            connectThread.start();
        }
    }

    /**
     * Reads rather than sends: it blocks the calling thread until end of stream, and any
     * IOException, including the 1000 ms read timeout, ends it silently. Each frame is decoded
     * with the type of the last command.
     */
    public void sendBeatData() {
        LogUtil.e("socket：" + socket + "aa:" + (socket != null && socket.isConnected()));
        try {
            if (socket != null) {
                InputStream in = socket.getInputStream();
                int len = 0;
                byte[] buff = new byte[1024];
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                while ((len = in.read(buff)) != -1) {
                    received.write(buff, 0, len);
                    byte[] result;
                    while ((result = Utils.nextFrame(received)) != null) {
                        Log.e("接收到的消息", Utils.byte2HexStr(result).trim() + "\n\n");
                        pushByteData(result, type);
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    public void sendOrder(final byte[] msg, String type) {
        // Stored before the write so the reader decodes the reply with this type; it stays in
        // force for every later frame until the next sendOrder.
        this.type = type;
        // 先取下当前的 socket：重连或 onDestroy 会把字段置空
        final Socket current = socket;
        if (current != null && current.isConnected()) {
            // The write runs on a new thread, so a call from the main thread does no network I/O
            // there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Kept in the field so that releaseSocket closes it together with the
                        // socket.
                        outputStream = current.getOutputStream();
                        if (outputStream != null) {
                            outputStream.write(msg);
                            outputStream.flush();
                            LogUtil.e("发送成功");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        } else {
            // When there is no connected socket the command is dropped and only logged, although
            // type has already been updated.
            LogUtil.e("socket连接错误,请重试");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("SocketService", "onDestroy");
        isReConnect = false;
        releaseSocket();
    }

    /**
     * Closes the pending task and timer, then the output stream, then the socket; closing the
     * socket makes a read blocked in the connect thread throw. Afterwards socket and connectThread
     * are null, so initSocket can start again. It is called from onDestroy and from the connect
     * thread itself.
     */
    private void releaseSocket() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
        if (connectThread != null) {
            // Only drops the reference; the thread is not stopped and ends by itself once its
            // socket is closed or it returns.
            connectThread = null;
        }

        //重新初始化socket
        if (isReConnect) {
            initSocket();
        }
    }


    //推送数据
    public void pushByteData(byte[] data, String type) {
        Log.e("字节", Arrays.toString(data));
        if ("0".equals(type)) {
            ReadDataResp readDataResp = new ReadDataResp(data);
            Log.e("pushByteData接受的字节", data.length + "");
            Log.e("pushByteData接受的字节", readDataResp.getString());

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < readDataResp.meterData.length; i++) {
                stringBuffer.append(readDataResp.meterData[i]);
            }
            // The joined text is read as a decimal number and divided by 100: the text 00123456
            // gives 123456.0 / 100 = 1234.56, which is broadcast as dianliang with the text
            // 1234.56.
            selectDianliang(Double.valueOf(stringBuffer.toString())/100+"");
            Log.e("转化后电量",  (Double.valueOf(stringBuffer.toString())/100)+"");

        } else if ("1".equals(type)) {
            // This branch only logs; nothing from it is broadcast.
            ReadParaResp readParaResp = new ReadParaResp(data);
            Log.e("pushByteData接受的字节", data.length + "");
            Log.e("pushByteData接受的字节", readParaResp.getString());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < readParaResp.quHao.length; i++) {
                stringBuffer.append(readParaResp.quHao[i]);
            }

            Log.e("quHao接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < readParaResp.dianJia.length; i++) {
                stringBuffer.append(readParaResp.dianJia[i]);
            }
            // The hex value is divided by 10000 in int arithmetic, so the fraction is dropped:
            // 0001D4C0 is 120000 and gives 12, and 0001E078 is 123000 and also gives 12.
            Log.e("dianJia接受的字节", (Integer.parseInt(stringBuffer.toString(), 16))/10000 + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < readParaResp.dianJiaBak.length; i++) {
                stringBuffer.append(readParaResp.dianJiaBak[i]);
            }
            Log.e("dianJiaBak接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < readParaResp.jieTi.length; i++) {
                stringBuffer.append(readParaResp.jieTi[i]);
            }
            Log.e("jieTi接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < readParaResp.bianBi.length; i++) {
                stringBuffer.append(readParaResp.bianBi[i]);
            }
            Log.e("bianBi接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < readParaResp.alarmE.length; i++) {
                stringBuffer.append(readParaResp.alarmE[i]);
            }
            Log.e("alarmE接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < readParaResp.overLoad.length; i++) {
                stringBuffer.append(readParaResp.overLoad[i]);
            }
            Log.e("overLoad接受的字节", stringBuffer.toString());
        } else if ("2".equals(type)) {
            // Every field is logged, and only shengYu is broadcast.
            ReadUserResp readUserResp = new ReadUserResp(data);
            Log.e("pushByteData接受的字节", data.length + "");
            Log.e("pushByteData接受的字节", readUserResp.getString());

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < readUserResp.weiShu.length; i++) {
                stringBuffer.append(readUserResp.weiShu[i]);
            }
            Log.e("weiShu接受的字节", stringBuffer.toString());

            stringBuffer.setLength(0);
            for (int i = 0; i < readUserResp.ciShu.length; i++) {
                stringBuffer.append(readUserResp.ciShu[i]);
            }
            Log.e("ciShu接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < readUserResp.totalUsed.length; i++) {
                stringBuffer.append(readUserResp.totalUsed[i]);
            }
            Log.e("totalUsed接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < readUserResp.shengYu.length; i++) {
                stringBuffer.append(readUserResp.shengYu[i]);
            }
            Log.e("shengYu接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");
            // Broadcast as yue with the hex value written in decimal: 000003E8 sends 1000.
            // parseInt with radix 16 accepts only hex digits whose value fits a signed int, so
            // 80000000 and above, or empty text, throw NumberFormatException.
            selectYuE((Integer.parseInt(stringBuffer.toString(), 16))+"");
            stringBuffer.setLength(0);
            for (int i = 0; i < readUserResp.totalE.length; i++) {
                stringBuffer.append(readUserResp.totalE[i]);
            }
            Log.e("totalE接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < readUserResp.totalBuy.length; i++) {
                stringBuffer.append(readUserResp.totalBuy[i]);
            }
            Log.e("totalBuy接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < readUserResp.lastBuy.length; i++) {
                stringBuffer.append(readUserResp.lastBuy[i]);
            }
            Log.e("lastBuy接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");


            Log.e("发广播了", "");
        } else if ("6".equals(type)) {
            // The success toast is shown as soon as a type "6" frame arrives, before any field is
            // parsed.
            LogUtil.e("售电成功");
            ToastUtil.showMessage("充值成功");
            Resp resp = new Resp(data);
            Log.e("pushByteData接受的字节", data.length + "");
            Log.e("pushByteData接受的字节", resp.getString());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < resp.ciShu.length; i++) {
                stringBuffer.append(resp.ciShu[i]);
            }
            Log.e("次数未加密接受的字节", (Integer.parseInt(stringBuffer.toString(), 16)) + "");
            // Only ciShu, converted from hex to decimal, is broadcast, as chongzhi; the fields
            // below are only logged.
            chongzhiSuccess((Integer.parseInt(stringBuffer.toString(), 16))+"");

            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalUsed.length; i++) {
                stringBuffer.append(resp.totalUsed[i]);
            }
            Log.e("总用金额", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < resp.shengYu.length; i++) {
                stringBuffer.append(resp.shengYu[i]);
            }
            Log.e("剩余金额", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalE.length; i++) {
                stringBuffer.append(resp.totalE[i]);
            }
            Log.e("总用电量", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalBuy.length; i++) {
                stringBuffer.append(resp.totalBuy[i]);
            }
            Log.e("总购金额", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < resp.quHao.length; i++) {
                stringBuffer.append(resp.quHao[i]);
            }
            Log.e("区号", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
            for (int i = 0; i < resp.bianBi.length; i++) {
                stringBuffer.append(resp.bianBi[i]);
            }
            Log.e("变比", (Integer.parseInt(stringBuffer.toString(), 16)) + "");

            stringBuffer.setLength(0);
        }


    }

    /**
     * The argument becomes the broadcast action itself and no extra is added; setPackage limits
     * delivery to receivers in this app.
     */
    public void Connect(String data) {
        Intent intent = new Intent();
        intent.setAction(data);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /**
     * Twoma and TwomaZhushi differ only in their action; both put the text under the extra key
     * data.
     */
    public void Twoma(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("com.get.data.twoma");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void TwomaZhushi(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("com.get.data.twomazhushi");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Like the helpers around it, this puts a String under the key data with a fixed action, so
     * receivers read that key as a String.
     */
    public void selectYuE(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("yue");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void selectDianliang(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("dianliang");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void chongzhiSuccess(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("chongzhi");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Sent only from the connect thread after a successful connect, with no extra.
     */
    public void SocketConnect() {
        Intent intent = new Intent();
        intent.setAction("socketconnect");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /**
     * Lets a bound client in the same process call the service's public methods directly;
     * getService returns the running instance.
     */
    public class SocketBinder extends Binder {
        public SocketService1 getService() {
            return SocketService1.this;
        }

    }
}
