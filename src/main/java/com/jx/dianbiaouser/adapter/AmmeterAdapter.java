/*
 * Binds meter beans into list rows, writing the meter number and address with fixed labels; the
 * base adapter calls convert once per bound row.
 */
package com.jx.dianbiaouser.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.bean.SelectAmmeterBean;

import java.util.List;

public class AmmeterAdapter extends BaseQuickAdapter<SelectAmmeterBean, BaseViewHolder> {
    public AmmeterAdapter(int layoutResId, @Nullable List<SelectAmmeterBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectAmmeterBean item) {
        // Nothing is checked for null, so a null field is shown as the text "null" after the
        // label.
        helper.setText(R.id.tv_ammeter,"电表号:"+item.getAmmeter_number());
        helper.setText(R.id.tv_address,"地址:"+item.getAddress());
    }
}
