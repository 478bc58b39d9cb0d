/*
 * Shows meter beans as rows carrying a selection mark, drawing the chosen image for the row whose
 * position equals the stored index and the unchosen image for every other row.
 */
package com.jx.dianbiaouser.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.bean.DianbiaoBean;

import java.util.List;

public class DianbiaoAdapter extends BaseQuickAdapter<DianbiaoBean, BaseViewHolder> {
    /**
     * Stays at -1 until select is called.
     */
    private int index = -1;
    private Context context;

    public DianbiaoAdapter(Context context, int layoutResId, @Nullable List<DianbiaoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Stores the index only; the marks change when rows are next bound, for instance after the
     * caller triggers a refresh.
     */
    public void select(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, DianbiaoBean item) {
        helper.setText(R.id.tv_dianbiao, "电表号：" + item.getAmmeter());
        ImageView ivSelect = helper.getView(R.id.iv_select);
        // The row's adapter position is compared, so with index 2 only the third row loads the
        // chosen image.
        if (index == helper.getAdapterPosition()) {
            Glide.with(context).load(R.mipmap.assist_pitchon).into(ivSelect);
        } else {
            Glide.with(context).load(R.mipmap.assist_nopitchon).into(ivSelect);
        }
    }
}
