/*
 * Walks the recharge path from the wallet screen through PayActivity to TextPayActivity, whose
 * WebView content is checked. wallet(meter)[1] is the wallet activity for the given meter.
 * Refusals are read from the latest toast, and confirmed by no activity having been started.
 * Amount, meter number and order id are traced from the selected row into the gateway page.
 */
package com.jx.dianbiaouser;

import android.app.Activity;
import android.webkit.WebView;

import com.jx.dianbiaouser.ui.PayActivity;
import com.jx.dianbiaouser.ui.TextPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jx.dianbiaouser.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharging through the payment gateway, from the main screen through the wallet. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends WithStandIns {
    @Test
    public void rechargePostsTheSignedOrderAndShowsTheGatewaysPage() throws Exception {
        Activity wallet = wallet("000000123458")[1];
        wallet.findViewById(R.id.btn_recharge).performClick();
        Activity pay = open(wallet);
        assertEquals(PayActivity.class, pay.getClass());
        pay.findViewById(R.id.iv_alipay).performClick();
        runUntil("the refusal", () -> "请选择充值金额".equals(ShadowToast.getTextOfLatestToast()));
        // The missing-amount refusal must also stop navigation, so no activity may be queued.
        assertNull(shadowOf(pay).peekNextStartedActivity());

        row(pay, R.id.recyvlerview, 1).performClick();
        // Row 1 offers 10元, and the gateway page later shows that amount as ¥10.00.
        assertEquals("10元", text(row(pay, R.id.recyvlerview, 1), R.id.tv_item_amount));
        pay.findViewById(R.id.iv_alipay).performClick();
        // Posting the order runs off the main thread, so the test waits until the next activity
        // has been queued.
        runUntil("the payment page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity page = open(pay);
        assertEquals(TextPayActivity.class, page.getClass());
        // The page is loaded as HTML data with a base URL, so the test reads that data rather than
        // a loaded address.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<div class=\"amount\">¥10.00</div>"));
        assertTrue(html, html.contains(page.getIntent().getStringExtra("orderId")));
        // The order id carries the meter number near its end, so each order can be traced to the
        // meter it recharges.
        assertTrue(page.getIntent().getStringExtra("orderId").endsWith("000000123458f2f10"));
    }

    @Test
    public void rechargeIsRefusedForAForbiddenMeterOrAPendingOrder() throws Exception {
        Activity forbidden = wallet("000000123459")[1];
        forbidden.findViewById(R.id.btn_recharge).performClick();
        // 000000123459 is marked as forbidden for recharge, and only the toast appears.
        runUntil("the refusal", () -> "管理员已禁止改电表充值，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));

        Activity pending = wallet("000000123456")[1];
        pending.findViewById(R.id.btn_recharge).performClick();
        // 000000123456 already has an order not yet sent down to the meter, so a new one is
        // refused.
        runUntil("the refusal", () -> "已有未下发订单，请先下发".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pending).peekNextStartedActivity());
    }
}
