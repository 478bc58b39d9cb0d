/*
 * Pins down the byte layout of the meter frames built by the config classes, and how SocketManager
 * turns replies into app broadcasts. Outgoing frames are addressed to METER, rendered as lowercase
 * hex and compared with fixed strings. Reply strings are parsed by the matching response classes,
 * checked field by field, and rebuilt to the same bytes. pushByteData is fed replies with
 * request-type strings, and the resulting intents are read back from the shadow application. A
 * loopback ServerSocket on the port in the system property dianbiao.meter.port then feeds one
 * reply split and joined, to check how replies are cut into frames. The last tests cover the hex
 * and money helpers and the classes' main methods.
 */
package com.jx.dianbiaouser;

import android.content.Context;
import android.content.Intent;

import com.gmail.xcjava.base.math.DataConverter;
import com.jx.dianbiaouser.config.AbstractMessage;
import com.jx.dianbiaouser.config.MessageHead;
import com.jx.dianbiaouser.config.ReadData;
import com.jx.dianbiaouser.config.ReadDataResp;
import com.jx.dianbiaouser.config.ReadPara;
import com.jx.dianbiaouser.config.ReadParaResp;
import com.jx.dianbiaouser.config.ReadUser;
import com.jx.dianbiaouser.config.ReadUserResp;
import com.jx.dianbiaouser.config.Resp;
import com.jx.dianbiaouser.config.SocketManager;
import com.jx.dianbiaouser.config.Utils;
import com.jx.dianbiaouser.config.kaiHu;
import com.jx.dianbiaouser.config.shouDian;
import com.jx.dianbiaouser.config.xiaoHu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import static com.jx.dianbiaouser.AppHost.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The meter frames out and in, pushByteData's broadcasts, and the mains. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /**
     * Meter address used for every frame below. Utils.HighAndLowSwap turns it into 563412000000,
     * the byte-reversed form that follows the leading 68 in each frame.
     */
    private static final String METER = "000000123456";

    /** The frame's bytes as hex, addressed to METER. */
    private static String hex(AbstractMessage message, MessageHead head) {
        // initField pads the number to the field's byte count and splits it into two-digit
        // strings; for example, 1234 with length 4 gives 00 00 12 34. This replaces whatever
        // address the message was built with.
        head.rtua = AbstractMessage.initField(METER, head.rtua.length);
        // The bytes come from the fields as they stand when toBytes is called, so the address must
        // be set first for it to appear in the hex.
        return DataConverter.bytesToHexString(message.toBytes());
    }

    @Test
    public void readUserIsTheFrameMainActivityBuildsByHand() {
        // Hand-assembled frame: 68, the swapped address, 68, then control, length and data as
        // literal hex. The next line appends makeChecksum of this string and the end byte 16.
        String data = "68" + Utils.HighAndLowSwap(METER) + "68110833333482c0323333";
        byte[] byHand = Utils.hexStringToBytes(data + Utils.makeChecksum(data) + "16");
        ReadUser readUser = new ReadUser();
        // ReadUser must match both the literal hex and the hand-built array, so the class and the
        // manual assembly agree byte for byte.
        assertEquals("6856341200000068110833333482c0323333f916", hex(readUser, readUser.head));
        assertArrayEquals(byHand, readUser.toBytes());
    }

    @Test
    public void framesOutCarryHeadControlLengthPlus33ChecksumAndEnd() {
        ReadPara readPara = new ReadPara();
        assertEquals("6856341200000068110833333482b1323333ea16", hex(readPara, readPara.head));
        // 读电量：数据标识 00 01 00 00 上线低位在前、各加 0x33
        ReadData readData = new ReadData();
        // ReadData's length byte is 04, matching the four data bytes that follow it.
        assertEquals("68563412000000681104333334334e16", hex(readData, readData.head));
        kaiHu open = new kaiHu();
        // buy becomes 00 00 13 88, and the frame adds 0x33 to each byte: 0x13 + 0x33 = 0x46 and
        // 0x88 + 0x33 = 0xbb. Those are the 46 and bb that reappear when the sale frame is parsed
        // below.
        open.buy = AbstractMessage.initField("1388", 4);
        assertEquals("68563412000000681430666667b566666666666666667f3233333333bb463333435a3333333333333232383333333333333333333333333334331516", hex(open, open.head));
        shouDian sell = new shouDian();
        sell.buy = AbstractMessage.initField("1388", 4);
        String sale = hex(sell, sell.head);
        // Opening an account and selling differ only in one data byte (7f against 8e) and so in
        // the checksum (15 against 24). Both differences are 0x0f, which the checksum follows.
        assertEquals("68563412000000681430666667b566666666666666668e3233333333bb463333435a3333333333333232383333333333333333333333333334332416", sale);
        // 销户帧不加 0x33
        xiaoHu close = new xiaoHu();
        assertEquals("685634120000006814123333348233333333333333336affffffffffab16", hex(close, close.head));
        // 收到的售电帧按写出的顺序读回：元素0为最高位（数据仍带 0x33）
        shouDian parsed = new shouDian(DataConverter.hexStringToByte(sale));
        assertArrayEquals(new String[]{"33", "33", "46", "bb"}, parsed.buy);
        // The address parsed back from the sale frame equals what initField produced, so the head
        // survives the round trip.
        assertArrayEquals(AbstractMessage.initField(METER, 6), parsed.head.rtua);
    }

    /**
     * These reply frames are shared by the parsing, pushByteData and socket tests. Changing one
     * byte here changes the expected values in several tests.
     */
    private static final String READ_USER_REPLY = "685634120000006891203333348233333333363333333333a14733333333333363a83333333333333232f516";
    private static final String READ_DATA_REPLY = "6856341200000068910833333433896745333a16";
    private static final String SALE_REPLY = "68563412000000689416373333333333295a333333333333ebbb333333333433da16";
    private static final String READ_PARA_REPLY = "68563412000000689120333334823232435a3333333333333333333333333433383333333333333332320616";

    @Test
    public void framesInAreReadLess33HighByteFirst() {
        ReadUserResp user = new ReadUserResp(DataConverter.hexStringToByte(READ_USER_REPLY));
        // The balance field 00 00 14 6e, read as hex, is 0x146e = 5230. This is the yue broadcast
        // value below and 52.30 on screen.
        assertArrayEquals(new String[]{"00", "00", "14", "6e"}, user.shengYu);
        assertArrayEquals(new String[]{"00", "03"}, user.ciShu);
        assertArrayEquals(new String[]{"00", "00", "75", "30"}, user.totalBuy);
        assertArrayEquals(new String[]{"4f", "01", "00", "00"}, user.options);
        ReadDataResp data = new ReadDataResp(DataConverter.hexStringToByte(READ_DATA_REPLY));
        // These four bytes are read as decimal digits, not as a hex number: 00 12 34 56 becomes
        // 1234.56 in the dianliang broadcast.
        assertArrayEquals(new String[]{"00", "12", "34", "56"}, data.meterData);
        Resp resp = new Resp(DataConverter.hexStringToByte(SALE_REPLY));
        assertArrayEquals(new String[]{"00", "04"}, resp.ciShu);
        // 0x88b8 = 35000, the zongjine extra in the chongzhi broadcast below.
        assertArrayEquals(new String[]{"00", "00", "88", "b8"}, resp.totalBuy);
        assertArrayEquals(new String[]{"00", "01"}, resp.bianBi);
        // The array is kept in a variable because the constructor rewrites it in place, as the
        // next checks show.
        byte[] para = DataConverter.hexStringToByte(READ_PARA_REPLY);
        ReadParaResp paraResp = new ReadParaResp(para);
        assertArrayEquals(new String[]{"27", "10"}, paraResp.dianJia);
        assertArrayEquals(new String[]{"00", "00", "00", "05"}, paraResp.alarmE);
        assertArrayEquals(new String[]{"ff", "ff"}, paraResp.crc);
        // 数据域就地减了 0x33，校验码和结束符不动
        assertEquals(0x00, para[10]);
        assertEquals("0616", DataConverter.bytesToHexString(new byte[]{para[para.length - 2], para[para.length - 1]}));
        // 读出的帧重新组帧，数据域加回 0x33，与收到的一样
        assertEquals(READ_USER_REPLY, DataConverter.bytesToHexString(user.toBytes()));
        assertEquals(READ_DATA_REPLY, DataConverter.bytesToHexString(data.toBytes()));
        assertEquals(SALE_REPLY, DataConverter.bytesToHexString(resp.toBytes()));
        assertEquals(READ_PARA_REPLY, DataConverter.bytesToHexString(paraResp.toBytes()));
    }

    @Test
    public void pushByteDataTurnsRepliesIntoBroadcastsByRequestType() {
        Context context = RuntimeEnvironment.getApplication();
        SocketManager manager = SocketManager.getInstance();
        manager.pushByteData(context, DataConverter.hexStringToByte(READ_USER_REPLY), "2");
        manager.pushByteData(context, DataConverter.hexStringToByte(READ_DATA_REPLY), "0");
        manager.pushByteData(context, DataConverter.hexStringToByte(SALE_REPLY), "6");
        manager.pushByteData(context, DataConverter.hexStringToByte(READ_PARA_REPLY), "1");
        // Request type 1, and type 9 even with a valid balance reply, send no broadcast. The
        // request type, not the frame, decides, which is why exactly three intents are counted.
        manager.pushByteData(context, DataConverter.hexStringToByte(READ_USER_REPLY), "9");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals("yue", sent.get(0).getAction());
        assertEquals("5230", sent.get(0).getStringExtra("data"));
        assertEquals("dianliang", sent.get(1).getAction());
        assertEquals("1234.56", sent.get(1).getStringExtra("data"));
        assertEquals("chongzhi", sent.get(2).getAction());
        // cishu 4 comes from the two bytes 00 04. The total is written out as a decimal string.
        assertEquals("4", sent.get(2).getStringExtra("cishu"));
        assertEquals("35000", sent.get(2).getStringExtra("zongjine"));
    }

    @Test
    public void repliesAreCutIntoFramesHoweverTheyArrive() throws Exception {
        byte[] reply = DataConverter.hexStringToByte(READ_USER_REPLY);
        SocketManager manager = SocketManager.getInstance();
        // The socket is bound to loopback on the configured port so that the manager connects to
        // it as if it were the meter.
        try (ServerSocket meter = new ServerSocket(Integer.getInteger("dianbiao.meter.port"), 50, InetAddress.getLoopbackAddress())) {
            // Type 2 is queued before connecting. pushByteData maps type 2 to the yue broadcast,
            // which is what the wait below counts.
            manager.sendMessage(new byte[0], "2");
            manager.connectSocket(RuntimeEnvironment.getApplication());
            try (Socket socket = meter.accept()) {
                // 半帧先到，剩下的半帧与两整帧一起到
                socket.getOutputStream().write(reply, 0, 20);
                // The pause lets the reader receive the first 20 bytes on their own, so the reader
                // must hold the partial frame rather than parse it.
                Thread.sleep(200);
                ByteArrayOutputStream rest = new ByteArrayOutputStream();
                rest.write(reply, 20, reply.length - 20);
                rest.write(reply);
                rest.write(reply);
                socket.getOutputStream().write(rest.toByteArray());
                // Exactly three yue broadcasts carrying 5230 show that the split frame was
                // rejoined and the two back-to-back frames were separated. More, fewer, or a wait
                // past runUntil's 20 seconds fails the test.
                runUntil("three balances", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                        .filter(intent -> "yue".equals(intent.getAction()) && "5230".equals(intent.getStringExtra("data"))).count() == 3);
            }
        } finally {
            // The socket is closed in finally so that the manager from getInstance is not left
            // connected when an assertion fails.
            manager.closeSocket();
        }
    }

    @Test
    public void helpersKeepTheWireConventions() {
        // Input may be upper or lower case, and output is always lowercase hex.
        assertEquals("4f01ff", DataConverter.bytesToHexString(DataConverter.hexStringToByte("4F01ff")));
        assertArrayEquals(new String[]{"00", "00", "12", "34"}, AbstractMessage.initField("1234", 4));
        assertEquals("563412000000", Utils.HighAndLowSwap(METER));
        // The checksum is the low byte of the byte sum: 0x68 + 0x01 + 0xff = 0x168, giving 68.
        assertEquals("68", Utils.makeChecksum("6801ff"));
        // Fen to yuan: the last two digits become the decimals, and short input is padded, so 5
        // gives 0.05.
        assertEquals("123.45", Utils.changeF2Y("12345"));
        assertEquals("0.05", Utils.changeF2Y("5"));
        // Output is uppercase, and every byte is followed by a space, including the last.
        assertEquals("68 0A ", Utils.byte2HexStr(new byte[]{0x68, 0x0a}));
    }

    @Test
    public void mainsPrintTheDateTheyParse() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped so the mains' output can be captured. The finally block restores
        // it even if one main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ReadPara.main(null);
            ReadUser.main(null);
            kaiHu.main(null);
            xiaoHu.main(null);
            shouDian.main(null);
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so the check holds with either line separator. Each of the
        // five mains must print exactly one line.
        assertEquals("2014-07-21\n2014-07-21\n2014-07-21\n2014-07-21\n2014-07-21\n", printed.toString("UTF-8").replace("\r", ""));
    }
}
