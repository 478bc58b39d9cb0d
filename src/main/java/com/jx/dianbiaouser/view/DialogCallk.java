package com.jx.dianbiaouser.view;

public interface DialogCallk {
    void getDtata(String data);
}
