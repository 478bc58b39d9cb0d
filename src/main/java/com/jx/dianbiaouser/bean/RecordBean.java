/*
 * Plain holder for one recharge record, with every value kept as text, including the amount and
 * the creation time.
 */
package com.jx.dianbiaouser.bean;

/**
 * 一条充值记录；status "0" 未下发，"1" 已下发；create_time 为毫秒数文本
 */
public class RecordBean {

    private String id;
    private String ammeter_number;
    private String phone_number;
    private String money;
    private String status;
    /**
     * This is text, not a number: it has to be parsed to a long before util.Utils.getDateToString
     * can format it.
     */
    private String create_time;

    public void setId(String id) {
        this.id = id;
    }

    public String getAmmeter_number() {
        return ammeter_number;
    }

    public void setAmmeter_number(String ammeter_number) {
        this.ammeter_number = ammeter_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
