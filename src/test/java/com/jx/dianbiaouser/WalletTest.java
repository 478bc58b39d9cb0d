package com.jx.dianbiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jx.dianbiaouser.ui.MyWalletActivity;
import com.jx.dianbiaouser.util.PreferenceUtils;
import com.jx.dianbiaouser.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jx.dianbiaouser.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, issuing a paid top-up to the meter, and the recharge records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends WithStandIns {
    @Test
    public void walletShowsThePaidAmountNotYetIssued() throws Exception {
        // Index 1 is the wallet and index 0 is the main screen it was opened from. The backend's
        // findMoney sends the amount as a double, which is why the text is "50.0" and not "50.00".
        Activity wallet = wallet("000000123456")[1];
        assertEquals(MyWalletActivity.class, wallet.getClass());
        assertEquals("50.0", text(wallet, R.id.tv_amount));
    }

    @Test
    public void walletRefusesWhileAnOrderIsPendingAndIssuesNothingWithoutOne() throws Exception {
        // A stored non-empty orderId makes the wallet refuse to load, so its amount text stays
        // empty.
        PreferenceUtils.putString("orderId", "7");
        PreferenceUtils.putString("ammeter_number", "000000123458");
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        main.findViewById(R.id.ll_qianbao).performClick();
        Activity wallet = open(main);
        runUntil("the refusal", () -> "订单信息未上传，请先返回".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(wallet, R.id.tv_amount));

        // Once orderId is cleared the wallet loads. Meter 000000123458 has no payment with status
        // "0", so findMoney answers money 0 and the pay press is refused.
        PreferenceUtils.putString("orderId", "");
        Activity fresh = wallet("000000123458")[1];
        assertEquals("0.0", text(fresh, R.id.tv_amount));
        fresh.findViewById(R.id.btn_pay).performClick();
        runUntil("the refusal", () -> "下发金额为0,请先充值.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walletHearsOnlyThisAppAndNeedsTheMeterList() throws Exception {
        Activity wallet = wallet("000000123456")[1];
        // A recharge broadcast sent from another app must leave the wallet open.
        otherApp().sendBroadcast(new Intent("chongzhi").putExtra("cishu", "4").putExtra("zongjine", "35000"));
        // Idling the main looper delivers the broadcast before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wallet.isFinishing());

        // 在电表 WiFi 上打开时不加载列表
        wifi("bao000000123456");
        Activity main = launch();
        main.findViewById(R.id.ll_qianbao).performClick();
        runUntil("the refusal", () -> "请选择查询的电表".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses 下发 on the meter's WiFi and returns the wallet's result to the main screen. */
    private Activity issue(String meter) throws Exception {
        Activity[] screens = wallet(meter);
        Activity wallet = screens[1];
        // The SSID is "bao" followed by the meter number. The WiFi is switched before the press,
        // and the meter is reached only then.
        wifi("bao" + meter);
        wallet.findViewById(R.id.btn_pay).performClick();
        runUntil("the meter's answer", wallet::isFinishing);
        // The wallet's result goes back to the main screen, which then reads the meter's balance.
        back(wallet, screens[0]);
        return screens[0];
    }

    @Test
    public void issuingSendsTheSaleToTheMeterAndRecordsItOnTheBackend() throws Exception {
        Activity main = issue("000000123456");
        assertEquals(4, standIns.meter.devices.get("000000123456")[2]);
        assertEquals(10230, standIns.meter.devices.get("000000123456")[0]);
        // The balance is kept in fen, so 10230 is shown as "102.30".
        runUntil("the balance read back", () -> "102.30".equals(text(main, R.id.tv_amount)));
        wifi("home");
        JSONObject meter = standIns.backend.meters.get("000000123456");
        // updateStatus.do marks the payment "1" and in the same call writes sellcount, money
        // (taken from syMoney) and total_money, so the three asserts below follow from this one
        // wait.
        runUntil("the backend update", () -> "1".equals(payment("2").optString("status")));
        assertEquals("4", meter.getString("sellcount"));
        assertEquals("102.30", meter.getString("money"));
        assertEquals("35000", meter.getString("total_money"));
        // kWh comes from updateAmmeter.do. The meter keeps energy in hundredths, so 1234.56
        // corresponds to 123456.
        assertEquals("1234.56", meter.getString("kWh"));
    }

    @Test
    public void theFirstSaleOpensTheAccount() throws Exception {
        Activity main = issue("000000123457");
        runUntil("the balance read back", () -> "20.00".equals(text(main, R.id.tv_amount)));
        wifi("home");
        // Only closeAmmeter.do writes a meter's status, so "1" here shows the app made that call
        // after the first sale.
        runUntil("the account opened", () -> "1".equals(standIns.backend.meters.get("000000123457").optString("status")));
        assertEquals("1", payment("3").getString("status"));
    }

    @Test
    public void aCountThatDoesNotMatchIsNotASuccess() throws Exception {
        // The meter's purchase count is preset so that the count it reports after the sale does
        // not match. The wallet then finishes with result code 300 and the retry toast, and
        // payment 2 stays at "0".
        standIns.meter.devices.get("000000123456")[2] = 7;
        Activity[] screens = wallet("000000123456");
        wifi("bao000000123456");
        screens[1].findViewById(R.id.btn_pay).performClick();
        runUntil("the meter's answer", screens[1]::isFinishing);
        assertEquals(300, shadowOf(screens[1]).getResultCode());
        assertTrue(ShadowToast.showedToast("下发不成功,请重新下发"));
        assertEquals("0", payment("2").getString("status"));
    }

    @Test
    public void recordsListThePaymentsOfTheMeter() throws Exception {
        PreferenceUtils.putString("ammeter_number", "000000123456");
        Activity main = launch();
        main.findViewById(R.id.ll_chongzhi).performClick();
        Activity records = open(main);
        // selectPayByAmmeter.do returns only the payments whose ammeter_number matches, which
        // gives two rows for this meter.
        runUntil("the records", () -> rows(records, R.id.recyvlerview_recharge) == 2);
        assertEquals("电表号:000000123456", text(row(records, R.id.recyvlerview_recharge, 0), R.id.tv_ammeter));
        // The expected time goes through the app's own formatter rather than a literal string.
        assertEquals(Utils.getDateToString(1765861200000L), text(row(records, R.id.recyvlerview_recharge, 0), R.id.tv_time));
        assertEquals("100.00", text(row(records, R.id.recyvlerview_recharge, 0), R.id.tv_amount));
        assertEquals("已下发", text(row(records, R.id.recyvlerview_recharge, 0), R.id.tv_xiafa_status));
        assertEquals("未下发", text(row(records, R.id.recyvlerview_recharge, 1), R.id.tv_xiafa_status));
    }

    /**
     * This is a linear scan of the backend's payments by id. A missing id fails the test with a
     * named AssertionError instead of a null dereference.
     */
    private JSONObject payment(String id) {
        for (int i = 0; i < standIns.backend.payments.length(); i++) {
            if (standIns.backend.payments.optJSONObject(i).optString("id").equals(id)) {
                return standIns.backend.payments.optJSONObject(i);
            }
        }
        throw new AssertionError("no payment " + id);
    }
}
