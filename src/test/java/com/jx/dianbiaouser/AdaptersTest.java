/*
 * Checks under Robolectric that the two list adapters copy bean fields into their row views. The
 * first test calls AccountAdapter.getView directly, once with no view to reuse and once handing
 * the first row back in. The second test attaches AmmeterAdapter to a RecyclerView and forces a
 * measure and layout, so that a row actually gets created and bound before its text is read.
 */
package com.jx.dianbiaouser;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jx.dianbiaouser.adapter.AccountAdapter;
import com.jx.dianbiaouser.adapter.AmmeterAdapter;
import com.jx.dianbiaouser.bean.AccountBean;
import com.jx.dianbiaouser.bean.SelectAmmeterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** AccountAdapter and AmmeterAdapter bind their rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void accountAdapterShowsPhonesAndReusesRecycledRows() {
        Context context = RuntimeEnvironment.getApplication();
        AccountBean first = new AccountBean();
        first.setPhone("13800000001");
        AccountBean second = new AccountBean();
        second.setPhone("13800000002");
        AccountAdapter adapter = new AccountAdapter(context, 0, Arrays.asList(first, second));
        FrameLayout parent = new FrameLayout(context);
        // With a null convertView the adapter has no row to reuse, so it must inflate a new one
        // and put the first phone into tv_account.
        View row = adapter.getView(0, null, parent);
        assertEquals("13800000001", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
        // Passing the first row back as convertView must return that same object, rebound to
        // position 1. The next assertion therefore reads the second phone from the view that first
        // showed the first phone.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void ammeterAdapterShowsNumberAndAddress() {
        Context context = RuntimeEnvironment.getApplication();
        SelectAmmeterBean bean = new SelectAmmeterBean();
        bean.setAmmeter_number("000000123456");
        bean.setAddress("1号楼101");
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new AmmeterAdapter(R.layout.recycler_item_ammeter, Arrays.asList(bean)));
        // A RecyclerView creates and binds no children until it is measured and laid out. Exact
        // 1080 by 1920 specs give it room, so getChildAt(0) is the bound first row rather than
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // The row adds a label to each field: 000000123456 is shown as 电表号:000000123456, and
        // 1号楼101 as 地址:1号楼101.
        assertEquals("电表号:000000123456", ((TextView) row.findViewById(R.id.tv_ammeter)).getText().toString());
        assertEquals("地址:1号楼101", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }
}
