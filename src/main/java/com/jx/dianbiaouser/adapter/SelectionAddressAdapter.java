/*
 * Fills address rows with user name, phone, meter number and address, each behind a fixed label.
 */
package com.jx.dianbiaouser.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.bean.SelectionAddressBean;

import java.util.List;

public class SelectionAddressAdapter extends BaseQuickAdapter<SelectionAddressBean, BaseViewHolder> {
    public SelectionAddressAdapter(int layoutResId, @Nullable List<SelectionAddressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectionAddressBean item) {
        helper.setText(R.id.tv_username,"用户名:"+item.getUsername());
        helper.setText(R.id.tv_user_phone,"手机号:"+item.getPhone_number());
        helper.setText(R.id.tv_ammeter_number,"电表号:"+item.getAmmeter_number());
        helper.setText(R.id.tv_address,"地址:"+item.getAddress());
    }
}
