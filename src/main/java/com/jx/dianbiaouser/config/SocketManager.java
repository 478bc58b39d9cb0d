/*
 * Keeps one TCP link to the meter and turns its replies into in-app broadcasts. connectSocket
 * opens the link on a new thread, which then reads bytes, cuts them into frames and hands each
 * long enough frame to pushByteData. sendMessage writes a request on a pooled thread and records a
 * type code in a shared field. The reader thread uses the last recorded type to decide how to
 * parse each reply, so each request should be sent only after the previous reply has arrived. The
 * parsed results leave through broadcasts that carry the data as extras.
 */
package com.jx.dianbiaouser.config;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.stetho.common.LogUtil;
import com.jx.dianbiaouser.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketManager {
    /**
     * 电表地址，系统属性 dianbiao.meter.host、dianbiao.meter.port 可改指别处
     */
    static final String METER_HOST = System.getProperty("dianbiao.meter.host", "192.168.66.4");
    /**
     * Integer.getInteger falls back to 8266 when the property is absent or is not a valid integer.
     */
    static final int METER_PORT = Integer.getInteger("dianbiao.meter.port", 8266);

    private  SocketManager(){

    }
    /**
     * Written by sendMessage on the caller's thread and read by the reader thread in pushByteData;
     * its value ("0", "1", "2" or "6") picks the reply layout, and any other value makes replies
     * go unparsed.
     */
    private String type;
    /**
     * Lazily creates the single shared instance, so every caller shares one socket, one pair of
     * streams and one type field.
     */
    public static SocketManager getInstance() {
        if (socketManager == null) {
            synchronized (SocketManager.class) {
                if (socketManager == null) {
                    socketManager = new SocketManager();
                }
            }
        }
        return socketManager;
    }

    private InputStream in;
    private OutputStream os;
    private static SocketManager socketManager;
    private Socket socket;
    /**
     * Keeps the reader loop in connectSocket running; it is cleared by closeSocket and by a failed
     * connect or read.
     */
    private boolean isOpen = true;
    /**
     * Cached pool used only by sendMessage, so writes run off the caller's thread and several
     * writes may run at once.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Returns at once; connecting and reading happen on a new thread, and the "socketconnect"
     * broadcast tells listeners when the link is up.
     */
    public  void connectSocket(final Context context)  {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.e("进来了>>>>>>>>>>>>>>>>>.");

                    // 先关掉上一次的连接，免得它留着不关
                    closeSocket();
                    // The Socket constructor blocks until connected or throws IOException, so the
                    // isConnected check that follows is true whenever it is reached.
                    socket = new Socket(METER_HOST, METER_PORT);
                    LogUtil.e("连接状态"+socket.isConnected());
                    if ( socket.isConnected()){
                        isOpen = true;
                        SocketConnect(context);

                    }
                    LogUtil.e("isOpen:"+isOpen);

                    // Ends after the inner read loop sees end of stream, because closeSocket
                    // clears isOpen.
                    while (isOpen) {
                        if (socket.isConnected()) {
                            if (!socket.isInputShutdown()) {
                                //获得输入流
                                in = socket.getInputStream();
                                byte[] b = new byte[1024];
                                int length = -1;
                                // Holds bytes that do not yet make a whole frame, so a frame split
                                // across two reads is still joined.
                                ByteArrayOutputStream received = new ByteArrayOutputStream();
                                // Each read blocks and returns up to 1024 bytes. One read may hold
                                // part of a reply or more than one reply, so the bytes are gathered
                                // and cut into whole frames. A return of -1 means the peer closed
                                // its side.
                                while((length = in.read(b))!=-1){
                                    received.write(b, 0, length);
                                    byte[] temp;
                                    // Utils.nextFrame is called again and again until it returns
                                    // null, so every frame already gathered is handled before the
                                    // next read.
                                    while ((temp = Utils.nextFrame(received)) != null) {
                                        Log.e("接收到的消息",Utils.byte2HexStr(temp).trim()+"\n\n");
                                        // Frames whose hex text is 36 characters or shorter are
                                        // only logged, never parsed.
                                        if (Utils.byte2HexStr(temp).trim().length() > 36) {
                                            // The type used here is the one from the latest
                                            // sendMessage at the moment this frame is handled, not
                                            // the one in force when the request was written.
                                            pushByteData(context, temp, type);
                                        }
                                    }
                                }
                                // 对端关闭了连接：关掉本端并结束读取
                                closeSocket();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed connect or read ends the loop, and no reconnect is attempted here;
                    // the socket is closed at the next connect.
                    isOpen = false;
                }
            }
        }).start();
    }

    /**
     * Announces a new connection with the "socketconnect" action; no extras are attached.
     */
    public  void SocketConnect(Context context) {

        Intent intent = new Intent();
        intent.setAction("socketconnect");
        context.sendBroadcast(intent);
    }


    //字节消息
    /**
     * @param msg
     */
    public void sendMessage(final byte[] msg, String type) {
        // Set before the write is queued, so the reader has the right layout when the reply comes;
        // it is updated even when the socket is null and nothing is sent.
        this.type = type;
        if (executorService != null) {
            // Before any connect the socket is null and the message is dropped without notice.
            if (socket != null) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each write fetches the socket's stream again and keeps it in os, so
                            // closeSocket can close the stream of the most recent write.
                            os = socket.getOutputStream();
                            os.write(msg);
                            os.flush();
                            LogUtil.e("发送成功");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * Closing the socket makes a read blocked on the reader thread throw IOException, which also
     * leaves isOpen false.
     */
    public void closeSocket() throws IOException {
        // Streams are closed before the socket; if a close throws, the steps after it are skipped
        // and the exception goes to the caller.
        if (in != null) {
            in.close();
        }
        if (os != null) {
            os.close();
        }
        isOpen =false;
        if (socket != null) {
            socket.close();
            LogUtil.e("断开操作" );
        }
    }

    /**
     * Runs on the reader thread. Each branch builds a response object from the frame, joins a
     * field's array elements into one string and parses it; a type matching no branch makes the
     * frame be ignored.
     */
    public void pushByteData(Context context,byte[] b, String type) {

        Log.e("字节", Arrays.toString(b));
        if ("0".equals(type)) {
            ReadDataResp resp = new ReadDataResp(b);
            Log.e("pushByteData接受的字节", b.length + "");
            Log.e("pushByteData接受的字节", resp.getString());
            StringBuffer stringBuffer = new StringBuffer();
            // The elements are appended as their text form with no separator, so the joined string
            // is the field's digits in array order.
            for (int i = 0; i < resp.meterData.length; i++) {
                stringBuffer.append(resp.meterData[i]);
            }
            // The joined digits are read as a decimal number and divided by 100, so "12345"
            // becomes 123.45; a non-numeric string makes Double.valueOf throw
            // NumberFormatException on the reader thread.
            selectDianliang(context, Double.valueOf(stringBuffer.toString()) / 100+"");
            Log.e("转化后电量", Double.valueOf(stringBuffer.toString()) / 100 + "");
        } else if ("1".equals(type)) {
            ReadParaResp resp = new ReadParaResp(b);
            Log.e("pushByteData接受的字节", b.length + "");
            Log.e("pushByteData接受的字节", resp.getString());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < resp.quHao.length; i++) {
                stringBuffer.append(resp.quHao[i]);
            }
            Log.e("quHao接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.dianJia.length; i++) {
                stringBuffer.append(resp.dianJia[i]);
            }
            // Read as hex and divided with integer division, so "0001E240" (123456) is logged as
            // 12.
            Log.e("dianJia接受的字节", Integer.parseInt(stringBuffer.toString(), 16) / 10000 + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.dianJiaBak.length; i++) {
                stringBuffer.append(resp.dianJiaBak[i]);
            }
            Log.e("dianJiaBak接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.jieTi.length; i++) {
                stringBuffer.append(resp.jieTi[i]);
            }
            Log.e("jieTi接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.bianBi.length; i++) {
                stringBuffer.append(resp.bianBi[i]);
            }
            Log.e("bianBi接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.alarmE.length; i++) {
                stringBuffer.append(resp.alarmE[i]);
            }
            // Integer.parseInt with radix 16 fails with NumberFormatException for values above
            // 7FFFFFFF or for an empty string.
            Log.e("alarmE接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.overLoad.length; i++) {
                stringBuffer.append(resp.overLoad[i]);
            }
            Log.e("overLoad接受的字节", stringBuffer.toString());
        } else if ("2".equals(type)) {
            ReadUserResp resp = new ReadUserResp(b);
            Log.e("pushByteData接受的字节", b.length + "");
            Log.e("pushByteData接受的字节", resp.getString());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < resp.weiShu.length; i++) {
                stringBuffer.append(resp.weiShu[i]);
            }
            Log.e("weiShu接受的字节", stringBuffer.toString());
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.ciShu.length; i++) {
                stringBuffer.append(resp.ciShu[i]);
            }
            Log.e("ciShu接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalUsed.length; i++) {
                stringBuffer.append(resp.totalUsed[i]);
            }
            Log.e("totalUsed接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.shengYu.length; i++) {
                stringBuffer.append(resp.shengYu[i]);
            }
            Log.e("shengYu接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            // The remaining amount is sent as the whole hex value in decimal text with no scaling,
            // so "00C8" is broadcast as "200".
            selectYuE(context, Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalE.length; i++) {
                stringBuffer.append(resp.totalE[i]);
            }
            Log.e("totalE接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalBuy.length; i++) {
                stringBuffer.append(resp.totalBuy[i]);
            }
            Log.e("totalBuy接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.lastBuy.length; i++) {
                stringBuffer.append(resp.lastBuy[i]);
            }
            Log.e("lastBuy接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            Log.e("发广播了", "");
        } else if ("6".equals(type)) {
            // The success message is shown before the frame is parsed, so it appears even if
            // parsing later throws.
            LogUtil.e("售电成功");
            ToastUtil.showMessage("充值成功");
            Resp resp = new Resp(b);
            Log.e("pushByteData接受的字节", b.length + "");
            Log.e("pushByteData接受的字节", resp.getString());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < resp.ciShu.length; i++) {
                stringBuffer.append(resp.ciShu[i]);
            }
            Log.e("次数未加密接受的字节", Integer.parseInt(stringBuffer.toString(), 16) + "");
            // Kept in decimal text form because it is one of the two extras of the recharge
            // broadcast below.
            String cishu = Integer.parseInt(stringBuffer.toString(), 16) + "";
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalUsed.length; i++) {
                stringBuffer.append(resp.totalUsed[i]);
            }
            Log.e("总用金额", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.shengYu.length; i++) {
                stringBuffer.append(resp.shengYu[i]);
            }
            Log.e("剩余金额", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalE.length; i++) {
                stringBuffer.append(resp.totalE[i]);
            }
            Log.e("总用电量", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.totalBuy.length; i++) {
                stringBuffer.append(resp.totalBuy[i]);
            }
            Log.e("总购金额", Integer.parseInt(stringBuffer.toString(), 16) + "");
            // Both extras of the recharge broadcast are plain decimal strings: the count from
            // ciShu and the total from totalBuy, with no scaling.
            chongzhiSuccess(context, cishu, Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.quHao.length; i++) {
                stringBuffer.append(resp.quHao[i]);
            }
            Log.e("区号", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);
            for (int i = 0; i < resp.bianBi.length; i++) {
                stringBuffer.append(resp.bianBi[i]);
            }
            Log.e("变比", Integer.parseInt(stringBuffer.toString(), 16) + "");
            stringBuffer.setLength(0);

        }

    }


    /**
     * 发送广播
     *
     * @param context
     * @param action
     */
    public void Connect(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播并传递数据
     *
     * @param context
     * @param data
     */
    public void Twoma(Context context, String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("com.get.data.twoma");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播并传递数据
     *
     * @param context
     * @param data
     */
    public void TwomaZhushi(Context context, String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setAction("com.get.data.twomazhushi");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 查 余额成功
     *
     * @param context
     * @param yue
     */
    public void selectYuE(Context context, String yue) {
        Intent intent = new Intent();
        intent.putExtra("data", yue);
        intent.setAction("yue");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 查 电量成功
     *
     * @param context
     * @param yue
     */
    public void selectDianliang(Context context, String yue) {
        Intent intent = new Intent();
        intent.putExtra("data", yue);
        intent.setAction("dianliang");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 充值成功
     *
     * @param context
     * @param cishu
     * @param zongjine
     */
    public void chongzhiSuccess(Context context, String cishu, String zongjine) {
        Intent intent = new Intent();
        intent.putExtra("cishu", cishu);
        intent.putExtra("zongjine", zongjine);
        intent.setAction("chongzhi");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
