/*
 * Binds a list of account beans to rows showing each account's phone number, reusing recycled row
 * views through a holder stored in the view's tag.
 */
package com.jx.dianbiaouser.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jx.dianbiaouser.R;
import com.jx.dianbiaouser.bean.AccountBean;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<AccountBean> {
    public AccountAdapter(@NonNull Context context, int resource, @NonNull List<AccountBean> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHoler viewHoler;
        if (convertView == null) {
            viewHoler=new ViewHoler();
            // Inflated with a null parent, so the layout's root layout parameters are not applied.
            convertView = View.inflate(getContext(), R.layout.listview_item_string, null);
            viewHoler.tvAccount=convertView.findViewById(R.id.tv_account);
            convertView.setTag(viewHoler);
        } else {
            viewHoler=(ViewHoler)convertView.getTag();
        }
        viewHoler.tvAccount.setText(getItem(position).getPhone());
        return convertView;
    }
    /**
     * Cached TextView for one row; it stays tied to the view it was created for.
     */
    class ViewHoler{
        TextView tvAccount;
    }
}
