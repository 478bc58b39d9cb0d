/*
 * The whole dialog lives in the constructor, which builds and shows it. The cancel button has a
 * null listener, so it and any other dismissal close the dialog without calling callk.
 */
package com.jx.dianbiaouser.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 删除电表的确认框：创建即显示，点确定后把表号交给 DialogCallk
 */
public class DeleteDialog {

    public DeleteDialog(Context context, final DialogCallk callk, final String ammeter) {
        new AlertDialog.Builder(context)
                .setMessage("确定删除电表 " + ammeter + " 吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callk.getData(ammeter);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
