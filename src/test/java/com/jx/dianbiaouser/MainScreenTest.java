/*
 * Exercises the launcher screen's meter list from start to finish. A test may first seed
 * ammeter_number or token through PreferenceUtils, then launches the app and waits with runUntil
 * for the backend's list. The selection is checked three ways: the stored preference, the header
 * text views, and the adapter's private index field read by reflection. Unbinding goes through a
 * long press and its AlertDialog. Opening an account goes through the next started activity, whose
 * result AppHost.back hands back before the list reloads.
 */
package com.jx.dianbiaouser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jx.dianbiaouser.ui.SelectionAddressActivity;
import com.jx.dianbiaouser.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.jx.dianbiaouser.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meter list from the backend, selecting, unbinding, and opening an account. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends WithStandIns {
    @Test
    public void listsTheUsersMetersAndMarksTheStoredOne() throws Exception {
        PreferenceUtils.putString("ammeter_number", "000000123458");
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        assertEquals("电表号：000000123456", text(row(main, R.id.recyvlerview, 0), R.id.tv_dianbiao));
        assertEquals("我的钱包", text(main, R.id.tv_qiaobao));
        // index is the adapter's selected position. Row 0 is 000000123456 and row 1 is
        // 000000123457, so the stored 000000123458 sits at 2.
        assertEquals(2, (int) ReflectionHelpers.getField(adapter(main), "index"));
        assertEquals("电表号:000000123458", text(main, R.id.tv_ammeter));
        assertEquals("地址:2号楼201", text(main, R.id.tv_address));
        // The name label differs by meter: here 用户名, while the row selected in the next test shows
        // 管理员.
        assertEquals("用户名:王五", text(main, R.id.tv_name));
    }

    @Test
    public void aStoredMeterNoLongerBoundIsForgotten() throws Exception {
        // 000000123460 is not among the four meters this user gets back, so the stored value must
        // be cleared rather than kept.
        PreferenceUtils.putString("ammeter_number", "000000123460");
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        assertEquals("", PreferenceUtils.getString("ammeter_number"));
        // -1 means no row is marked selected.
        assertEquals(-1, (int) ReflectionHelpers.getField(adapter(main), "index"));
    }

    @Test
    public void withNoMetersItOffersToOpenAnAccount() throws Exception {
        // Under this token the backend returns no meters, which switches the wallet area into its
        // open-account prompt.
        PreferenceUtils.putString("token", "someone-else");
        Activity main = launch();
        runUntil("点击开户", () -> "点击开户".equals(text(main, R.id.tv_qiaobao)));
        // With no meters, the separate tv_kaihu entry is hidden, and the wallet area's click leads
        // to SelectionAddressActivity instead.
        assertEquals(View.GONE, main.findViewById(R.id.tv_kaihu).getVisibility());
        main.findViewById(R.id.ll_qianbao).performClick();
        assertEquals(SelectionAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowSelectsThatMeter() throws Exception {
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        row(main, R.id.recyvlerview, 1).performClick();
        assertEquals("000000123457", PreferenceUtils.getString("ammeter_number"));
        assertEquals("电表号:000000123457", text(main, R.id.tv_ammeter));
        assertEquals("地址:1号楼102", text(main, R.id.tv_address));
        assertEquals("管理员:李四", text(main, R.id.tv_name));
        assertEquals(1, (int) ReflectionHelpers.getField(adapter(main), "index"));
    }

    @Test
    public void longPressAndConfirmUnbindsTheMeter() throws Exception {
        PreferenceUtils.putString("ammeter_number", "000000123456");
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        row(main, R.id.recyvlerview, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("000000123456"));
        // Only confirming unbinds, so the list must drop to three rows after the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil("the list without it", () -> rows(main, R.id.recyvlerview) == 3);
        // The removed meter was row 0, so the next meter moves up into that position.
        assertEquals("电表号：000000123457", text(row(main, R.id.recyvlerview, 0), R.id.tv_dianbiao));
        assertEquals("", PreferenceUtils.getString("ammeter_number"));
        // The unbound meter was the stored selection, so both the preference and the header are
        // emptied.
        assertEquals("", text(main, R.id.tv_ammeter));
        // The binding must also be gone on the backend side, not only from the screen.
        assertFalse(standIns.backend.bindings.getJSONArray("").toString().contains("000000123456"));
    }

    @Test
    public void openingAnAccountBindsTheChosenMeter() throws Exception {
        Activity main = launch();
        runUntil("the meter list", () -> rows(main, R.id.recyvlerview) == 4);
        main.findViewById(R.id.tv_kaihu).performClick();
        Activity select = open(main);
        runUntil("the meter-user records", () -> rows(select, R.id.recyvlerview) == 5);
        int last = 0;
        // This search has no bound. If 000000123460 were not listed, it would run past the last
        // row, and row would fail on a missing holder.
        while (!text(row(select, R.id.recyvlerview, last), R.id.tv_ammeter_number).equals("电表号:000000123460")) {
            last++;
        }
        assertEquals("用户名:孙七", text(row(select, R.id.recyvlerview, last), R.id.tv_username));
        row(select, R.id.recyvlerview, last).performClick();
        runUntil("the binding", select::isFinishing);
        // Result code 100 is what the selection screen sets after a successful binding, and back
        // passes that result to main.
        assertEquals(100, shadowOf(select).getResultCode());
        back(select, main);
        runUntil("the list with it", () -> rows(main, R.id.recyvlerview) == 5);
        // The new binding is appended, so it is the fifth row at position 4.
        assertEquals("电表号：000000123460", text(row(main, R.id.recyvlerview, 4), R.id.tv_dianbiao));
    }

    private static RecyclerView.Adapter<?> adapter(Activity main) {
        return ((RecyclerView) main.findViewById(R.id.recyvlerview)).getAdapter();
    }
}
