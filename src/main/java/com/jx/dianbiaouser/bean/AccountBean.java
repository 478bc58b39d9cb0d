/*
 * Holds one account's phone number as a plain get/set field.
 */
package com.jx.dianbiaouser.bean;

public class AccountBean {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
