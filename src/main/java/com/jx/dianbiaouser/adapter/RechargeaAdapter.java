/*
 * Fills recharge-record rows with meter number, a formatted creation time, amount and a
 * delivery-status label.
 */
package com.jx.dianbiaouser.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.bean.RecordBean;
import com.jx.dianbiaouser.util.Utils;

import java.util.List;

public class RechargeaAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder>{
    public RechargeaAdapter(int layoutResId, @Nullable List<RecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        helper.setText(R.id.tv_ammeter,"电表号:"+item.getAmmeter_number());
        // create_time must hold a decimal long; any other text throws NumberFormatException while
        // binding.
        helper.setText(R.id.tv_time, Utils.getDateToString(Long.parseLong(item.getCreate_time())));
        helper.setText(R.id.tv_amount,item.getMoney());
        // Only status "0" and "1" set a label; other values leave the status view untouched.
        if(item.getStatus().equals("0")){
            helper.setText(R.id.tv_xiafa_status,"未下发");
        }else if(item.getStatus().equals("1")){
            helper.setText(R.id.tv_xiafa_status,"已下发");
        }
    }
}
