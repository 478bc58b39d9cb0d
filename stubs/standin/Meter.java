/*
 * Stand-in for the prepaid meter (a device, reached at 192.168.66.4:8266 over its own WiFi): a TCP
 * server on this machine that keeps each meter's balance (fen), energy (0.01 kWh), purchase count
 * and total bought (fen), and answers the app's frames from that state, laid out with the
 * project's own frame classes: read-user (11, 8 data bytes) -> ReadUserResp, read-data (11, 4 data
 * bytes) -> ReadDataResp, sale or open-account (14, 0x30 data bytes) -> the buy is added, Resp.
 * Frames with a wrong checksum get no answer.
 */
package standin;

import com.jx.dianbiaouser.config.AbstractMessage;
import com.jx.dianbiaouser.config.MessageHead;
import com.jx.dianbiaouser.config.ReadDataResp;
import com.jx.dianbiaouser.config.ReadUserResp;
import com.jx.dianbiaouser.config.Resp;
import com.jx.dianbiaouser.config.shouDian;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Meter {
    /** meter number -> {balance, energy, count, total} */
    public final Map<String, long[]> devices = new HashMap<>();
    private ServerSocket server;
    private Thread acceptor;

    public Meter(JSONObject seed) throws JSONException {
        JSONObject list = seed.getJSONObject("devices");
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String number = it.next();
            JSONObject d = list.getJSONObject(number);
            devices.put(number, new long[]{d.getLong("balance"), d.getLong("energy"), d.getLong("count"), d.getLong("total")});
        }
    }

    public void start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress("127.0.0.1", port));
        acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // stop() closed the server socket
            }
        });
        acceptor.start();
    }

    /** Returns once the port is free: the socket is let go when the accept under way ends. */
    public void stop() throws IOException {
        server.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                // 68 A0..A5 68 C L DATA CS 16
                byte[] head = new byte[10];
                do {
                    head[0] = in.readByte();
                } while (head[0] != 0x68);
                in.readFully(head, 1, 9);
                byte[] frame = new byte[10 + (head[9] & 0xff) + 2];
                System.arraycopy(head, 0, frame, 0, 10);
                in.readFully(frame, 10, frame.length - 10);
                byte[] reply = answer(frame);
                if (reply != null) {
                    s.getOutputStream().write(reply);
                    s.getOutputStream().flush();
                }
            }
        } catch (IOException closed) {
            // the app closed its socket
        }
    }

    synchronized byte[] answer(byte[] frame) {
        if (frame[frame.length - 2] != sum(frame, 0, frame.length - 2) || frame[frame.length - 1] != 0x16) {
            return null;
        }
        MessageHead head = new MessageHead(frame);
        String number = String.join("", head.rtua);
        long[] d = devices.computeIfAbsent(number, k -> new long[4]);
        int control = frame[8] & 0xff;
        int length = frame[9] & 0xff;
        for (int i = 10; i < 10 + length; i++) {
            frame[i] -= 0x33;
        }
        if (control == 0x11 && length == 8) {
            ReadUserResp resp = new ReadUserResp();
            resp.head = head;
            resp.ciShu = AbstractMessage.initField(Long.toHexString(d[2]), resp.ciShu.length);
            resp.shengYu = AbstractMessage.initField(Long.toHexString(d[0]), resp.shengYu.length);
            resp.totalBuy = AbstractMessage.initField(Long.toHexString(d[3]), resp.totalBuy.length);
            return resp.toBytes();
        }
        if (control == 0x11 && length == 4) {
            ReadDataResp resp = new ReadDataResp();
            resp.head = head;
            // 电量为 BCD：十进制数字原样写进各字节
            resp.meterData = AbstractMessage.initField(Long.toString(d[1]), resp.meterData.length);
            return resp.toBytes();
        }
        if (control == 0x14 && length == 0x30) {
            shouDian sale = new shouDian(frame);
            long buy = Long.parseLong(String.join("", sale.buy), 16);
            d[0] += buy;
            d[3] += buy;
            d[2]++;
            Resp resp = new Resp();
            resp.head = head;
            resp.ciShu = AbstractMessage.initField(Long.toHexString(d[2]), resp.ciShu.length);
            resp.shengYu = AbstractMessage.initField(Long.toHexString(d[0]), resp.shengYu.length);
            resp.totalBuy = AbstractMessage.initField(Long.toHexString(d[3]), resp.totalBuy.length);
            return resp.toBytes();
        }
        return null;
    }

    private static byte sum(byte[] b, int from, int to) {
        byte sum = 0;
        for (int i = from; i < to; i++) {
            sum += b[i];
        }
        return sum;
    }
}
