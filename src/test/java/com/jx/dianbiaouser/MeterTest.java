/*
 * Covers querying the meter from the main screen over the meter's own WiFi, and the SocketService1
 * service. Query tests select a meter, use AppHost.wifi to join the network named bao plus the
 * meter number or another one, click btn_select, and wait on the screen, toasts or backend. The
 * service tests build SocketService1 through Robolectric, get the service object from its binder,
 * and listen for broadcasts registered on the application. One test stops the meter held by
 * standIns and takes its port, to drop connections and watch the service reconnect. Broadcasts
 * from another package are checked not to reach the app's stored or shown values.
 */
package com.jx.dianbiaouser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jx.dianbiaouser.config.AbstractMessage;
import com.jx.dianbiaouser.config.ReadData;
import com.jx.dianbiaouser.config.ReadUser;
import com.jx.dianbiaouser.config.SocketService1;
import com.jx.dianbiaouser.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import static com.jx.dianbiaouser.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Querying the meter over its WiFi, and the socket service. */
@RunWith(RobolectricTestRunner.class)
public class MeterTest extends WithStandIns {
    @Test
    public void queryReadsBalanceAndEnergyAndUploadsThemBackOnANetwork() throws Exception {
        PreferenceUtils.putString("ammeter_number", "000000123456");
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        // The query only goes ahead on the WiFi named bao followed by the stored meter number.
        wifi("bao000000123456");
        main.findViewById(R.id.btn_select).performClick();
        // The amount is reset to the placeholder at once, before any reply arrives.
        assertEquals("--.--", text(main, R.id.tv_amount));
        // The balance 5230 from the meter is shown in yuan as 52.30.
        runUntil("the balance", () -> "52.30".equals(text(main, R.id.tv_amount)));
        // The latest dialog closing marks the end of the query: the energy has been read and the
        // socket closed.
        runUntil("the energy read and the socket closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Leaving the meter's WiFi for another network is what lets the readings be uploaded to
        // the backend.
        wifi("home");
        runUntil("the upload", () -> standIns.backend.meters.get("000000123456").has("kWh"));
        assertEquals("1234.56", standIns.backend.meters.get("000000123456").optString("kWh"));
        assertEquals("52.30", standIns.backend.meters.get("000000123456").optString("money"));
    }

    @Test
    public void queryNeedsAMeterAndItsWifi() throws Exception {
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        // No meter is stored yet, so the query is refused before any WiFi check.
        main.findViewById(R.id.btn_select).performClick();
        runUntil("the refusal", () -> "请先绑定电表".equals(ShadowToast.getTextOfLatestToast()));

        row(main, R.id.recyvlerview, 0).performClick();
        wifi("home");
        main.findViewById(R.id.btn_select).performClick();
        runUntil("the hint", () -> "请连接WIFI：bao000000123456".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the hint, the app opens the system WiFi picker so the user can join the meter's
        // network.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void otherAppsCannotForgeTheReadings() throws Exception {
        PreferenceUtils.putString("ammeter_number", "000000123456");
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        // An action named yue from a different package carries a balance that must not be
        // accepted.
        otherApp().sendBroadcast(new Intent("yue").putExtra("data", "99999"));
        // Running the main looper until idle gives any receiver the chance to react before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // jine stays empty and the amount keeps its placeholder, so the forged broadcast changed
        // nothing.
        assertEquals("", PreferenceUtils.getString("jine"));
        assertEquals("--.--", text(main, R.id.tv_amount));
    }

    @Test
    public void socketServiceConnectsSendsAndBroadcastsTheReplies() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final Map<String, String> heard = new HashMap<>();
        IntentFilter filter = new IntentFilter("socketconnect");
        filter.addAction("yue");
        filter.addAction("dianliang");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The data extra is stored through String.valueOf, so an intent without data is
                // still recorded, as the string null.
                heard.put(intent.getAction(), String.valueOf(intent.getStringExtra("data")));
            }
        }, filter);
        // startCommand makes the service open its socket, and it announces the connection with the
        // socketconnect broadcast.
        ServiceController<SocketService1> controller = Robolectric.buildService(SocketService1.class).create().startCommand(0, 1);
        SocketService1 service = ((SocketService1.SocketBinder) controller.get().onBind(new Intent(app, SocketService1.class))).getService();
        runUntil("socketconnect", () -> heard.containsKey("socketconnect"));

        ReadUser readUser = new ReadUser();
        readUser.head.rtua = AbstractMessage.initField("000000123456", 6);
        // Type 2 makes the reply come back as a yue broadcast carrying the balance 5230.
        service.sendOrder(readUser.toBytes(), "2");
        runUntil("yue", () -> heard.containsKey("yue"));
        assertEquals("5230", heard.get("yue"));

        ReadData readData = new ReadData();
        readData.head.rtua = AbstractMessage.initField("000000123456", 6);
        // Type 0 makes the reply come back as dianliang, with the energy digits formatted as
        // 1234.56.
        service.sendOrder(readData.toBytes(), "0");
        runUntil("dianliang", () -> heard.containsKey("dianliang"));
        assertEquals("1234.56", heard.get("dianliang"));
        // Destroying the service lets it shut its socket and thread, so later tests start without
        // a connection.
        controller.destroy();
    }

    @Test
    public void socketServiceConnectsAgainWhenTheMeterDropsTheLine() throws Exception {
        // The regular meter is stopped so this test can bind the same port and control each
        // connection itself.
        standIns.meter.stop();
        try (ServerSocket meter = new ServerSocket(Integer.getInteger("dianbiao.meter.port"), 50, InetAddress.getLoopbackAddress())) {
            // Each accept fails after five seconds, so a service that never reconnects fails the
            // test instead of hanging it.
            meter.setSoTimeout(5000);
            ServiceController<SocketService1> controller = Robolectric.buildService(SocketService1.class).create().startCommand(0, 1);
            // 设备关闭连接，再重置连接
            meter.accept().close();
            Socket second = meter.accept();
            // A zero linger makes close send a reset rather than an orderly shutdown, covering the
            // second way the line can drop.
            second.setSoLinger(true, 0);
            second.close();
            // A third connection proves the service reconnected after the reset as well as after
            // the plain close.
            meter.accept().close();
            controller.destroy();
        }
    }
}
