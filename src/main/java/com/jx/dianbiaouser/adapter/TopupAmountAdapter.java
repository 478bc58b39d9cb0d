/*
 * Shows top-up amounts as selectable tiles, with "元" appended to each string and the tile at the
 * stored index drawn with a green background and white text.
 */
package com.jx.dianbiaouser.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jx.dianbiaouser.R;

import java.util.List;

public class TopupAmountAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int index = -1;
    private Context context;

    public TopupAmountAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Unlike the meter adapter, this triggers a full rebind, so the old highlight is cleared and
     * the new one drawn in the same pass.
     */
    public void select(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_amount, item + "元");
        // The layout position is compared; after select(1), the second tile turns green and every
        // other tile is reset to grey, which also clears recycled views.
        if (index == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.tv_item_amount, R.drawable.shape_green);
            helper.setTextColor(R.id.tv_item_amount, context.getResources().getColor(R.color.white));
        }else {
            helper.setBackgroundRes(R.id.tv_item_amount, R.drawable.shape_grey);
            helper.setTextColor(R.id.tv_item_amount, context.getResources().getColor(R.color.col_37c));
        }
    }

}
