/*
 * Callback that receives one string; DeleteDialog passes it the confirmed meter number.
 */
package com.jx.dianbiaouser.view;

public interface DialogCallk {
    void getData(String data);
}
